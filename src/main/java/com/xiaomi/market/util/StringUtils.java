/*
 * Static text helpers: building spannables with a trailing icon, comparing and parsing strings,
 * and formatting byte sizes, speeds, dates and durations through localized unit resources. Other
 * helpers render simple HTML and join or trim strings. The size formatters share strict thresholds
 * at powers of 1024 and a caller-chosen number of decimals.
 */
package com.xiaomi.market.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.xiaomi.discover.R;
import app.AppGlobals;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class StringUtils {

    public static Spannable createIconSpannable(Context context,
                                                String msg, int iconResId) {
        // A width and height of -1 make the icon use its intrinsic size.
        return createIconSpannableWithSize(context, msg, iconResId, -1, -1);
    }

    public static Spannable createIconSpannableWithSize(Context context,
                                                        String msg, int iconResId, int iconWidth, int iconHeight) {
        Spannable spannable = new SpannableString(msg);
        Drawable icon = ContextCompat.getDrawable(context, iconResId);
        if (icon != null) {
            // A negative width replaces both dimensions with the intrinsic ones, even if a valid
            // height was passed.
            if (iconWidth < 0) {
                iconWidth = icon.getIntrinsicWidth();
                iconHeight = icon.getIntrinsicHeight();
            }
            icon.setBounds(0, 0, iconWidth, iconHeight);
            ImageSpan span = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE);
            // The image covers only the last character of msg, so msg must be non-empty; an empty
            // one gives a start of -1. If the drawable cannot be loaded, the text comes back with
            // no span.
            spannable.setSpan(span, msg.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static boolean isEqual(CharSequence l, CharSequence r) {
        return TextUtils.equals(l, r);
    }

    /**
     * With no candidates the loop is skipped and false is returned; a null target matches a null
     * candidate.
     */
    public static boolean isEqualToAny(CharSequence target, CharSequence... compareTo) {
        for (CharSequence s : compareTo) {
            if (isEqual(target, s))
                return true;
        }
        return false;
    }

    /**
     * Case-insensitive: "TRUE" gives true, "False" gives false, and null or any other text gives
     * null.
     */
    public static Boolean parseBoolean(String value) {
        if (StringUtils.isTrue(value)) {
            return true;
        } else if (StringUtils.isFalse(value)) {
            return false;
        } else {
            return null;
        }
    }

    public static String formatFileSize(long fileSize) {
        return formatFileSizeWithPrecision(fileSize, 1);
    }

    public static String formatFileSizeWithPrecision(long fileSize, int precision) {
        if (fileSize < 0) {
            return "";
        }

        final String content;
        final int unit;
        // Negative sizes return an empty string. The thresholds are strict: exactly 1024 prints as
        // 1024 bytes, while 1536 with precision 1 prints 1.5 in kilobytes.
        if (fileSize > 1024 * 1024) {
            // Precision is spliced into the pattern (2 gives "%.2f"), and the default locale
            // decides the decimal separator.
            content = String.format("%." + precision + "f", fileSize * 1.0 / (1024 * 1024));
            unit = R.string.size_unit_megabyte;
        } else if (fileSize > 1024) {
            content = String.format("%." + precision + "f", fileSize * 1.0 / 1024);
            unit = R.string.size_unit_kilobyte;
        } else {
            content = String.valueOf(fileSize);
            unit = R.string.size_unit_byte;
        }
        return AppGlobals.getApplication().getString(unit, content);
    }

    public static String formatFileSizeWithPrecisions(long fileSize, int precisionGB, int precision) {
        if (fileSize < 0) {
            return "";
        }

        final String content;
        final int unit;
        // Only the gigabyte branch uses precisionGB; smaller units use precision.
        if (fileSize > 1024 * 1024 * 1024) {
            content = String.format("%." + precisionGB + "f", fileSize * 1.0 / (1024 * 1024 * 1024));
            unit = R.string.size_unit_gigabyte;
        } else if (fileSize > 1024 * 1024) {
            content = String.format("%." + precision + "f", fileSize * 1.0 / (1024 * 1024));
            unit = R.string.size_unit_megabyte;
        } else if (fileSize > 1024) {
            content = String.format("%." + precision + "f", fileSize * 1.0 / 1024);
            unit = R.string.size_unit_kilobyte;
        } else {
            content = String.valueOf(fileSize);
            unit = R.string.size_unit_byte;
        }
        return AppGlobals.getApplication().getString(unit, content);
    }

    public static String formatDateTime(long timeMillis) {

        int flags = DateUtils.FORMAT_ABBREV_MONTH |
                DateUtils.FORMAT_SHOW_YEAR;
        // Formats in the device's default time zone, with an abbreviated month and the year.
        return DateUtils.formatDateTime(AppGlobals.getApplication(), timeMillis, flags);
    }

    public static CharSequence fromHtml(String html) {
        try {
            // Newlines become <br> because HTML parsing would otherwise collapse them into spaces.
            // On any failure, including a null html, the input is logged and returned as is.
            return Html.fromHtml(html.replaceAll("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
        } catch (Exception e) {
            LogUtils.errorMessage("TextUtils", "failed to parse html: " + html);
            return html;
        }
    }

    public static String formatFileSizeShort(long fileSize) {
        return formatFileSizeShortWithPrecision(fileSize, 1);
    }

    public static String formatFileSizeShortWithPrecision(long fileSize, int precision) {
        if (fileSize < 0) {
            return "";
        }

        final String content;
        final int unit;
        if (fileSize > 1024 * 1024 * 1024) {
            // Locale.ENGLISH keeps a dot as the decimal separator, unlike
            // formatFileSizeWithPrecision; megabytes and kilobytes use the short unit strings.
            content = String.format(Locale.ENGLISH, "%." + precision + "f", fileSize * 1.0 / (1024 * 1024 * 1024));
            unit = R.string.size_unit_gigabyte;
        } else if (fileSize > 1024 * 1024) {
            content = String.format(Locale.ENGLISH, "%." + precision + "f", fileSize * 1.0 / (1024 * 1024));
            unit = R.string.size_unit_megabyte_short;
        } else if (fileSize > 1024) {
            content = String.format(Locale.ENGLISH, "%." + precision + "f", fileSize * 1.0 / 1024);
            unit = R.string.size_unit_kilobyte_short;
        } else {
            content = String.valueOf(fileSize);
            unit = R.string.size_unit_byte;
        }
        return AppGlobals.getApplication().getString(unit, content);
    }

    public static String formatSpeed(long speedByte, int precision) {
        // Reuses the long-form size format, which has no gigabyte unit: 2 GiB per second with
        // precision 1 prints 2048.0 in megabytes.
        return formatFileSizeWithPrecision(speedByte, precision) + "/s";
    }

    /**
     * @brief format time duration, its not the same as the date time
     */
    public static String formatDuration(long timeMillis) {
        StringBuilder result = new StringBuilder();

        // The sign is written separately, so the patterns below only ever see a non-negative
        // value.
        if (timeMillis < 0) {
            result.append("-");
            timeMillis = Math.abs(timeMillis);
        }

        String datePattern;
        // Examples: 45,500 ms gives "45.500s" and 90,000 ms gives "00:01:30".
        if (timeMillis < DateUtils.MINUTE_IN_MILLIS) {
            // timeMillis < 1 minute
            datePattern = "ss.SSS's'";
        } else if (timeMillis < DateUtils.SECOND_IN_MILLIS * 60 * 60 * 24) {
            // timeMillis < 1 day
            datePattern = "HH:mm:ss";
        } else {
            timeMillis = timeMillis - DateUtils.SECOND_IN_MILLIS * 60 * 60 * 24;// day in year starts at 1, so take one day off
            // Example: 90,000,000 ms (25 hours) becomes 3,600,000 after the subtraction, which
            // formats as "1d 01:00:00".
            datePattern = "D'd' HH:mm:ss";
        }
        return result.append(formatTimeWithPattern(timeMillis, datePattern)).toString();
    }

    /**
     * context in "GMT" default
     *
     * @return return formated string
     */
    public static String formatTimeWithPattern(long timeMillis, String pattern) {
        SimpleDateFormat formater;
        try {
            formater = new SimpleDateFormat(pattern);
            // GMT keeps an elapsed time from being shifted by the local offset, so 0 formats as
            // midnight. An invalid pattern lands in the catch and yields "--".
            formater.setTimeZone(TimeZone.getTimeZone("GMT"));

            return formater.format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "-" + "-";
    }

    public static String formatDefaultDateTime(long timeMillis) {
        return formatDateWithPattern(timeMillis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateWithPattern(long timeMillis, String pattern) {
        DateFormat formater;
        try {
            // Unlike formatTimeWithPattern, this uses the default time zone, so it shows local
            // wall-clock time; an invalid pattern also yields "--".
            formater = new SimpleDateFormat(pattern);
            return formater.format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "-" + "-";
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isFalse(String value) {
        return "false".equalsIgnoreCase(value);
    }

    public static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    public static String joinIterable(CharSequence delimiter, Iterable tokens) {
        return TextUtils.join(delimiter, tokens);
    }

    public static String joinArray(CharSequence delimiter, Object[] tokens) {
        return TextUtils.join(delimiter, tokens);
    }

    public static String joinNonEmpty(CharSequence delimiter, CharSequence... objects) {
        // Null and empty entries are dropped before joining: delimiter "," with "a", "", null and
        // "b" gives "a,b".
        List<CharSequence> nonEmptyObjects = CollectionUtils.newArrayListOf();
        for (CharSequence object : objects) {
            if (!isEmpty(object)) {
                nonEmptyObjects.add(object);
            }
        }
        return joinIterable(delimiter, nonEmptyObjects);
    }

    /**
     * @throws NullPointerException when str == null || trimChars == null
     */
    public static String trimChars(String str, char[] trimChars) {
        int start = 0;
        int end = str.length() - 1;

        // Advances start past leading characters found in trimChars; continue outer restarts the
        // scan at the next position after each match.
        outer:
        while (start <= end) {
            for (char trimChar : trimChars) {
                if (str.charAt(start) == trimChar) {
                    start++;
                    continue outer;
                }
            }
            break;
        }

        outer:
        while (end >= start) {
            for (char trimChar : trimChars) {
                if (str.charAt(end) == trimChar) {
                    end--;
                    continue outer;
                }
            }
            break;
        }

        // Returns the same instance when nothing was trimmed; an empty str also takes this path,
        // since end is -1. Example: "--ab-" with '-' gives start 2 and end 3, returning "ab".
        if (start == 0 && end == str.length() - 1) {
            return str;
        }
        return str.substring(start, end + 1);
    }
}
