package com.evnotra.lib.utilandview.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Status bar and navigation bar colours.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Colours the status bar and the navigation bar, with the content laid out below the status bar.
     *
     * @param statusColorRes colour resource of the status bar
     * @param navColorRes    colour resource of the navigation bar
     * @param lightMode      true for a light bar with dark icons, false for light icons
     */
    @SuppressWarnings("deprecation")
    public static void setSystemBarColors(Activity activity, @ColorRes int statusColorRes, @ColorRes int navColorRes, boolean lightMode) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, statusColorRes));
        window.setNavigationBarColor(ContextCompat.getColor(activity, navColorRes));

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Undoes setTransparentStatusBar: the content goes back below the status bar.
        flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int statusColorRes, @ColorRes int navColorRes, boolean lightMode) {
        setSystemBarColors(activity, statusColorRes, navColorRes, lightMode);
    }

    public static void setColors(Activity activity, @ColorRes int statusColorRes, @ColorRes int navColorRes, boolean lightMode) {
        setSystemBarColors(activity, statusColorRes, navColorRes, lightMode);
    }

    public static void setBarColor(Activity activity, @ColorRes int statusColorRes, @ColorRes int navColorRes, boolean lightMode) {
        setSystemBarColors(activity, statusColorRes, navColorRes, lightMode);
    }

    /**
     * Makes the status bar transparent and lays the content out under it.
     */
    @SuppressWarnings("deprecation")
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(flags);
    }
}
