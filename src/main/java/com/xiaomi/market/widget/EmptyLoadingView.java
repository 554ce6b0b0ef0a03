/*
 * Loading overlay that inflates its progress and result layouts into itself and shows them
 * according to loadState. When loadState reports an update, updateVisibility chooses which child
 * is shown and whether the whole view is visible. setSelfVisible passes each actual visibility
 * change, with the ready flag, to an optional listener.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.DeferredStateTask;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.LogUtils;

public class EmptyLoadingView extends BaseLoadingView {

    public interface VisibilityChangeListener {
        void onVisibilityChanged(boolean visible, boolean stateReady);
    }

    private boolean noLoadingMore = false;

    /**
     * Only onStateUpdated adds behavior; the other overrides just call through.
     */
    public final DeferredStateTask loadState = new DeferredStateTask() {
        @Override
        public void onStateChanged(boolean force) {
            super.onStateChanged(force);
        }

        @Override
        public void onConfigChanged(boolean isLoading, boolean forceInvisible, boolean forceGone,
                                       int alpha) {
            super.onConfigChanged(isLoading, forceInvisible, forceGone, alpha);
        }

        @Override
        public void onStateUpdated() {
            super.onStateUpdated();
            updateVisibility();
        }
    };

    private VisibilityChangeListener visibilityCallback;

    public EmptyLoadingView(Context context) {
        this(context, null);
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both layouts become children so the base class can find the progress container and
        // result view by ID.
        LayoutInflater.from(context).inflate(R.layout.loading_progress, this);
        LayoutInflater.from(context).inflate(R.layout.loading_result, this);
    }
    private void showProgress() {
        super.setProgressVisible(true);
    }

    private void showUnsupported() {
        ExceptionReporter.report("not supproted in discover");
    }


    private void updateVisibility() {
        // When finished and not ready it shows the spinner; once ready it stays visible only if
        // noLoadingMore is false, and then reports that case as unsupported.
        if (loadState.finished) {
            setResultVisible(false);
            if (!loadState.isReady()) {
                setSelfVisible(true);
                showProgress();
            } else {
                setSelfVisible(!noLoadingMore);
                if (!noLoadingMore) {
                    showUnsupported();
                }
            }
        } else {
            // Otherwise the result view replaces the progress, and the overlay hides once ready.
            setSelfVisible(!loadState.isReady());
            setProgressVisible(false);
            setResultVisible(true);
            // The result view is updated unless the state is ready and noLoadingMore is set.
            if (!loadState.isReady() || !noLoadingMore) {
                loadResultView.onResult(loadState.isReady(), loadState.errorCode);
            }
        }
    }

    private void setSelfVisible(boolean visible) {
        boolean curVisible = (getVisibility() == VISIBLE);
        // Acts only on an actual change, so the listener is not called repeatedly; hiding uses
        // GONE.
        if (curVisible != visible) {
            if (AppFlags.isStaging) {
                LogUtils.verbose("EmptyLoadingView", "setLoadingViewVisible: " + curVisible + " -> " + visible);
            }
            super.setVisibility(visible ? VISIBLE : GONE);
            if (visibilityCallback != null) {
                visibilityCallback.onVisibilityChanged(visible, loadState.isReady());
            }
        }
    }

    public void setNoLoadingMore(boolean noLoadingMore) {
        // Takes effect at the next state update; visibility is not refreshed here.
        this.noLoadingMore = noLoadingMore;
    }

    public void setVisibilityChangeCallback(VisibilityChangeListener callback) {
        visibilityCallback = callback;
    }
}
