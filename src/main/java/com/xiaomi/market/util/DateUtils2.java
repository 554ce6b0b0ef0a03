package com.xiaomi.market.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date checks and formats for the update schedulers, traffic quota and trackers; times are epoch
 * milliseconds, days and months are the device's local ones unless named otherwise.
 */
public abstract class DateUtils2 {

    public static String formatPattern(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The hour of day (0-23) at GMT+8. */
    public static int hoursInDayGMT8(long timeMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private static Calendar local(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    public static boolean isSameDayMillis(long first, long second) {
        Calendar a = local(first);
        Calendar b = local(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonthMillis(long first, long second) {
        Calendar a = local(first);
        Calendar b = local(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** "Today", "Yesterday", "3 days ago" ... for timeMillis as seen at nowMillis. */
    public static String getRelativeDateLabel(long nowMillis, long timeMillis) {
        return DateUtils.getRelativeTimeSpanString(timeMillis, nowMillis, DateUtils.DAY_IN_MILLIS).toString();
    }
}
