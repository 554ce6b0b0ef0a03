/*
 * Loading view that switches between a progress container and a result view, both inherited from
 * BaseLoadingView, and passes refresh outcomes on to the result view.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShimmerLoadingView extends BaseLoadingView implements RefreshHost {

    public ShimmerLoadingView(@NonNull Context context) {
        super(context);
    }

    public ShimmerLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows this view and the progress container; the result view turns INVISIBLE and keeps its
     * space.
     */
    @Override
    public void setRefreshEnabled(boolean isEnable) {
        setVisibility(VISIBLE);
        progressContainer.setVisibility(VISIBLE);
        loadResultView.setVisibility(INVISIBLE);
    }

    @Override
    public void setRefreshState(boolean isRefresh, int errCode) {
        setProgressVisible(false);
        if (errCode != 0) {
            setVisibility(View.VISIBLE);
            setResultVisible(true);
            loadResultView.onResult(isRefresh, errCode);
        } else {
            setVisibility(View.GONE);
            setResultVisible(false);
            loadResultView.onResult(true, errCode);
        }
    }

    @Override
    public void setRefreshable(Refreshable refreshable) {
        this.getArgs().setRefreshable(refreshable);
    }
}
