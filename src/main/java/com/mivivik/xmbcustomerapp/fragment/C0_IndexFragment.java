/*
 * Index tab. Its title depends on whether a name is cached, and it loads entry 2 of the cached URL
 * list in a Youzan-bridged WebView under a custom title bar, with a progress dialog over the load.
 * Its client sends the user center URL to HomeActivity with page 4 and every other non-home URL to
 * CommWebViewActivity, then steps the WebView back when such a page finishes. The title bar's menu
 * icon opens DialogActivity, whose OK result either shares the page or shows the store QR dialog.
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
import com.mivivik.xmbcustomerapp.activity.HomeActivity;
import com.mivivik.xmbcustomerapp.base.Config;
import com.mivivik.xmbcustomerapp.base.ShareEvent;
import com.mivivik.xmbcustomerapp.base.TitleBuilder;
import com.mivivik.xmbcustomerapp.base.UtilMethod;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/**
 * 我的店/主题馆页面：以webview加载有赞页面（可分享）
 */

public class C0_IndexFragment extends Fragment {

    private WebView web;
    private String C0_URL;
    private YouzanBridge bridge;
    private ImageView left_iv, right_iv;
    private String[] sourceStrArray;

    /**
     * Shown as the last step of onCreateView. The web client's onPageFinished dismisses it on each
     * finished page.
     */
    ProgressDialog dialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getActivity());
        /**
         * 加入有赞控件
         */
        web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        sourceStrArray = Config.getCachedUrl(getActivity()).split(";");
        // The cached url needs at least three ';'-separated entries. Index 2 is this tab's page.
        C0_URL = sourceStrArray[2];
        loadPage(C0_URL);

        /**
         * 自定义标题栏
         */
        View view = inflater.inflate(R.layout.titlebar, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0或者以上
            getActivity().getWindow().setStatusBarColor(Color.BLACK);
        }

        // Only whether a name is cached counts, not its value. An empty string still gives the
        // first title.
        if (Config.getCachedName(getActivity()) != null) {
            new TitleBuilder(view).setTitleText("我的店").setLeftImage(R.mipmap.top_view_back).setRightImage(R.mipmap.three_dot);
        } else {
            new TitleBuilder(view).setTitleText("主题馆").setLeftImage(R.mipmap.top_view_back).setRightImage(R.mipmap.three_dot);
        }

        left_iv = (ImageView) view.findViewById(R.id.titlebar_iv_left);
        left_iv.setVisibility(View.INVISIBLE);
        right_iv = (ImageView) view.findViewById(R.id.titlebar_iv_right);
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //调起dialogactivity
                Intent intent = new Intent(getActivity(), DialogActivity.class);
                // Request code 0 with no extras, as in the find tab.
                startActivityForResult(intent, 0);
            }
        });

        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(view);
        rootView.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // onPageFinished dismisses this. A second dismiss has no effect.
        dialog = ProgressDialog.show(getActivity(), null, "页面加载中，请稍后..");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The client is attached before loadUrl, and the ShareEvent with flag 1 leaves all share
     * platforms visible.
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
        // Only RESULT_OK acts, whatever the request code. A "share" extra of 10002 shares the
        // page; any other value, missing included, opens the QR dialog.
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
        String  user_url = "https://wap.koudaitong.com/v2/showcase/usercenter";
        String  home_url = "https://wap.koudaitong.com/v2/showcase/homepage";

        @Override
        public void onPageFinished(WebView webView, String s) {
            dialog.dismiss();
            // Goes back after any page other than home finishes, since onPageStarted already
            // opened it elsewhere.
            if (!IsHomePage(s)) {
                web.goBack();
            }
        }

        /**
         * 判断客户使用有赞互动控件页面是否为首页
         */
        private Boolean IsHomePage(String s) {
            // True exactly when the URL contains C0_URL. For example, C0_URL followed by a query
            // string still counts as home.
            boolean flag = false;
            if (s.contains(C0_URL)) {
                flag = !flag;
            }
            return flag;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap b) {
            // The user center test comes first, so such a URL goes to HomeActivity with pagenum 4
            // even if it contains C0_URL. Any other URL without C0_URL, a store homepage included,
            // opens in CommWebViewActivity.
            if (s.contains(user_url)){
                Intent intent =  new Intent(getActivity(),HomeActivity.class);
                HomeActivity.pagenum = 4;
                startActivity(intent);
            }else {
                if (!IsHomePage(s)) {//如果不是首页，在新页面打开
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

            // Each error stacks another failure view over the WebView. Refresh removes all of
            // them, then reloads.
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
