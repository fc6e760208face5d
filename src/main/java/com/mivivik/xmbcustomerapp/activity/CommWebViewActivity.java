/*
 * Shows the Intent's url in a MyWebView under the shared title bar, with a JavaScript interface
 * named mbJsBridge and a bridge whose client reroutes certain pages. When the settled-center page
 * finishes, injected script passes the page's kdt_id to mbJsBridge.showData, which stores it in
 * yzKdtId. A later start of the withdraw-account page is stopped and shared with that id appended.
 * Home and user-center pages hand off to HomeActivity with its static pagenum set to 2 or 4. The
 * menu icon opens DialogActivity, whose result either shares the page or shows the cached-URL QR
 * dialog.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivivik.xmbcustomerapp.R;
import com.mivivik.xmbcustomerapp.base.Config;
import com.mivivik.xmbcustomerapp.base.MyWebView;
import com.mivivik.xmbcustomerapp.base.ShareEvent;
import com.mivivik.xmbcustomerapp.base.TitleBuilder;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanWebClient;
import com.zxing.encoding.EncodingHandler;

/**
 * 标题栏webview
 * 
 */
public class CommWebViewActivity extends BaseActivity {

	private YouzanBridge bridge;
	private MyWebView web;
	private ImageView right_iv;
	private ImageView left_iv;

	/**
	 * Written only from page JavaScript through MbJavascriptInterface.showData, and null until the
	 * settled-center page has finished.
	 */
	private String yzKdtId;// website中获取kdtId

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniView();
	}

	private void initBridge() {
		bridge = YouzanBridge.build(this, web)
				.setWebClient(new MyWebClient()).create();
		bridge.hideTopbar(true); // 隐藏有赞的标题栏
	}

	@SuppressLint("JavascriptInterface")
	private void iniView() {
		LinearLayout rootView = new LinearLayout(this);
		web = new MyWebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach MbJavascriptInterface under the name mbJsBridge; showData is its only
		// method marked for JavaScript.
		web.addJavascriptInterface(new MbJavascriptInterface(), "mbJsBridge");
		String url = getIntent().getStringExtra("url");

		loadUrl(url);
		initBridge();
		View view = getLayoutInflater().inflate(R.layout.titlebar, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().setStatusBarColor(Color.BLACK);
		}

		// 通用titlebar
		new TitleBuilder(view).setTitleText("").setLeftImage(R.mipmap.back)
				.setRightImage(R.mipmap.three_dot);
		right_iv = (ImageView) view.findViewById(R.id.titlebar_iv_right);
		left_iv = (ImageView) view.findViewById(R.id.titlebar_iv_left);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.addView(view);
		rootView.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(rootView);
		right_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommWebViewActivity.this,
						DialogActivity.class);
				intent.putExtra("flag", 10001);
				startActivityForResult(intent, 0);
			}
		});

		left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}

			}
		});
	}

	class MyWebClient extends YouzanWebClient {

		/**
		 * The client compares loaded URLs against these: the first two by exact match, the home
		 * and user-center ones by substring, so added query strings still match.
		 */
		String settledCenter = "https://wap.koudaitong.com/v2/trade/directseller/settledcenter";
		String withdrawAccount = "https://wap.koudaitong.com/v2/trade/directseller/withdrawaccount";

		String homeurl = "https://wap.koudaitong.com/v2/showcase/homepage";
		String user_url = "https://wap.koudaitong.com/v2/showcase/usercenter";

		@Override
		public void onPageFinished(WebView view, String url) {
			if (url.equals(settledCenter)) {
				// Runs script in the page that reads its global kdt_id as a string and hands it to
				// showData, filling yzKdtId for the withdraw-account redirect below.
				web.loadUrl("javascript:mbJsBridge" + ".showData("
						+ "_global.kdt_id.toString())");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (url.equals(withdrawAccount)) {
				// Stops this load and shares the same address with ?kdt_id= and the stored id
				// appended. The ShareEvent is added to the bridge before sharePage runs.
				web.stopLoading();
				url = withdrawAccount + "?kdt_id=" + yzKdtId;

				ShareEvent share = new ShareEvent(CommWebViewActivity.this, 0,
						url);
				bridge.add(share);
				bridge.sharePage();
			} else if (url.contains(homeurl)) {
				startActivity(new Intent(CommWebViewActivity.this,
						HomeActivity.class));
				// startActivity returns before HomeActivity is created, so setting the static
				// pagenum after the call still happens before the new screen starts.
				HomeActivity.pagenum = 2;
				finish();

			} else if (url.contains(user_url)) {
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				HomeActivity.pagenum = 4;
				startActivity(intent);
				finish();
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On a load error, an error view is laid over the WebView. Its refresh button removes
			// all child views of the WebView, the overlay included, then reloads.
			View err_view = getActivity().getLayoutInflater().inflate(
					R.layout.web_failed_view, null);
			err_view.findViewById(R.id.tv_refresh).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							web.removeAllViews();
							web.reload();

						}
					});
			web.addView(err_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; closing DialogActivity any other way does nothing.
		switch (resultCode) {
		case RESULT_OK:
			// A new ShareEvent is added on each share request; every other result, including a
			// missing share extra, opens the QR dialog.
			if (bridge != null && data.getIntExtra("share", 0) == 10002) {
				bridge.add(new ShareEvent(CommWebViewActivity.this, 1));
				bridge.sharePage();
			} else {
				initDialog();
			}

			break;
		}
	}

	public void loadUrl(String url) {
		if (web != null) {
			web.loadUrl(url);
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

	/**
	 * Same as the dialog in Comm2WebViewActivity: encodes the cached URL (null treated as empty)
	 * at 350 pixels and shows the dialog even when a toast reports empty text or a failed encode.
	 */
	private void initDialog() {
		View dialog = getLayoutInflater().inflate(R.layout.store_dialog, null);
		ImageView codeImage = (ImageView) dialog
				.findViewById(R.id.qr_code_image);
		String contentString = Config.getCachedUrl(CommWebViewActivity.this) == null ? ""
				: Config.getCachedUrl(CommWebViewActivity.this); // 得到二维码中的文字
		if (!contentString.equals("")) {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString,
					350);
			if (qrCodeBitmap != null) {
				// 给ImageView设置二维码图片
				codeImage.setImageBitmap(qrCodeBitmap);
			} else {
				Toast.makeText(CommWebViewActivity.this, "请先扫描二维码，绑定门店",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(CommWebViewActivity.this, "不能为空！",
					Toast.LENGTH_SHORT).show();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(CommWebViewActivity.this);
		builder.setTitle("                 店铺二维码");
		builder.setView(dialog);
		builder.show();
	}

	/**
	 * Its annotated methods are called from page JavaScript on a WebView background thread, not
	 * the UI thread.
	 */
	class MbJavascriptInterface {
		@JavascriptInterface
		public void showData(String str) {
			yzKdtId = str;
		}
	}

}
