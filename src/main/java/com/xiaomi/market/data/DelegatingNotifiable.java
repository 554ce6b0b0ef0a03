/*
 * Base listener that forwards every update callback to an optional next listener, so listeners can
 * be chained. With no next listener set, the callbacks do nothing. onProgress is final and goes
 * through onConfigChanged with force false, so a subclass that overrides onConfigChanged also sees
 * progress.
 */
package com.xiaomi.market.data;

public abstract class DelegatingNotifiable implements UpdateStateListener {
    private UpdateStateListener next;

    @Override
    public void onConfigChanged(boolean hasData, boolean hasNext, boolean force, int errorCode) {
        UpdateStateListener updateStateListener = this.next;
        if (updateStateListener != null) {
            updateStateListener.onConfigChanged(hasData, hasNext, force, errorCode);
        }
    }

    @Override
    public final void onProgress(boolean hasData, boolean hasNext, int errorCode) {
        onConfigChanged(hasData, hasNext, false, errorCode);
    }

    @Override
    public void onRetry(boolean hasData, boolean loading) {
        UpdateStateListener updateStateListener = this.next;
        if (updateStateListener != null) {
            updateStateListener.onRetry(hasData, loading);
        }
    }

    @Override
    public void onStateChanged(boolean state) {
        UpdateStateListener updateStateListener = this.next;
        if (updateStateListener != null) {
            updateStateListener.onStateChanged(state);
        }
    }

    /**
     * Returns the listener it was given, so setNext calls can be chained to build a longer list.
     * Passing null ends the chain here.
     */
    public UpdateStateListener setNext(UpdateStateListener updateStateListener) {
        this.next = updateStateListener;
        return updateStateListener;
    }
}
