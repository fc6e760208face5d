/*
 * Opens the camera on resume and releases it on pause, feeding each preview frame to a ZXing QR
 * reader; the first frame that decodes ends the activity with RESULT_OK and the decoded text under
 * "result". The surface and the camera can become ready in either order: surfaceCreated does
 * nothing while camera is null, and onResume calls it itself when the surface already exists. The
 * button opens MyQrActivity, and url is static, so it keeps the "URL" extra of the latest
 * instance.
 */
package com.ixletro.zx_qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/** 扫描二维码：从相机预览帧中解析二维码，结果以 "result" 返回 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/** 启动时传入的 "URL"（已绑定店铺的首页），我的二维码页面显示它 */
	public static String url;

	/**
	 * Set once in onCreate and used by onResume and the surface callbacks.
	 */
	private SurfaceHolder holder;
	/**
	 * Non-null only between onResume and onPause, which the null check in surfaceCreated relies
	 * on.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		url = getIntent().getStringExtra("URL");

		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);

		findViewById(R.id.capture_my_qr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CaptureActivity.this, MyQrActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new camera is opened on every resume, and onPause releases it, so the two must stay
		// paired.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// When resuming while the surface is still alive, surfaceCreated does not fire again, so
		// the preview is started here.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before stopping, so no frame reaches onPreviewFrame once the
		// camera is released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only luminance is read: PlanarYUVLuminanceSource uses the first width*height bytes, the
		// Y plane of an NV21 frame, so a 640x480 preview reads 307200 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			// decode throws a ReaderException when no code is found, so only a successful read
			// reaches setResult and finish.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			// The result is set before finish so that the caller's onActivityResult receives it.
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，继续扫描
		}
	}
}
