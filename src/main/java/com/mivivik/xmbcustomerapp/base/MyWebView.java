/*
 * A WebView subclass with only a context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.mivivik.xmbcustomerapp.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * 标题栏页面使用的 WebView
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }
}
