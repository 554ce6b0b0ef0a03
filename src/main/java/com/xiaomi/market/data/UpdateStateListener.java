/*
 * Declares four callbacks for update state, progress, retries and configuration, passing boolean
 * flags and an int.
 */
package com.xiaomi.market.data;

public interface UpdateStateListener {
    void onConfigChanged(boolean first, boolean second, boolean third, int value);

    void onProgress(boolean first, boolean second, int value);

    void onRetry(boolean first, boolean second);

    void onStateChanged(boolean state);
}
