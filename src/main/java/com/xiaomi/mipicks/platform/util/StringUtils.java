/*
 * Static text helpers built on Android's TextUtils: null-safe equality, an empty check, a
 * case-blind "true" test, joining only the non-empty parts, and formatting epoch milliseconds as a
 * date string.
 */
package com.xiaomi.mipicks.platform.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class StringUtils {
    public static boolean textEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsAny(CharSequence x, CharSequence... elements) {
        // With no elements the loop never runs and the result is false, while a null x matches a
        // null element.
        for (CharSequence e : elements) {
            if (textEquals(x, e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将时间戳转化为指定格式的时间字符串
     */
    public static String formatTime(long timestamp, String pattern) {
        try {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date date = new Date(timestamp);
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "--";
        }
    }

    public static boolean isTextEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isTrueString(String s) {
        // Null gives false, and any casing such as "TRUE" gives true.
        return "true".equalsIgnoreCase(s);
    }

    public static String joinNonEmpty(CharSequence delim, CharSequence... elements) {
        List<CharSequence> nonEmpty = CollectionUtils.newArrayList();
        // For example, delim "," with "a", "", null, "b" gives "a,b". When every part is empty,
        // the result is an empty string.
        for (CharSequence e : elements) {
            if (!isTextEmpty(e)) {
                nonEmpty.add(e);
            }
        }
        return TextUtils.join(delim, nonEmpty);
    }
}
