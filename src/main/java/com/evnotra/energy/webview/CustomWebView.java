/*
 * A WebView subclass that configures itself on construction. Every constructor runs init, which
 * applies the settings, installs CustomWebViewClient and CustomWebChromeClient and exposes one
 * JavascriptInterFace. It then runs initEvent, which adds long-press, back-key and download
 * handling. Listeners passed to addOnWebViewCallBackListener go to both clients, while only the
 * most recent one receives refresh-enable requests from the page bridge. Each load or reload first
 * picks a cache mode from current network availability.
 */
package com.evnotra.energy.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evnotra.energy.https.UserAgentHelper;
import com.evnotra.lib.utilandview.utils.NetworkUtils;

import java.util.Map;

/**
 * 定制的WebView
 */

public class CustomWebView extends WebView {

    /**
     * When true, canScrollHorizontally reports true for every direction, regardless of page
     * content; JavascriptInterFace.closeTouch and openTouch toggle it.
     */
    private boolean canScrollHor = false;
    /**
     * Holds only the last listener passed to addOnWebViewCallBackListener and is used only by
     * setRefreshEnable.
     */
    private OnWebViewCallBackListener listener;
    private JavascriptInterFace jsInterface;
    private CustomWebViewClient client;
    private CustomWebChromeClient chromeClient;


    public CustomWebView(Context context) {
        super(context);
        init();
        initEvent();
    }

    /**
     * 设置长按、返回键和下载的监听
     */
    private void initEvent() {
        setOnLongClickListener(v -> {

            WebViewUtil.showSaveImageDialog(CustomWebView.this);
            // Returning false leaves the long click unconsumed, so WebView's own long-press
            // handling still runs after the save dialog is offered.
            return false;
        });


        setOnKeyListener((v, keyCode, event) -> {
            // The back key is consumed only on ACTION_DOWN while history exists; with no history,
            // returning false lets the host handle it.
            if (canGoBack() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                goBack();// 返回前一个页面
                return true;
            }
            return false;
        });

        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // The app does not fetch downloads itself: the URL goes out as an ACTION_VIEW intent
            // for another app to handle.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        });

    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void init() {


        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(false);

        webSettings.setSaveFormData(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true); // 可以读取文件

        //设置可以支持缩放
        webSettings.setSupportZoom(true);

        //设置是否支持多窗口
        webSettings.setSupportMultipleWindows(true);

        //设置视频播放不需要用户手势引发
        webSettings.setMediaPlaybackRequiresUserGesture(false);


        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        setDrawingCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21; where it applies, HTTP subresources on
        // HTTPS pages are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setUserAgentString(webSettings);

        // The clients are created here, before any listener can be added, because
        // addOnWebViewCallBackListener dereferences both.
        client = new CustomWebViewClient();
        setWebViewClient(client);

        chromeClient = new CustomWebChromeClient();
        setWebChromeClient(chromeClient);

        // One bridge object is exposed under two JavaScript names, so calls through either name
        // share its page URL and image state.
        jsInterface = new JavascriptInterFace(CustomWebView.this);
        addJavascriptInterface(jsInterface, "Crazy");
        addJavascriptInterface(jsInterface, "bzinner");


    }

    public void setUserAgentString(WebSettings webSettings) {

        // The current default user agent is passed to UserAgentHelper, which builds the
        // replacement string from it.
        webSettings.setUserAgentString(UserAgentHelper.INSTANCE.buildUserAgent(getContext(), webSettings.getUserAgentString()));
    }

    /**
     * Both clients drop a null listener, but a null still clears the field that setRefreshEnable
     * uses.
     */
    public void addOnWebViewCallBackListener(OnWebViewCallBackListener listener) {
        this.listener = listener;
        client.addOnWebViewCallBackListeners(listener);
        chromeClient.addOnWebViewCallBackListeners(listener);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHor || super.canScrollHorizontally(direction);
    }

    public JavascriptInterFace getLocalObject() {
        return jsInterface;
    }

    @Override
    public void loadUrl(String url) {
        // Online, normal HTTP caching applies; offline, LOAD_CACHE_ELSE_NETWORK serves any cached
        // copy even if it has expired. The mode stays on the settings until the next load. The
        // javascript: URLs sent by WebViewUtil also pass through here.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        super.reload();
    }

    /**
     * 该WebView是否可横向滑动
     *
     * @param canScrollHor 是否可滑动
     */
    public void setCanScrollHor(boolean canScrollHor) {
        this.canScrollHor = canScrollHor;
    }

    public void setRefreshEnable(boolean enable) {

        if (listener != null) {
            listener.onRefreshEnable(enable);
        }
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initEvent();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initEvent();
    }
}
