/*
 * Exposes native functions to page JavaScript through @JavascriptInterface methods, which WebView
 * calls on a background thread. CustomWebView registers one instance per view under two script
 * names. CustomWebViewClient keeps pageUrl current, and that URL decides whether getBZToken hands
 * out the stored access token. Page calls report device details, test URL schemes, post share
 * content through EventBus, and toggle horizontal scrolling and pull-to-refresh on the host view.
 */
package com.evnotra.energy.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.evnotra.energy.base.BaseActivity;
import com.evnotra.energy.https.ServerConfig;
import com.evnotra.energy.share.ShareContent;
import com.evnotra.energy.util.BatteryOptimizer;
import com.evnotra.energy.util.PreferenceStore;
import com.evnotra.lib.utilandview.utils.DeviceUtils;
import com.evnotra.lib.utilandview.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript与Android交互
 */
public class JavascriptInterFace {

    /**
     * Static, so one value governs every instance: when false, getJson still posts the content but
     * skips shareAction.
     */
    public static boolean isShowShareDialog = true;
    private String[] imgs;
    private Context context;
    private CustomWebView webView;
    /** The page being shown, kept by the client on the UI thread: page calls come on another thread. */
    private volatile String pageUrl;

    public JavascriptInterFace(CustomWebView webView) {
        this.context = webView.getContext();
        this.webView = webView;

    }

    private boolean checkWebView() {
        return webView != null;
    }

    /**
     * 补全分享内容
     *
     * @param content 要分享的内容
     */
    private void shareAction(final ShareContent content) {
        // WebView getters such as getTitle and getUrl must run on the UI thread, so blanks are
        // filled in a task posted to the view's handler. A missing title and a missing content
        // both default to the page title.
        webView.getHandler().post(() -> {
            if (TextUtils.isEmpty(content.getTitle())) {
                content.setTitle(webView.getTitle());
            }
            if (TextUtils.isEmpty(content.getContent())) {
                content.setContent(webView.getTitle());
            }
            if (TextUtils.isEmpty(content.getImage())) {
                content.setImage("https://img.example/images/default_share.jpg");
            }

            if (TextUtils.isEmpty(content.getUrl())) {
                content.setUrl(webView.getUrl());
            }

            Object supportFragmentManager = null;
            if (context instanceof Activity) {
                supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            }

        });
    }

    @JavascriptInterface
    public String bzAppCallback() {

        return "dsfdsfdsfsdf";
    }

    /**
     * 给js调用，上传图片
     */
    @JavascriptInterface
    public void uploadImage(String fileName, String type) {

        // The view's context must be a BaseActivity, or the cast throws ClassCastException.
        WebViewUtil.uploadImage2Web(((BaseActivity) webView.getContext()), webView);
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    @JavascriptInterface
    public String getUploadImage() {
        String value = "";
        if (imgs != null) {
            // Arrays.toString produces bracketed, comma-space text rather than JSON:
            // {"a.jpg","b.jpg"} becomes "[a.jpg, b.jpg]", and null images give an empty string.
            value = Arrays.toString(imgs);
        }
        return value;
    }

    @JavascriptInterface
    public int getSchemeCanOpen(String sch) {
        // An empty string, or one without "://", returns 0 with no lookup. Otherwise the result is
        // 1 if at least one activity resolves the ACTION_VIEW intent built from the string.
        if (TextUtils.isEmpty(sch) || !sch.contains("://")) {
            return 0;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(sch + "ss"));

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_META_DATA);
        return (list.size() > 0 ? 1 : 0);
    }

    @JavascriptInterface
    public String getPhoneInfo() {
        // Builds the same device fields that WebViewUtil sends as crazyPhoneInformation, minus
        // timezone; if a put throws, the fields added so far are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", "Android");
            jsonObject.put("mobileversion", DeviceUtils.getSystemVersion());
            jsonObject.put("mobiletype", DeviceUtils.getModel());
            jsonObject.put("version", DeviceUtils.getVersionCode(context));
            jsonObject.put("network", DeviceUtils.isWifi(context) ? "WIFI" : "MOBILE");
            jsonObject.put("appversion", DeviceUtils.getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 给js调用，传入分享的内容
     *
     * @param json JSON格式的分享的内容
     */
    @JavascriptInterface
    public void getJson(String json, boolean isEncoded) {
        try {
            // URL decoding turns %XX escapes into UTF-8 text and '+' into a space, so
            // %7B%22a%22%3A1%7D becomes {"a":1}.
            if (isEncoded && json != null) {
                json = URLDecoder.decode(json, "UTF-8");
            }
            if (!TextUtils.isEmpty(json)) {
                final ShareContent content = new Gson().fromJson(json, ShareContent.class);
                // Posted sticky, so a subscriber that registers later still receives the latest
                // content.
                EventBus.getDefault().postSticky(content);

                // checkOauth runs when getWeixinLogin() is 1 or the type equals
                // WebType.weixinLogin. Otherwise shareAction runs, but only if isShowShareDialog
                // is true.
                if (content.getWeixinLogin() == 1 || content.getType().equals(ShareContent.WebType.weixinLogin.toString())) {
                    checkOauth(content);
                } else if (isShowShareDialog) {
                    shareAction(content);
                }

                // A debug value of 1 shows the decoded JSON in a non-cancelable dialog titled with
                // the share title.
                if (content.getDebug() == 1) {
                    new AlertDialog.Builder(context)
                            .setTitle(content.getTitle())
                            .setMessage(json)
                            .setPositiveButton(android.R.string.ok, null)
                            .setCancelable(false)
                            .create()
                            .show();
                }

            } else {
                ToastUtils.showToast("分享出错，请刷新后再试");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void checkOauth(ShareContent shareContent) {
    }

    /**
     * pageUrl is whatever the last onPageStarted recorded; a page that isn't the app's own gets an
     * empty string rather than null.
     */
    @JavascriptInterface
    public String getBZToken() {
        // Only the app's own pages get the user's token.
        return ServerConfig.INSTANCE.isOwnPage(pageUrl) ? PreferenceStore.INSTANCE.getAccessToken() : "";
    }


    private void loginWithWeChat(Activity activity) {
    }

    private void getAccessToken(final Activity activity, final String userid, String wxappid) {

    }

    @JavascriptInterface
    public void bzBatteryOptimize() {
        BatteryOptimizer.INSTANCE.requestIgnoreBatteryOptimization(context);
    }

    @JavascriptInterface
    public boolean bzIsIgnoreBatteryOptimize() {
        return BatteryOptimizer.INSTANCE.isIgnoringBatteryOptimizations(context);
    }

    @JavascriptInterface
    public void openTouch() {
        if (checkWebView()) {
            // openTouch clears the flag and leaves the scroll check to WebView's own logic;
            // closeTouch sets it, so the view reports that it can scroll horizontally in every
            // case.
            webView.setCanScrollHor(false);
        }
    }

    @JavascriptInterface
    public void closeTouch() {
        if (checkWebView()) {
            webView.setCanScrollHor(true);
        }
    }

    @JavascriptInterface
    public void bzHideHeaderRefresh(String value) {
        if (checkWebView()) {
            // Only the exact, case-sensitive "YES" disables refresh; "yes", null or any other
            // value enables it. The request reaches only the listener that CustomWebView stored
            // last.
            webView.setRefreshEnable(!"YES".equals(value));
        }
    }
}
