/*
 * Loading indicator that switches between a spinner and a status display. showLoading shows the
 * view and the spinner and hides the status. setProgress shows the view and the status for a
 * non-zero value, and hides everything for zero. On inflate the spinner gets a loading_bg
 * drawable. The visibility override passes a call on only when it moves between visible and not
 * visible.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.xiaomi.discover.R;

public class SimpleLodingView extends BaseLoadingView implements LoadingController {

    private ProgressBar progressBar;
    private ImageView   progressArrow;

    public interface VisibilityChangeCallback {
    }

    public void setVisibilityChangeCallback(VisibilityChangeCallback visibilityChangeCallback) {
    }


    public SimpleLodingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void showLoading(boolean z) {
        setVisibility(View.VISIBLE);
        ((LoadProgressView) progressView).showProgress(z);
        statusView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setProgress(boolean animute, int progress) {
        updateProgress(progress);
        // Loading is cleared first, so a progress update always replaces the spinner state.
        setLoading(false);
        if (progress != 0) {
            setVisibility(View.VISIBLE);
            setProgressShown(true);
            statusView.showStatus(animute, progress);
            return;
        }
        // Zero progress hides the view with GONE, and the status is always updated with animation
        // on.
        setVisibility(View.GONE);
        setProgressShown(false);
        statusView.showStatus(true, progress);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        progressArrow = (ImageView) findViewById(R.id.progress_arrow);
        // The created drawable replaces the bar's indeterminate drawable, so the spinning image
        // comes from loading_bg.
        Drawable loadingDrawable = new drawable.ResourceDrawable(R.drawable.loading_bg).create();
        progressBar.setIndeterminateDrawable(loadingDrawable);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setRefreshable(RefreshListener refreshListener) {
        getArgs().setRefreshListener(refreshListener);
    }

    // Only switches between shown and not shown; a change from GONE to INVISIBLE is ignored
    @Override
    public void setVisibility(int i) {
        // The left side asks whether VISIBLE (0) is requested, and the right side asks whether the
        // view is hidden now. For example, a VISIBLE request while already visible gives true ==
        // false, so it is skipped.
        if ((i == 0) == (getVisibility() != 0)) {
            super.setVisibility(i);
        }
    }
}
