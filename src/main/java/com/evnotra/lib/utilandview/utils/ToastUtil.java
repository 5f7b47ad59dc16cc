package com.evnotra.lib.utilandview.utils;

/**
 * The same toast as {@link ToastUtils}, under the name Kotlin callers use.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }
}
