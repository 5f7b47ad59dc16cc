/*
 * Adapts WebChromeClient events into calls on a list of registered OnWebViewCallBackListener
 * objects. New-window requests, load progress and page titles each go to every listener in
 * registration order. It also raises the local database quota and hides console messages. It holds
 * the file-chooser callbacks, and after a chooser started with REQUEST_FILE_CHOOSER returns, the
 * host activity can call parseResult to turn the picked file into a copied Uri.
 */
package com.evnotra.energy.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evnotra.lib.utilandview.utils.FileUtils;

import java.util.ArrayList;

public class CustomWebChromeClient extends WebChromeClient {

    private Uri mCapturedImageURI = null;
    /**
     * Filled by addOnWebViewCallBackListeners, which drops null arguments, so the loops below
     * never see a null entry; a listener added twice is notified twice.
     */
    private ArrayList<OnWebViewCallBackListener> onWebViewCallBackListeners;
    /**
     * Both file-chooser callbacks are only stored here and handed back through the getters;
     * nothing in this class invokes them.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageApi21;

    /**
     * 拍照或打开照片
     */
    public static final int REQUEST_FILE_CHOOSER = 2888;

    public CustomWebChromeClient() {
        onWebViewCallBackListeners = new ArrayList<>();
    }

    public void addOnWebViewCallBackListeners(OnWebViewCallBackListener onWebViewCallBackListener) {
        if (onWebViewCallBackListener != null) {
            onWebViewCallBackListeners.add(onWebViewCallBackListener);
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageApi21() {
        return uploadMessageApi21;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Only a user-initiated request for a full window, not a dialog, reaches the listeners.
        // requestFocusNodeHref fills the obtained Message's data bundle with the focused link
        // under the key "url". Returning false tells WebView that no window was created, so the
        // page stays in this view.
        if (!isDialog && isUserGesture) {
            Message href = view.getHandler().obtainMessage();
            view.requestFocusNodeHref(href);
            String url = href.getData().getString("url");

            for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
                l.onCreateWindow(view, resultMsg, url);
            }

            return false;
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks each console message as handled, so WebView does not log page
        // console output itself.
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        //扩大至5M
        long MAX_QUOTA = 1024 * 1024 * 5;
        // 1024 * 1024 * 5 = 5,242,880 bytes is granted, whatever currentQuota or estimatedSize ask
        // for.
        quotaUpdater.updateQuota(MAX_QUOTA);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
            l.onProgress(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        for (OnWebViewCallBackListener l : onWebViewCallBackListeners) {
            l.onReceivedTitle(view, title);
        }
    }

    public Uri parseResult(Activity activity, int resultCode, Intent intent) {

        // Any result other than RESULT_OK, such as a cancelled chooser, yields null. A null intent
        // falls back to mCapturedImageURI; otherwise the intent's data Uri is used. That Uri is
        // resolved to a file path, the file is copied under the Crazy folder of the external
        // storage root, and the Uri returned by FileUtils.copyToDir is the result.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (intent != null) {
                uri = intent.getData();
            } else {
                uri = mCapturedImageURI;
            }

            String path = FileUtils.getPath(activity, uri);

            return FileUtils.copyToDir(activity, path, Environment.getExternalStorageDirectory().getPath()
                    + "/Crazy");
        }
        return null;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;

    }

    public void setUploadMessageApi21(ValueCallback<Uri[]> uploadMessage) {
        uploadMessageApi21 = uploadMessage;

    }
}
