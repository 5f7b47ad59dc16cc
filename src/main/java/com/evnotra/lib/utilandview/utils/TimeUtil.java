package com.evnotra.lib.utilandview.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting and comparison.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern, e.g. "HH:mm".
     */
    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The current time in whole seconds since the epoch.
     */
    public static int getCurrentSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Whether two times, in seconds since the epoch, fall on the same calendar day in the default
     * time zone.
     */
    public static boolean isSameDay(int seconds1, int seconds2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(seconds1 * 1000L);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(seconds2 * 1000L);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
