package com.evnotra.energy.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Decides which links the WebView loads itself. Web pages (http/https) and WebView-internal
 * schemes stay in the WebView; any other scheme (tel:, mailto:, market:, app links) is handed to
 * the system with an ACTION_VIEW intent.
 */
public class WebUrlHandler {

    /**
     * @return true when the url was taken away from the WebView, false to let the WebView load it
     */
    public static boolean shouldOverrideUrl(Context context, WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("file") || scheme.equals("data")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
