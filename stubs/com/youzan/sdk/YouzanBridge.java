// Stand-in for the Youzan web SDK's bridge (not served by any registry reachable here):
// it binds a WebView to the project's web client and hands the current page to the share handler.
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanWebClient;

public class YouzanBridge implements IBridgeEnv {

    private final WebView webView;
    private YouzanWebClient client;
    private ShareDataEvent shareEvent;

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static YouzanBridge build(Activity activity, WebView webView) {
        return new YouzanBridge(webView);
    }

    public YouzanBridge setWebClient(YouzanWebClient client) {
        this.client = client;
        return this;
    }

    public YouzanBridge create() {
        webView.setWebViewClient(client);
        return this;
    }

    /** The shop page's own top bar is drawn by the web shop; nothing here shows it. */
    public void hideTopbar(boolean hide) {
    }

    /** One share handler at a time: a later one replaces the earlier. */
    public void add(ShareDataEvent event) {
        shareEvent = event;
    }

    public void sharePage() {
        if (shareEvent != null) {
            String title = webView.getTitle();
            shareEvent.call(this, new GoodsShareModel(title, title, null, webView.getUrl()));
        }
    }
}
