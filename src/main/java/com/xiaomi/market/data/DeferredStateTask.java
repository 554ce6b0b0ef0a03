/*
 * Tracks a task's progress from DelegatingNotifiable callbacks and passes a derived ready flag on
 * to the superclass. Every callback goes through mergeState before calling super, so super always
 * sees the updated ready value. onConfigChanged sets waiting to !finished; a call that is not
 * finished marks the task failed and stores its error code. onStateChanged ends the task.
 * Subclasses hook onStateUpdated.
 */
package com.xiaomi.market.data;

public abstract class DeferredStateTask extends DelegatingNotifiable {
	public boolean waiting = false;
	public boolean finished = false;
	public boolean cancelled = false;
	public int errorCode = 0;
	protected boolean ready = false;
	protected boolean stateFlag = false;
	public boolean sticky = false;
	public boolean keepPending = false;
	public boolean ended = false;
	public boolean failed = false;

	@Override
	public void onConfigChanged(boolean state, boolean finished, boolean cancelled, int errorCode) {
        this.cancelled = cancelled;
        this.finished = finished;
        waiting = !finished;
        mergeState(state);
        if (finished) {
            super.onConfigChanged(ready, finished, cancelled, errorCode);
        } else {
            failed = true;
            this.errorCode = errorCode;
            super.onConfigChanged(ready, finished, cancelled, errorCode);
            onStateUpdated();
        }
	}

	@Override
	public void onStateChanged(boolean state) {
        finished = true;
        waiting = false;
        ended = true;
        mergeState(state);
        super.onStateChanged(ready);
        onStateUpdated();
	}

	@Override
	public void onRetry(boolean state, boolean finished) {
        this.finished = finished;
        mergeState(state);
        super.onRetry(state, finished);
        onStateUpdated();
	}

	public boolean isReady() {
		return ready;
	}

	public void onStateUpdated() {
	}

	/**
	 * Example: when sticky, calls with true and then false leave stateFlag true. When keepPending
	 * is set and waiting, a true flag leaves ready unchanged, but a false flag still passes
	 * through.
	 */
	public void mergeState(boolean state) {
        if (sticky) {
            stateFlag = (state | stateFlag);
        } else {
            stateFlag = state;
        }
        // While pending, a set flag is held back until waiting ends
        if (!keepPending || !stateFlag || !waiting) {
            ready = stateFlag;
        }
	}
}
