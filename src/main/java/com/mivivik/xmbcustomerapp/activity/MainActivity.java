/*
 * Shows a store page in a WebView under a custom title bar, with a YouzanBridge handling the
 * page's script calls and a share event. The page URL comes from Config or, when none is cached,
 * from the SIGN_URL intent extra, which is then cached. Page starts that are not a home URL open
 * CommWebViewActivity, and finished pages other than the cached URL make the WebView go back. The
 * right title icon opens DialogActivity, whose result leads to sharing or a QR code dialog; back
 * walks web history before a two-press exit.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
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

public class MainActivity extends AppCompatActivity {
    private YouzanBridge bridge;
    private WebView web;
    private ImageView left_iv;
    private ImageView right_iv;
    ProgressDialog dialog = null;
    /**
     * Intent extra key read by openWebview.
     */
    public static final String SIGN_URL = "URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void iniView() {
        LinearLayout linear = new LinearLayout(this);
        web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);//允许js执行
        //启动web
        if (Config.getCachedUrl(this) == null) {
            // Both branches call loadPage, so bridge is set before any click can reach
            // onActivityResult.
            openWebview();
        } else {
            loadPage(Config.getCachedUrl(this));
        }
        //自定义标题栏
        View title_bar = getLayoutInflater().inflate(R.layout.titlebar, null);
        //状态栏设为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
            //标题栏
        new TitleBuilder(title_bar)
                .setTitleText("首  页")
                .setLeftImage(R.mipmap.top_view_back)
                .setRightImage(R.mipmap.more);
        // Looked up in the inflated title bar rather than the activity, since the bar is not
        // attached yet.
        right_iv = (ImageView) title_bar.findViewById(R.id.titlebar_iv_right);
        left_iv = (ImageView) title_bar.findViewById(R.id.titlebar_iv_left);
        //把返回隐藏
        left_iv.setVisibility(View.INVISIBLE);
        //创建界面
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.addView(title_bar);
        // The WebView fills the space under the title bar.
        linear.addView(web,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(linear);
        /**
         * 点击标题栏
         */
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,DialogActivity.class);
                // flag 10003 and request code 0 are sent; onActivityResult looks only at the
                // result code.
                intent.putExtra("flag",10003);
                startActivityForResult(intent,0);
            }
        });
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web.goBack();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // With RESULT_OK, a share extra of 10002 shares the current page through the
                // bridge; any other value, including a missing extra read as 0, shows the QR
                // dialog.
                if (data.getIntExtra("share",0)==10002){
                    bridge.sharePage();
                }else {
                    initDialog();
                }

                break;
            default:
                break;
        }
    }

    private void loadPage(String url) {
        this.bridge = YouzanBridge.build(this, web)//初始化JsBridgeImpl
                .setWebClient(new MyWebClient())//绑定WebViewClient
                .create();//创建JsBridge实例
        this.bridge.hideTopbar(true);//隐藏原生topbar
        this.bridge.add(new ShareEvent(this, 1));
        // The dialog stays up until onPageFinished dismisses it.
        dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
        this.web.loadUrl(url);//加载微商城地址
    }

    private void openWebview() {
        String url = getIntent().getStringExtra(SIGN_URL);
        // Caches the extra so later launches take the cached branch in iniView.
        Config.cachedUrl(this, url);
        loadPage(url);
    }

    class MyWebClient extends YouzanWebClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            dialog.dismiss();//关闭加载框
            // Any finished page other than the cached URL sends the WebView back, so it stays on
            // the home page.
            if (!url.equals(Config.getCachedUrl(MainActivity.this))) {
                web.goBack();
            }
        }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Pages that are not home open in a separate CommWebViewActivity, with the address
                // in the url extra.
                if (!IsHomePage(url)){
                    Intent intent = new Intent(MainActivity.this, CommWebViewActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }
            private Boolean IsHomePage(String url){
               String homeurl1=Config.getCachedUrl(MainActivity.this);
               String homeurl2="https://wap.koudaitong.com/v2/showcase/homepage";
               // Matched by substring, so an address that adds query parameters to either home URL
               // still counts as home.
               return url.contains(homeurl1)||url.contains(homeurl2);
            }
    }


    @Override
    public void onBackPressed() {
        //有历史页面时不退出
        if (web == null || !web.canGoBack()) {
            super.onBackPressed();
        }
    }

    private void initDialog() {
        View dialog=getLayoutInflater().inflate(R.layout.store_dialog, null);
        ImageView codeImage = (ImageView) dialog.findViewById(R.id.qr_code_image);
        // A null cached URL is treated as empty text.
        String contentString =Config.getCachedUrl(this) == null ? "" : Config.getCachedUrl(this);
        if (!contentString.equals("")) {
            //根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（350*350）
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 350);
            if(qrCodeBitmap!=null){
                codeImage.setImageBitmap(qrCodeBitmap);
            }else{
                Toast.makeText(this,"请先扫描二维码，绑定门店",Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this,"Text can not be empty",Toast.LENGTH_SHORT).show();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("                 店铺二维码");
        builder.setView(dialog);
        // The dialog is shown even when no code was made, with whatever image the layout holds.
        builder.show();
    }
    /**
     * 再按一次退出
     */
    private boolean isExit = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean re = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Web history is used first; the exit window starts only when there is no page left to
            // go back to.
            if (web.canGoBack()) {
                web.goBack();
            } else {
                if (!isExit) {
                    isExit = true;
                    Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                    // isExit is reset after 3000 ms through handler.
                    handler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    if (web.canGoBack()) {
                        web.goBack();
                    } else {
                        finish();
                    }
                    re = false;
                }
            }
        } else {
            re = super.onKeyDown(keyCode, event);
        }
        return re;
    }

}
