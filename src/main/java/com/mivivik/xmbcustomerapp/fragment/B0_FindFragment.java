/*
 * Find tab: it has the community tab's layout, but it loads entry 1 of the cached URL list and
 * shows no progress dialog. Its web client keeps the WebView on this tab's URL. It sends the store
 * homepage and user center addresses to HomeActivity with a page number in a static field, and
 * opens every other URL in CommWebViewActivity. The title bar's right icon opens DialogActivity. A
 * share result shares the page through the bridge, and any other OK result shows the store QR
 * dialog.
 */
package com.mivivik.xmbcustomerapp.fragment;

import android.app.Activity;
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
import com.mivivik.xmbcustomerapp.activity.HomeActivity;
import com.mivivik.xmbcustomerapp.base.Config;
import com.mivivik.xmbcustomerapp.base.ShareEvent;
import com.mivivik.xmbcustomerapp.base.TitleBuilder;
import com.mivivik.xmbcustomerapp.base.UtilMethod;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/**
 * 发现页面：以webview加载有赞页面（可分享）
 */

public class B0_FindFragment extends Fragment {

    private WebView web;
    /**
     * IsHomePage matches it as a substring, so a URL that contains it, such as the same page with
     * extra query parameters, counts as home.
     */
    private String B0_URL;
    private YouzanBridge bridge;
    private ImageView left_iv, right_iv;
    private String[] sourceStrArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getActivity());
        /**
         * 加入有赞控件
         */
        web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        // The cached url needs at least two ';'-separated entries. Index 1 is this tab's page.
        sourceStrArray = Config.getCachedUrl(getActivity()).split(";");
        B0_URL = sourceStrArray[1];
        loadPage(B0_URL);
        /**
         * 自定义标题栏
         */
        View view = inflater.inflate(R.layout.titlebar, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0或者以上
            getActivity().getWindow().setStatusBarColor(Color.BLACK);
        }

        new TitleBuilder(view).setTitleText("发现").setLeftImage(R.mipmap.top_view_back).setRightImage(R.mipmap.three_dot);
        left_iv = (ImageView) view.findViewById(R.id.titlebar_iv_left);
        left_iv.setVisibility(View.INVISIBLE);
        right_iv = (ImageView) view.findViewById(R.id.titlebar_iv_right);
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调起设置的activity
                Intent intent = new Intent(getActivity(), DialogActivity.class);
                // Request code 0 and no extras. onActivityResult ignores the request code.
                startActivityForResult(intent, 0);
            }
        });

        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(view);
        rootView.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        return rootView;
    }

    @Override
    public void onResume() {
        // Like the cart tab, this tab shows no progress dialog.
        super.onResume();
    }

    /**
     * The client is attached before loadUrl, so the first navigation already passes through
     * MyWebClient's redirects.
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
        // Acts only on RESULT_OK. A "share" extra of 10002 shares; anything else, including a
        // missing extra read as 0, opens the QR dialog.
        switch (resultCode) {
            case Activity.RESULT_OK:

                if (data.getIntExtra("share", 0) == 10002) {

                    bridge.sharePage();
                } else {
                    UtilMethod.getInstance().initDialog(getActivity());
                }
                break;

        }
    }

    /*自定义有赞浏览器*/
    class MyWebClient extends YouzanWebClient {
        /**
         * Fixed shop addresses. onPageStarted matches them with contains before it checks for
         * home.
         */
        String  user_url = "https://wap.koudaitong.com/v2/showcase/usercenter";
        String  home_url = "https://wap.koudaitong.com/v2/showcase/homepage";

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Leaving home is undone once the page loads, because onPageStarted has already handed
            // that URL to another activity.
            if (!IsHomePage(s)){
                web.goBack();
            }
        }

        /**
         * Starts false and flips once if the URL contains B0_URL, so it is true exactly for such
         * URLs. The boxed Boolean is unboxed by the callers' negation.
         */
        private Boolean IsHomePage(String s) {
            boolean flag = false;
            if (s.contains(B0_URL)) {
                flag = !flag;
            }
            return flag;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap b) {
            // Order matters. A homepage URL goes to HomeActivity even if it also contains B0_URL.
            // The page number is passed in the static HomeActivity.pagenum, set before
            // startActivity and not carried in the intent: 2 for the homepage, 4 for the user
            // center.
            if (s.contains(home_url)) {
                Intent intent =  new Intent(getActivity(),HomeActivity.class);
                HomeActivity.pagenum = 2;
                startActivity(intent);
            }else if (s.contains(user_url)){
                Intent intent =  new Intent(getActivity(),HomeActivity.class);
                HomeActivity.pagenum = 4;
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

            // Same error overlay as the other tabs. Each failure stacks a copy, and refresh
            // removes every child before reloading.
            View err_view = getActivity().getLayoutInflater().inflate(R.layout.web_failed_view, null);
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
