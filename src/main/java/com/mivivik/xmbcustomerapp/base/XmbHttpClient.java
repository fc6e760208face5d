/*
 * Holds one static AsyncHttpClient that every caller shares, so all posts go through the same
 * client and its settings.
 */
package com.mivivik.xmbcustomerapp.base;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 全局唯一的网络请求客户端
 */
public class XmbHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 以表单提交 params，结果交给 callBack（在主线程回调）
     */
    public static void ClientPost(String url, RequestParams params, NetCallBack callBack) {
        // Returns at once, and callBack runs when the request completes or fails.
        client.post(url, params, callBack);
    }
}
