package com.mivivik.xmbcustomerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixletro.zx_qrcode.CaptureActivity;
import com.mivivik.xmbcustomerapp.R;
import com.mivivik.xmbcustomerapp.base.Config;

public class DialogActivity extends BaseActivity {

	@InjectView(R.id.action_zing)
	TextView action_zing;
	@InjectView(R.id.shop_zing)
	TextView shop_zing;
	@InjectView(R.id.action_share)
	TextView action_share;
	@InjectView(R.id.shop_about)
	TextView shop_about;

	/**
	 * Read from the num extra; a value of 1 hides the share option.
	 */
	private int flag;// 标识从哪一个页面跳过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		flag = getIntent().getIntExtra("num", 0);
		setContentView(R.layout.dialog_activity);

		setImmerseLayout();
		// Must follow setContentView, because the injector looks its ids up in the layout that has
		// been set.
		ButterKnife.inject(this);

		if (flag == 1) {
			action_share.setVisibility(View.GONE);
		}
	}

	// 点击空白部分
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白回收界面
		finish();
		return true;
	}

	// 点击事件
	@OnClick({ R.id.action_zing, R.id.shop_zing, R.id.action_share,
			R.id.shop_about })
	public void todo(View view) {

		switch (view.getId()) {
		case R.id.action_zing:
			Intent mIntent = new Intent(this, CaptureActivity.class);
			// The URL extra is the store homepage address with the alias prefix and the cached
			// store id.
			mIntent.putExtra("URL",
					"https://wap.koudaitong.com/v2/showcase/homepage?alias=t0rzsnbmsid-"
							+ Config.getCachedSid(DialogActivity.this));
			startActivityForResult(mIntent, 1);
			break;
		case R.id.shop_zing:
			Intent zxing = new Intent();
			// The caller reads this code from the share extra: 10002 shares the page, and any
			// other value, such as 10004, shows the store QR dialog.
			zxing.putExtra("share", 10004);
			setResult(RESULT_OK, zxing);
			this.finish();
			break;
		case R.id.action_share:
			Intent share = new Intent();
			share.putExtra("share", 10002);
			setResult(RESULT_OK, share);
			this.finish();
			break;
		case R.id.shop_about:
			startActivityForResult(new Intent(this, AboutUsActivity.class), 0);
			finish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// 点击选择二维码
		case 1:
			if (resultCode == RESULT_OK) {
				// 解析上个页面返回的数据
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				if (scanResult.contains("alias=t0rzsnbmsid-")) {
					// 缓存到本地
					Config.cachedSid(DialogActivity.this,
							scanResult.split("-")[1]);
					Toast.makeText(DialogActivity.this, "成功绑定店铺二维码！",
							Toast.LENGTH_SHORT).show();
					// 虚拟第一个店名
					Config.cachedName(DialogActivity.this, "我的店");
					startActivity(new Intent(DialogActivity.this,
							HomeActivity.class));
					finish();
				} else {
					Toast.makeText(DialogActivity.this, "无效的二维码！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
