package com.evnotra.lib.utilandview.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evnotra.energy.EnergyApplication;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(EnergyApplication.Companion.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            // Calls from JavaScript bridges and other worker threads are shown on the main thread.
            MAIN_HANDLER.post(() -> showToast(text));
        }
    }
}
