/*
 * Inflates two configurable layouts into this view, a loading layout and a result layout, and
 * drives its visibility from the loadingNotifier state task. On each onStateUpdated,
 * onStateChanged reads the notifier's finished, ready and error-code values. It then decides
 * whether the view is visible, whether the result view receives the outcome, and whether a
 * secondary progress layout is shown, inflating it on first use. noLoadingMore suppresses that
 * extra progress and the result report once loading is ready.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.DeferredStateTask;
import com.xiaomi.market.data.UpdateStateListener;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ViewUtils2;
import com.xiaomi.market.widget.BaseLoadingView;
import com.xiaomi.market.widget.Refreshable;

/**
 * Shows loading progress and the loading result for secondary content embedded
 * in a parent page. It holds no data view of its own.
 */
public class EmptyLoadingView extends BaseLoadingView {
    /**
     * Read from the EmptyLoading attributes, with loading_progress and loading_result as defaults.
     */
    private int loadingLayoutRes;
    private int resultLayoutRes;

    private boolean noLoadingMore = false;

    public EmptyLoadingView(Context context) {
        this(context, null);
    }

    public interface VisibilityChangeCallback {
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLoading);
        loadingLayoutRes = typedArray.getResourceId(R.styleable.EmptyLoading_progressLayout, R.layout.loading_progress);

        resultLayoutRes = typedArray.getResourceId(R.styleable.EmptyLoading_resultLayout, R.layout.loading_result);

        LayoutInflater.from(context).inflate(loadingLayoutRes, this);
        LayoutInflater.from(context).inflate(resultLayoutRes, this);

        typedArray.recycle();
    }

    private ProgressBar progressBar;
    /**
     * Turns the base progress on and hides the secondary bar, which is still null until
     * showProgress first runs.
     */
    private void showResult() {
        super.setProgressVisible(true);
        ViewUtils2.setViewVisible(progressBar, false);
    }

    private FrameLayout secondaryFrame;
    private void showProgress() {
        // The secondary layout is inflated at most once; later calls reuse the views found the
        // first time.
        if (progressBar == null || secondaryFrame == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.secondary_loading_progress, this);
            progressBar = findViewById(R.id.secondary_progress_view);
            secondaryFrame = findViewById(R.id.secondary_frame_layout);
        }
        super.setProgressVisible(false);
        // The background is cleared while the secondary progress is showing.
        setBackground(null);
        ViewUtils2.setViewVisible(progressBar, true);
    }

    public UpdateStateListener getNotificable() {
        return this.loadingNotifier;
    }

    public OnClickListener getOnRefreshListener() {
        return loadResultView.getOnRefreshListener();
    }

    public FrameLayout getSecondaryFrameLayout() {
        return secondaryFrame;
    }

    public void reload() {
        this.getNotificable().onProgress(false, false, -1);
    }

    /**
     * Only onStateUpdated adds behaviour: after the base class updates its state, it calls back
     * into the outer view.
     */
    public final DeferredStateTask loadingNotifier = new DeferredStateTask() {
        @Override
        public void onStateChanged(boolean wasFinished) {
            super.onStateChanged(wasFinished);
        }

        @Override
        public void onConfigChanged(boolean anyConfigChange, boolean isChanging, boolean cancelable, int flags) {
            super.onConfigChanged(anyConfigChange, isChanging, cancelable, flags);
        }

        @Override
        public void onStateUpdated() {
            super.onStateUpdated();
            EmptyLoadingView.this.onStateChanged();
        }
    };

    /**
     * Finished and not ready: show the view and the result state. Finished and ready: show the
     * secondary progress, or hide the view if noLoadingMore. Not finished: visible only while not
     * ready, with progress hidden and the result view shown and given the ready flag and error
     * code, except when ready with noLoadingMore.
     */
    private void onStateChanged() {
        if (loadingNotifier.finished) {
            setResultVisible(false);
            if (!loadingNotifier.isReady()) {
                setSelfVisible(true);
                showResult();
            } else {
                setSelfVisible(!noLoadingMore);
                if (!noLoadingMore) {
                    showProgress();
                }
            }
        } else {
            setSelfVisible(!loadingNotifier.isReady());
            setProgressVisible(false);
            ViewUtils2.setViewVisible(progressBar, false);
            setResultVisible(true);
            if (loadingNotifier.isReady() && noLoadingMore) {
                return;
            }
            loadResultView.onResult(loadingNotifier.isReady(), loadingNotifier.errorCode);
        }
    }

    private void setSelfVisible(boolean visible) {
        // Skips redundant changes so the staging log records only real transitions; hidden always
        // means GONE.
        boolean prevVisible = getVisibility() == View.VISIBLE;
        if (prevVisible == visible) {
            return;
        }
        if (AppFlags.isStaging) {
            LogUtils.verbose("EmptyLoadingView", "setLoadingViewVisible: " + prevVisible + " -> " + visible);
        }
        super.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes effect at the next state update, since onStateChanged is not re-run here.
     */
    public void setNoLoadingMore(boolean noLoadingMore) {
        this.noLoadingMore = noLoadingMore;
    }

    public void setVisibilityChangeCallback(VisibilityChangeCallback callback) {
    }

    public void setRefreshable(Refreshable refreshable) {
        getArgs().setRefreshable(refreshable);
    }

}
