/*
 * Helpers for page injection and image saving. insertData, called by SimpleOnWebViewCallBack when
 * a page finishes, defines two global JavaScript string variables by loading javascript: URLs. The
 * first is crazyjson, holding the serialized access token, set only on pages ServerConfig accepts
 * as the app's own. The second is crazyPhoneInformation, holding device details.
 * showSaveImageDialog, started by a long press, offers to download the pressed image through Glide
 * and save it to the gallery.
 */
package com.evnotra.energy.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evnotra.energy.GlideUtils;
import com.evnotra.energy.base.BaseActivity;
import com.evnotra.energy.entity.AccessToken;
import com.evnotra.energy.https.ServerConfig;
import com.evnotra.energy.util.PreferenceStore;
import com.evnotra.energy.util.Tools;
import com.evnotra.lib.utilandview.utils.DeviceUtils;
import com.evnotra.lib.utilandview.utils.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtil {

    public static final String MENU_ITEM_OPEN_IN_WEBBROWER = "在浏览器打开";
    public static final String MENU_ITEM_SHARE = "分享";
    public static final String MENU_ITEM_REFRESH = "刷新";
    public static final String MENU_ITEM_COPY = "复制链接";

    public static void uploadImage2Web(final BaseActivity activity, final WebView view) {
    }

    public static void insertData(Context context, WebView view) {
        insertToken(context, view);
        insertPhoneInformation(context, view);
    }


    /**
     * 插入phoneInformation对象
     */
    @Deprecated
    public static void insertPhoneInformation(Context context, WebView view) {
        String content = getFeedBackJsonStr(context);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The JSON is wrapped in single quotes, so the page gets a string to parse, for example
        // var crazyPhoneInformation='{"mobile":"Android",...}'.
        view.loadUrl("javascript:var crazyPhoneInformation=" + "'" + content + "'");
    }

    @Deprecated
    private static void insertToken(Context context, WebView view) {
        // Checks the URL currently in the view, so the token is written only into pages
        // ServerConfig recognizes as the app's own.
        if (!ServerConfig.INSTANCE.isOwnPage(view.getUrl())) {
            return;
        }
        final AccessToken accessToken = new AccessToken(PreferenceStore.INSTANCE.getAccessToken());
        view.loadUrl("javascript:var crazyjson=" + "'" + new Gson().toJson(accessToken) + "'");
    }

    private static String getFeedBackJsonStr(Context context) {
        // The same fields as JavascriptInterFace.getPhoneInfo plus the stored origin timezone; a
        // failed put still returns the fields added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", "Android");
            jsonObject.put("mobiletype", DeviceUtils.getModel());
            jsonObject.put("mobileversion", DeviceUtils.getSystemVersion());
            jsonObject.put("appversion", DeviceUtils.getVersionName(context));
            jsonObject.put("version", DeviceUtils.getVersionCode(context));
            jsonObject.put("network", DeviceUtils.isWifi(context) ? "WIFI" : "MOBILE");
            jsonObject.put("timezone", PreferenceStore.INSTANCE.getOriginTimeZone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 长按的时候图片保存
     */
    public static void showSaveImageDialog(final CustomWebView webView) {
        // Only plain images and images inside links qualify, and for both hit types getExtra holds
        // the image URL used below.
        WebView.HitTestResult result = webView.getHitTestResult();
        //是否是图片
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setTitle("提示");
            builder.setMessage("保存图片到相册");
            builder.setPositiveButton("确认", ((dialog, which) -> {
                final String url = result.getExtra();

                // Memory and disk caches are both skipped, so the bitmap is fetched fresh. The
                // file name is the current epoch milliseconds followed by .png.
                GlideUtils.with(webView).asBitmap()
                        .load(url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Tools.saveBitmapToGallery(webView.getContext(), resource,
                                        System.currentTimeMillis() + ".png");
                                ToastUtils.showToast("保存成功");
                            }
                        });

            }));

            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
    }

}
