/*
 * Loading view that inflates its progress and result layouts, picked by styled attributes, into
 * itself and leaves positioning and visibility to BaseLoadingView. Refresh, retry and click hooks
 * are forwarded to the inherited loadResultView or the shared args, so they need onFinishInflate
 * to have bound loadResultView.
 */
package com.xiaomi.mipicks.baseui.widget.empty;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.mipicks.baseui.widget.loading.BaseLoadingView;
import com.xiaomi.mipicks.baseui.widget.loading.LoadResultView;
import com.xiaomi.mipicks.uibase.R;

import config.FeatureSwitch;
import event.EventSubscriber;
import app.log.Logger;
import app.placeholder.Placeholder;
import app.placeholder.PlaceholderOptions;

/**
 * A loading view inflating a progress layout and a result layout.
 */
public class EmptyLoadingView extends BaseLoadingView {

    private int progressLayoutId;
    private int resultLayoutId;
    private boolean noLoadingMore = false;
    private FrameLayout secondaryLayout;

    public EmptyLoadingView(Context context) {
        this(context, null);
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both ids fall back to the stock progress and result layouts when the attribute is
        // absent; they are inflated straight into this frame, progress first, so the result layout
        // is drawn above it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyLoading);
        progressLayoutId = a.getResourceId(R.styleable.EmptyLoading_progressLayout,
                R.layout.loading_progress);
        resultLayoutId = a.getResourceId(R.styleable.EmptyLoading_resultLayout,
                R.layout.loading_result);

        LayoutInflater.from(context).inflate(progressLayoutId, this);
        LayoutInflater.from(context).inflate(resultLayoutId, this);
        a.recycle();
    }

    public interface VisibilityChangeCallback {
    }

    public final PlaceholderOptions notificable = new PlaceholderOptions() {
    };

    public Placeholder getNotificable() {
        return notificable;
    }

    public void setVisibilityChangeCallback(VisibilityChangeCallback callback) {
    }

    private void setSelfVisible(boolean visible) {
        // Returns early when visibility already matches, so the log line and the setVisibility
        // call happen only on a real change; hiding uses GONE, not INVISIBLE.
        boolean former = getVisibility() == VISIBLE;
        if (former == visible) {
            return;
        }

        if (FeatureSwitch.isLogEnabled()) {
            Logger.verbose("EmptyLoadingView", "setLoadingViewVisible: " + former + " -> " + visible);
        }

        super.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns the result view's retry listener, which checks the network before firing the args
     * callback.
     */
    public View.OnClickListener getOnRefreshListener() {
        return loadResultView.getOnRefreshListener();
    }

    public FrameLayout getSecondaryFrameLayout() {
        return secondaryLayout;
    }

    public void setNoLoadingMore(boolean noLoadingMore) {
        this.noLoadingMore = noLoadingMore;
    }

    public void setOnRetryButtonShowListener(LoadResultView.RetryButtonShowListener listener) {
        loadResultView.setRetryButtonShowListener(listener);
    }

    public void setOnRetryClickListener(LoadResultView.RetryClickListener listener) {
        loadResultView.setOnRetryClickListener(listener);
    }

    /**
     * Stores the callback on the shared args, which the result view reads when retry is tapped or
     * a refresh event arrives.
     */
    public void setRefreshable(EventSubscriber callback) {
        getArgs().setCallback(callback);
    }
}
