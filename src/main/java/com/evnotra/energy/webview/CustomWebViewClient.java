/*
 * Forwards WebViewClient events to registered OnWebViewCallBackListener objects and adds
 * page-level rules. An error flag is reset at each page start and set by either error callback;
 * while it is set, onPageFinished does not reach listeners. Each page start records its URL in
 * CustomWebView's JavaScript bridge before listeners hear of it. Request interception stops at the
 * first listener that returns a response, and URL overriding is answered by the first listener
 * alone.
 */
package com.evnotra.energy.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotra.lib.utilandview.utils.ToastUtils;

import java.util.ArrayList;

public class CustomWebViewClient extends WebViewClient {

    private ArrayList<OnWebViewCallBackListener> onWebViewCallBackListeners;

    /**
     * Shared by both onReceivedError overloads and by onPageStarted and onPageFinished. From API
     * 23 the newer overload fires for any failing resource, so a failed subresource also
     * suppresses onPageFinished.
     */
    private boolean error = false;

    /**
     * Static and bound to the main looper, so one instance serves every client.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public CustomWebViewClient() {

        onWebViewCallBackListeners = new ArrayList<>();
    }

    public void addOnWebViewCallBackListeners(OnWebViewCallBackListener onWebViewCallBackListener) {

        if (onWebViewCallBackListener != null) {
            onWebViewCallBackListeners.add(onWebViewCallBackListener);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!error) {
            for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
                l.onPageFinished(view, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        error = false;
        // The bridge's page URL is set before listeners run, so getBZToken checks against the page
        // now loading.
        if (view instanceof CustomWebView) {
            ((CustomWebView) view).getLocalObject().setPageUrl(url);
        }
        for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
            l.onPageStarted(view, url);
        }
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, final WebResourceError error) {

        this.error = true;

        handler.post(() -> {
            // From API 23 WebView calls this overload, and its default super implementation can
            // call the older one, which then skips listeners. Below 23 only the older overload
            // notifies, so each error reaches listeners once. Posting delays the notification
            // until after this callback returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
                    l.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                            request.getUrl().toString());
                }
            }
        });

        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, final int errorCode, final String description, final String
            failingUrl) {
        error = true;

        super.onReceivedError(view, errorCode, description, failingUrl);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
                l.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

    }

    /**
     * Inside this method, handler is the SslErrorHandler parameter, which hides the static
     * main-thread Handler field. A dialog appears only when the view's context is an Activity that
     * is not finishing, and its one button cancels the load and shows a toast.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Activity activity = null;
        if (view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        }

        if (activity != null && !activity.isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("不安全的证书");
            builder.setMessage("您正在访问一个证书无效的地址");
            builder.setNegativeButton("取消", (dialog, which) -> {
                handler.cancel();
                ToastUtils.showToast("取消访问");
            });
            builder.show();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // Listeners are asked in registration order and may be called off the UI thread. If every
        // listener returns null, WebView's normal load is used.
        for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
            WebResourceResponse webResourceResponse = l.shouldInterceptRequest(url);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // 只由第一个监听者决定
        for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
            return l.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
