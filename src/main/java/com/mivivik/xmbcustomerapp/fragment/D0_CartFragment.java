/*
 * Hosts one web page in a WebView under a custom title bar. The page address is the fourth
 * ";"-separated field of the cached URL string from Config. onCreateView stores that address in
 * D0_URL and loads it through a YouzanBridge whose web client is the inner MyWebClient.
 * MyWebClient reads D0_URL to decide whether a navigation stays here or goes to
 * CommWebViewActivity. The title bar's right icon starts DialogActivity for a result, and
 * onActivityResult acts through the bridge made in loadPage, so the view must be built before any
 * result arrives.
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
import com.mivivik.xmbcustomerapp.base.Config;
import com.mivivik.xmbcustomerapp.base.ShareEvent;
import com.mivivik.xmbcustomerapp.base.TitleBuilder;
import com.mivivik.xmbcustomerapp.base.UtilMethod;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanWebClient;

public class D0_CartFragment extends Fragment {
    private WebView web;
    private YouzanBridge bridge;
    private ImageView left_iv, right_iv;

    private String D0_URL;
    private String[] sourceStrArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: a vertical column with the title bar on top and the WebView
        // filling the rest.
        LinearLayout rootView = new LinearLayout(getActivity());

        web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);

        // Get URL
        sourceStrArray = Config.getCachedUrl(getActivity()).split(";");

        // The cached string needs at least four ";"-separated parts, or this throws
        // ArrayIndexOutOfBoundsException. For example, "a;b;c;d" gives "d".
        // Stored so the web client can test whether a navigated URL still belongs to this page.
        D0_URL = sourceStrArray[3];

        // Set up load view
        loadPage(D0_URL);

        // Inflated with a null parent, so rootView.addView later gives it default LinearLayout
        // params.
        View title_bar = inflater.inflate(R.layout.titlebar, null);
        // Black status bar on Lollipop and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
             getActivity().getWindow().setStatusBarColor(Color.BLACK);
        }
        new TitleBuilder(title_bar).setTitleText("购物车").setLeftImage(R.mipmap.top_view_back).setRightImage(R.mipmap.three_dot);
        left_iv = (ImageView) title_bar.findViewById(R.id.titlebar_iv_left);
        // The back image is set just above, but the left icon is hidden, so this page shows no
        // back control.
        left_iv.setVisibility(View.INVISIBLE);
        right_iv = (ImageView) title_bar.findViewById(R.id.titlebar_iv_right);
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DialogActivity.class);
                // Request code 0 is never checked; only the result code and the share extra decide
                // what onActivityResult does.
                startActivityForResult(i, 0);
            }
        });
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(title_bar);
        rootView.addView(web,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a fresh bridge around web on each call and stores it in bridge, the instance
     * onActivityResult shares through. Its top bar is hidden and a ShareEvent is added before the
     * page is requested.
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
        // Only RESULT_OK is handled; any other result is ignored.
        switch (resultCode){
            case Activity.RESULT_OK:
                // An int extra "share" equal to 10002 shares the page. A missing extra reads as 0
                // and, like any other value, falls to the dialog branch.
                if(data.getIntExtra("share",0) == 10002){
                    bridge.sharePage();
                } else {
                    UtilMethod.getInstance().initDialog(getActivity());
                }
                break;
        }
    }

    /**
     * Keeps the WebView on D0_URL. Matching is by substring, so the address with a query appended,
     * such as D0_URL + "?a=1", still counts as this page.
     */
    class MyWebClient extends YouzanWebClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with onPageStarted: once a page outside D0_URL finishes loading here, going
            // back restores the previous history entry.
            if(!url.contains(D0_URL)){
                web.goBack();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Any other address is opened in CommWebViewActivity through the "url" extra. This
            // WebView still loads it until onPageFinished steps back.
            if(!url.contains(D0_URL)){
                Intent i = new Intent(getActivity(), CommWebViewActivity.class);
                i.putExtra("url", url);
                startActivity(i);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Inflates a failure view and lays it over the WebView as a child; it stays until its
            // refresh button is tapped.
            View err_view = getActivity().getLayoutInflater().inflate(R.layout.web_failed_view,null);
            err_view.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every child of the WebView, including failure views left by repeated
                    // errors, before reloading the current page.
                    web.removeAllViews();
                    web.reload();
                }
            });
            web.addView(err_view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
