/*
 * Shows a QR code for the text in CaptureActivity's static url field, encoded by EncodingHandler
 * as a 350-pixel bitmap. onCreate sets the layout, makes the back image finish the screen, then
 * calls initData to fill the image. Touches that reach the activity also close it.
 */
package com.ixletro.zx_qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zxing.encoding.EncodingHandler;

/** 自定义的解析结果界面 */
public class MyQrActivity extends Activity {
	private ImageView codeImage;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqr_aty);

		// The status-bar color call only exists from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().setStatusBarColor(Color.BLACK);
		}

		codeImage = (ImageView) findViewById(R.id.qr_code_image);
		back = (ImageView) findViewById(R.id.qr_code_image2);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	protected void initData() {

		// %s renders a null reference as the text "null", so contentString itself is never null
		// and equals() cannot throw here.
		String contentString = String.format("%s", CaptureActivity.url); // 得到二维码中的文字
		if (!contentString.equals("")) {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString,
					350);
			if (qrCodeBitmap != null) {
				// 给ImageView设置二维码图片
				codeImage.setImageBitmap(qrCodeBitmap);
			} else {
				Toast.makeText(this, "解析错误", Toast.LENGTH_SHORT).show();
			}

		} else {

			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();

		}
	}
}
