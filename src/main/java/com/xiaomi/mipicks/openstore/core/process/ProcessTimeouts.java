/*
 * Holds one fixed timeout of 5000 milliseconds, read through a static getter.
 */
package com.xiaomi.mipicks.openstore.core.process;

public abstract class ProcessTimeouts {

    private static final long TIMEOUT_MS = 5000L;

    public static final long getTimeoutMs() {
        return TIMEOUT_MS;
    }
}
