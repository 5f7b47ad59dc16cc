/*
 * The callback contract that CustomWebViewClient and CustomWebChromeClient invoke on each
 * registered listener as page events occur.
 */
package com.evnotra.energy.webview;

import android.os.Message;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface OnWebViewCallBackListener {

    /**
     * 加载一新连接时调用(即开始加载)
     */
    void onPageStarted(WebView view, String url);

    /**
     * WebView加载结束时调用
     */
    void onPageFinished(WebView view, String url);

    void onCreateWindow(WebView view, final Message resultMsg, String url);

    /**
     * 处理webview的读取事件
     */
    WebResourceResponse shouldInterceptRequest(String url);

    void onProgress(WebView view, int progress);

    void onReceivedTitle(WebView view, String title);

    boolean onUrlLoading(String url);

    /**
     * CustomWebViewClient uses only the first registered listener's answer.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onRefreshEnable(boolean enable);

}
