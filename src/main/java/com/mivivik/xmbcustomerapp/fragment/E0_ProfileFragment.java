/*
 * Shows a web page in a WebView under a title bar, with a progress dialog over the load. The page
 * address is the fifth ";"-separated field of the cached URL string. onCreateView stores that
 * address in E0_URL and loads it through a YouzanBridge using the inner MyWebClient. It then shows
 * the dialog, which MyWebClient dismisses whenever a page finishes. MyWebClient routes navigations
 * by substring tests on fixed addresses: some reopen HomeActivity after setting its static page
 * number, some step back, and the rest outside E0_URL open CommWebViewActivity. The title bar's
 * menu icon starts DialogActivity, and its result drives sharing through the bridge.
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

public class E0_ProfileFragment extends Fragment {
    private WebView web;
    private YouzanBridge bridge;
    private ImageView left_iv, right_iv;

    /**
     * Assigned at the end of onCreateView, after the load has been requested. onPageFinished
     * dismisses it, and that callback comes later on the main thread, so the field is set by then.
     */
    ProgressDialog dialog = null;

    private String E0_URL;
    private String[] sourceStrArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getActivity());

        web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);

        // Get URL
        sourceStrArray = Config.getCachedUrl(getActivity()).split(";");

        // The cached string needs at least five ";"-separated parts, or indexing throws. For
        // "a;b;c;d;e" this is "e". MyWebClient compares every navigated URL against it.
        E0_URL = sourceStrArray[4];

        // Set up load view
        loadPage(E0_URL);

        View title_bar = inflater.inflate(R.layout.titlebar, null);
        // Black status bar on Lollipop and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getActivity().getWindow().setStatusBarColor(Color.BLACK);
        }
        new TitleBuilder(title_bar).setTitleText("我的").setLeftImage(R.mipmap.top_view_back).setRightImage(R.mipmap.three_dot);
        left_iv = (ImageView) title_bar.findViewById(R.id.titlebar_iv_left);
        // The back image is set on the title bar, but the left icon is hidden, so no back control
        // shows.
        left_iv.setVisibility(View.INVISIBLE);
        right_iv = (ImageView) title_bar.findViewById(R.id.titlebar_iv_right);
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DialogActivity.class);
                // The request code is not read back; onActivityResult acts only on the result code
                // and the share extra.
                startActivityForResult(i, 0);
            }
        });
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(title_bar);
        rootView.addView(web,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Shown once the view is built and dismissed when the page has finished loading.
        dialog = ProgressDialog.show(getActivity(),null,"页面加载中，请稍后..");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces bridge on each call; onActivityResult calls sharePage on whichever instance was
     * built last. The top bar is hidden and the ShareEvent added before loadUrl.
     */
    private void loadPage(String str) {
        bridge = YouzanBridge.build(getActivity(), web)
                .setWebClient(new MyWebClient())
                .create();
        bridge.hideTopbar(true);
        bridge.add(new ShareEvent(getActivity(), 1));

        web.loadUrl(str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK does nothing. Under RESULT_OK, "share" equal to 10002
        // shares the page; a missing extra reads as 0 and opens the dialog instead.
        switch (resultCode){
            case Activity.RESULT_OK:
                if(data.getIntExtra("share",0) == 10002){
                    bridge.sharePage();
                } else {
                    UtilMethod.getInstance().initDialog(getActivity());
                }
                break;
        }
    }

    /**
     * These fixed addresses are matched by substring in onPageStarted, and the order of the tests
     * there decides which rule wins.
     */
    class MyWebClient extends YouzanWebClient {
        String user_url = "https://wap.koudaitong.com/v2/showcase/usercenter";
        String home_url = "https://wap.koudaitong.com/v2/showcase/homepage";
        String login_url = "https://wap.koudaitong.com/v2/buyer/auth/login";
        String users_url = "http://wap.koudaitong.com/v2/usercenter/13ynmpgj5";

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every finished page, not only the first. The following check then steps back
            // from any page outside E0_URL.
            dialog.dismiss();
            if(!url.contains(E0_URL)){
                web.goBack();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Tests run in order and the first match wins. A URL containing home_url sets the
            // static HomeActivity.pagenum to 2 before starting HomeActivity, and one containing
            // user_url sets it to 4.
            if(url.contains(home_url)){
                Intent i = new Intent(getActivity(), HomeActivity.class);
                HomeActivity.pagenum = 2;
                startActivity(i);
            } else if(url.contains(user_url)){
                Intent i = new Intent(getActivity(), HomeActivity.class);
                HomeActivity.pagenum = 4;
                startActivity(i);
            } else if(url.contains(login_url)){
                // Neither the login address nor the fixed user-center address is followed; the
                // WebView returns to its previous history entry.
                web.goBack();
            } else if(url.contains(users_url)){
                web.goBack();
            } else {
                // Only reached when none of the four fixed addresses match. A URL still containing
                // E0_URL, even with a query appended, stays here; anything else opens in
                // CommWebViewActivity through the "url" extra.
                if(!url.contains(E0_URL)){
                    Intent i = new Intent(getActivity(), CommWebViewActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error, a failure view is laid over the WebView as a child and stays until
            // refresh is tapped.
            View err_view = getActivity().getLayoutInflater().inflate(R.layout.web_failed_view,null);
            err_view.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes all children of the WebView, including failure views from earlier
                    // errors, then reloads the current page.
                    web.removeAllViews();
                    web.reload();
                }
            });
            web.addView(err_view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
