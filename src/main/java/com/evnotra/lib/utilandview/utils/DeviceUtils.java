/*
 * Reads facts about the device and the installed app, keeping no state, so each call reads them
 * afresh. Release and model come straight from Build fields, version name and code from the
 * package info through AppInfoUtils, and the Wi-Fi check from the system connectivity service.
 */
package com.evnotra.lib.utilandview.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Device and app facts reported to web pages.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Android release, e.g. "11".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = AppInfoUtils.getPackageInfo(context);
        // A missing package gives 0, and the long version code is cast to int, which keeps only
        // its low 32 bits.
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    /**
     * Whether the active network is Wi-Fi.
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null info (no active network) gives false, and so does a connected network of another
        // type such as mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
