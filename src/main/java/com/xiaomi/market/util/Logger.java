package com.xiaomi.market.util;

/**
 * The name part of the code uses for LogUtils.
 */
public abstract class Logger extends LogUtils {
}
