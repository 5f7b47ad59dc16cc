/*
 * A default listener. Most events are no-ops; a finished page gets token and device data injected,
 * new windows open in CommonActivity, and URL overriding is delegated to WebUrlHandler.
 */
package com.evnotra.energy.webview;

import android.os.Message;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evnotra.energy.ui.common.CommonActivity;
import com.evnotra.energy.util.WebUrlHandler;

public class SimpleOnWebViewCallBack implements OnWebViewCallBackListener {

    @Override
    public void onPageStarted(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewUtil.insertData(view.getContext(), view);
    }

    @Override
    public void onCreateWindow(WebView view, Message resultMsg, String url) {
        CommonActivity.Companion.startUrl(view.getContext(), url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // Null lets the next listener, or WebView's normal load, handle the request.
        return null;
    }

    @Override
    public void onProgress(WebView view, int progress) {
    }

    @Override
    public void onReceivedTitle(WebView view, final String title) {
    }

    @Override
    public boolean onUrlLoading(String url) {

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // CustomWebViewClient asks only its first listener, so this answer decides only when this
        // listener was added first.
        return WebUrlHandler.shouldOverrideUrl(view.getContext(), view, url);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onRefreshEnable(boolean enable) {

    }

}
