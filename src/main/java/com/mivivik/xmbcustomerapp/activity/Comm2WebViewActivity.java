/*
 * Shows a web page in a WebView, taking the URL and title from the launching Intent, with the
 * shared title bar above it and a bridge around the view that carries a share event. The right
 * title icon opens DialogActivity for a result. onActivityResult then either shares the page
 * (share extra 10002, set by DialogActivity's share option) or shows a dialog with a QR code of
 * the cached URL. loadUrl opens a progress dialog that MyWebClient.onPageFinished dismisses, so
 * both work on the same dialog field.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivivik.xmbcustomerapp.R;
import com.mivivik.xmbcustomerapp.base.Config;
import com.mivivik.xmbcustomerapp.base.ShareEvent;
import com.mivivik.xmbcustomerapp.base.TitleBuilder;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanWebClient;
import com.zxing.encoding.EncodingHandler;

/**
 * 带二维码
 * 
 */
public class Comm2WebViewActivity extends Activity {

	private YouzanBridge bridge;
	private WebView web;
	private ImageView right_iv;
	private ImageView left_iv;
	/**
	 * Set by loadUrl and dismissed by MyWebClient when a page finishes; each loadUrl call replaces
	 * it.
	 */
	ProgressDialog dialog = null;

	private String tohome_url = "https://wap.koudaitong.com/v2/showcase/homepage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		LinearLayout rootView = new LinearLayout(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().setStatusBarColor(Color.BLACK);
		}

		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");

		// The bridge is built around web before loadUrl, so MyWebClient is already attached when
		// the first load starts.
		initBridge();
		loadUrl(url);
		// 通用titlebar
		View view = getLayoutInflater().inflate(R.layout.titlebar, null);
		new TitleBuilder(view).setTitleText(title).setLeftImage(R.mipmap.back)
				.setRightImage(R.mipmap.three_dot);
		left_iv = (ImageView) view.findViewById(R.id.titlebar_iv_left);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.addView(view);
		// The title bar stays on top and the WebView takes the remaining space of the vertical
		// layout.
		rootView.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(rootView);
		right_iv = (ImageView) view.findViewById(R.id.titlebar_iv_right);
		right_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Comm2WebViewActivity.this,
						DialogActivity.class);
				// onActivityResult ignores request code 0; only the result code and the share
				// extra decide what happens.
				startActivityForResult(intent, 0);
			}
		});

		left_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon walks the WebView history first and leaves the activity only when
				// there is no earlier page, matching onBackPressed.
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}

			}
		});
	}

	private void initBridge() {
		bridge = YouzanBridge.build(this, web)
				.setWebClient(new MyWebClient()).create();
		bridge.hideTopbar(true);
		// The share event is registered once at setup, so the later bridge.sharePage call in
		// onActivityResult has it to use.
		bridge.add(new ShareEvent(this, 1));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// DialogActivity sends 10002 for share and 10004 for the store QR option; any other
			// value, including the default 0, opens the QR dialog.
			if (data.getIntExtra("share", 0) == 10002) {
				bridge.sharePage();
			} else {
				initDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (web == null || !web.canGoBack()) {
			super.onBackPressed();
		} else {
			web.goBack();
		}
	}

	public void loadUrl(String url) {

		if (web != null) {
			dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			web.loadUrl(url);
		}
	}

	/**
	 * Builds the store QR dialog: the cached URL, with null treated as empty, is encoded as a
	 * 350-pixel bitmap into the dialog layout's image. The dialog is shown in every case, with a
	 * toast instead of an image when the text is empty or encoding gives null.
	 */
	private void initDialog() {
		View dialog = getLayoutInflater().inflate(R.layout.store_dialog, null);
		ImageView codeImage = (ImageView) dialog
				.findViewById(R.id.qr_code_image);
		String contentString = Config.getCachedUrl(Comm2WebViewActivity.this) == null ? ""
				: Config.getCachedUrl(Comm2WebViewActivity.this); // 得到二维码中的文字
		if (!contentString.equals("")) {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString,
					350);
			if (qrCodeBitmap != null) {
				// 给ImageView设置二维码图片
				codeImage.setImageBitmap(qrCodeBitmap);

			} else {
				Toast.makeText(Comm2WebViewActivity.this,
						"请先扫描二维码，绑定门店", Toast.LENGTH_SHORT)
						.show();
			}

		} else {

			Toast.makeText(Comm2WebViewActivity.this,
					"Text can not be empty", Toast.LENGTH_SHORT).show();

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(Comm2WebViewActivity.this);
		builder.setTitle("                 店铺二维码");
		builder.setView(dialog);
		builder.show();
	}

	class MyWebClient extends YouzanWebClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the progress dialog that loadUrl opened.
			dialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}
	}

}
