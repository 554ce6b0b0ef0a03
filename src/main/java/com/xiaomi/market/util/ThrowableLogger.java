package com.xiaomi.market.util;

/**
 * The name part of the code uses for ExceptionReporter.
 */
public abstract class ThrowableLogger extends ExceptionReporter {
}
