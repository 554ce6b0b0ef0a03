/*
 * Turns a color string into an ARGB int, adding a leading '#' when it is missing and an alpha
 * prefix that defaults to "ff".
 */
package com.xiaomi.mipicks.baseui.utils;

import com.xiaomi.mipicks.platform.util.StringUtils;

import java.util.regex.Pattern;

public abstract class ColorParser {
    private static final float[] ALPHA_THRESHOLDS;
    private static final int[] EMPTY_INTS;

    static {
        EMPTY_INTS = new int[0];
        ALPHA_THRESHOLDS = new float[] {10F, 46F, 115F, 175F, 215F, 260F};
    }

    public static int parseColor(String s) {
        return parseColorWithAlpha(s, null);
    }

    /**
     * s must be non-null, since startsWith is called on it. A string that fails the final check
     * throws NumberFormatException carrying the original input.
     */
    public static int parseColorWithAlpha(String s, String argb) {
        String color;
        if (!s.startsWith("#")) {
            color = (new StringBuilder()).append("#").append(s).toString();
        } else {
            color = s;
        }
        if (StringUtils.isTextEmpty(argb)) {
            argb = "ff";
        }
        if (Pattern.matches("", color)) {
            color = (new StringBuilder()).append("#").append(argb).append(color.substring(3)).toString();
        }
        if (Pattern.matches("", color)) {
            color = (new StringBuilder()).append("#").append(argb).append(color.substring(1)).toString();
        }
        if (!Pattern.matches("", color)) {
            throw new NumberFormatException(s);
        } else {
            // Long.decode reads the '#' prefix as hex, so "#ff112233" gives 0xFF112233L, and
            // intValue keeps the low 32 bits as a negative int.
            return Long.decode(color).intValue();
        }
    }
}
