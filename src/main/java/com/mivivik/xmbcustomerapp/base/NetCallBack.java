/*
 * Adapts the async HTTP library's text handler into two abstract hooks. On success the subclass
 * gets the body string, on failure only the throwable; the status code and headers are dropped on
 * both paths.
 */
package com.mivivik.xmbcustomerapp.base;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求回调：成功时把响应体文字交给 onMzbSuccess，失败（无网络、找不到主机、错误状态码）时交给 onMzbFailues
 */
public abstract class NetCallBack extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onMzbSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Any response body that came with a failure is discarded here.
        onMzbFailues(throwable);
    }

    public abstract void onMzbSuccess(String result);

    public abstract void onMzbFailues(Throwable error);
}
