/*
 * Community tab: a vertical layout with a custom title bar above a WebView driven by the Youzan
 * bridge, loading entry 0 of the cached URL list. The web client keeps this WebView on its home
 * page. Any other URL that starts loading is opened in CommWebViewActivity, and when it finishes
 * loading here the view goes back. The title bar's right icon opens DialogActivity, whose OK
 * result either shares the page through the bridge and ShareEvent or shows the store QR dialog. A
 * progress dialog covers the load until a page finishes.
 */
package com.mivivik.xmbcustomerapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivivik.xmbcustomerapp.R;
import com.mivivik.xmbcustomerapp.activity.CommWebViewActivity;
import com.mivivik.xmbcustomerapp.activity.DialogActivity;
import com.mivivik.xmbcustomerapp.base.Config;
import com.mivivik.xmbcustomerapp.base.ShareEvent;
import com.mivivik.xmbcustomerapp.base.TitleBuilder;
import com.mivivik.xmbcustomerapp.base.UtilMethod;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/**
 * 社区页面：以webview加载有赞页面（可分享）
 */

public class A0_CommunityFragment extends Fragment {

    private LinearLayout rootView;
    private WebView web;
    /**
     * This tab's home URL. IsHomePage also matches it as a substring, so reloads of the home page
     * stay in this view.
     */
    private String A0_URL;
    private ImageView left_iv, right_iv;
    private String[] sourceStrArray;
    private YouzanBridge bridge;


    /**
     * Assigned in onCreateView after loadPage has already started loading. That is early enough,
     * because WebView callbacks reach the client on the main thread only after onCreateView
     * returns.
     */
    ProgressDialog dialog=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new LinearLayout(getActivity());
        /**
         * 加入有赞控件
         */
        web=new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        // The url value must already be cached. For example, "a;b;c" gives "a" to this tab, "b" to
        // the find tab and "c" to the index tab.
        sourceStrArray=Config.getCachedUrl(getActivity()).split(";");
        A0_URL=sourceStrArray[0];
        // web must exist before loadPage. The title bar is built afterwards and placed above it.
        loadPage(A0_URL);


        /**
         * 自定义标题栏
         */
        View view = inflater.inflate(R.layout.titlebar, null);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0或者以上
            getActivity().getWindow().setStatusBarColor(Color.BLACK);
        }

        new TitleBuilder(view).setTitleText("社区").setLeftImage(R.mipmap.top_view_back).setRightImage(R.mipmap.three_dot);
        left_iv = (ImageView) view.findViewById(R.id.titlebar_iv_left);
        // TitleBuilder sets a back image, but it is hidden here, so this tab shows no back button.
        left_iv.setVisibility(View.INVISIBLE);
        right_iv = (ImageView) view.findViewById(R.id.titlebar_iv_right);
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调起dialogactivity
                Intent intent=new Intent(getActivity(),DialogActivity.class);
                // Only this tab sends num=1 and request code 1. The find and index tabs send no
                // extra and use request code 0.
                intent.putExtra("num",1);
                startActivityForResult(intent,1);

            }
        });

        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(view);
        // FILL_PARENT lets the WebView take all the space below the title bar.
        rootView.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // onPageFinished dismisses this. Dismissing an already dismissed dialog has no effect.
        dialog= ProgressDialog.show(getActivity(), null, "页面加载中，请稍后..");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The bridge and its client are set up before loadUrl, so the first page's callbacks already
     * go through MyWebClient. The ShareEvent with flag 1 hides no share platforms.
     */
    private void loadPage(String url) {
        bridge = YouzanBridge.build(getActivity(), web)
                .setWebClient(new MyWebClient())
                .create();
        bridge.hideTopbar(true);
        bridge.add(new ShareEvent(getActivity(), 1));

        web.loadUrl(url);
    }

    /**
     * 接收dialog返回值 对应点击下对应下设置
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts, and the request code is not checked. A "share" extra of 10002
        // shares the page; any other value, including a missing extra read as 0, shows the QR
        // dialog.
        switch (resultCode){
            case Activity.RESULT_OK:

                if(data.getIntExtra("share", 0)==10002){

                    // The share is handled by the bridge, whose share-data handler is the
                    // ShareEvent added in loadPage.
                    bridge.sharePage();
                }else {
                    UtilMethod.getInstance().initDialog(getActivity());
                }
                break;

        }
    }

    /*自定义有赞浏览器*/
    class MyWebClient extends YouzanWebClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            dialog.dismiss();
            // A finished load of anything but the home page is undone with goBack, because
            // onPageStarted has already opened that URL in CommWebViewActivity. The forum detail
            // URL is tested first and always goes back, whatever IsHomePage would say about it.
            if (s.contains("http://shequ.yunzhijia.com/thirdapp/forum/network/57032f5be4b02ffa722b02d3/detail")){
                web.goBack();
            }else {if (!IsHomePage(s)) {
                web.goBack();
            }
            }
        }

        /**
         * 判断客户使用有赞互动控件页面是否为首页
         */
        private Boolean IsHomePage(String s) {
            // Home means the URL contains "qq.com" or this tab's home URL, or it contains the
            // forum qq path together with "code" anywhere. For example, a forum qq URL without
            // "code" is not home, so it opens in a new activity and this view steps back.
            boolean flag = false;
            String homeurl1 = "qq.com";
            String homeurl2 = A0_URL;
            String homeurl3 = "http://shequ.yunzhijia.com/thirdapp/forum/qq";
            if (s.contains(homeurl1) || s.contains(homeurl2)) {
                flag = true;
            } else if (s.contains(homeurl3) && s.contains("code")) {
                flag = true;
            }
            return flag;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap b) {
            // Mirrors onPageFinished. The forum detail URL and every non-home URL start
            // CommWebViewActivity with the URL in the "url" extra, while this WebView goes on
            // loading until onPageFinished sends it back.
            if (s.contains("http://shequ.yunzhijia.com/thirdapp/forum/network/57032f5be4b02ffa722b02d3/detail")){
                Intent intent = new Intent(getActivity(), CommWebViewActivity.class);
                intent.putExtra("url", s);
                startActivity(intent);
            }else {
                if (!IsHomePage(s)) {//不是首页时在新页面打开

                    Intent intent = new Intent(getActivity(), CommWebViewActivity.class);
                    intent.putExtra("url", s);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            // Lays an inflated failure view over the WebView as a child. Each error adds another
            // copy, and the refresh button's removeAllViews clears all of them before reloading.
            View err_view =  getActivity().getLayoutInflater().inflate(R.layout.web_failed_view, null);
            err_view.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    web.removeAllViews();
                    web.reload();//移除错误页并重新加载
                }
            });
            web.addView(err_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
    }
}
