// Stand-in for the Youzan web SDK's WebViewClient base (not served here); the project's clients extend it.
package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

public class YouzanWebClient extends WebViewClient {
}
