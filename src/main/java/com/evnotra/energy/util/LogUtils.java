package com.evnotra.energy.util;

import android.util.Log;

/**
 * Writes a message to the log output at error level; long texts are split, since logcat cuts
 * each entry at about 4000 characters.
 */
public class LogUtils {
    private static final String TAG = "Energy";
    private static final int MAX_LENGTH = 4000;

    public static void log(String message) {
        if (message == null) {
            return;
        }
        for (int start = 0; start < message.length(); start += MAX_LENGTH) {
            Log.e(TAG, message.substring(start, Math.min(message.length(), start + MAX_LENGTH)));
        }
    }
}
