package com.xiaomi.market.util;

/**
 * The name part of the code uses for StringUtils: text checks, file sizes, dates and spannables
 * all come from StringUtils.
 */
public abstract class FormatUtils extends StringUtils {
}
