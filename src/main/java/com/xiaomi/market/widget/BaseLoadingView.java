/*
 * Positions a progress view and a result view, both found by ID after inflation, at a computed
 * vertical offset. On each layout the mode in layoutType decides the offset: mode 1 aligns both
 * children to an anchor Y or to fractions of the display height, mode 3 uses a fixed top margin,
 * and mode 2 relies on gravity alone. Margins are written straight into the children's layout
 * params, and a second layout pass applies them whenever any changed. After inflation the view is
 * gone and both children are invisible until a subclass shows them.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.discover.R;
import com.xiaomi.market.util.DeviceInfo;

import app.AppGlobals;

public class BaseLoadingView extends FrameLayout {

    /**
     * Read once from the application resources when the class loads; used as the fixed margin of
     * mode 3.
     */
    private static final int emptyMarginTop = AppGlobals.getApplication().getResources().getDimensionPixelSize(R.dimen.empty_loading_view_margin_top);

    /**
     * 1: align by anchor or by screen ratio, 2: centered, 3: fixed top margin
     */
    private int layoutType = 0;
    protected final EmptyPageConfig args;

    protected View progressContainer;
    protected LoadResultView loadResultView;

    /**
     * -1 means no anchor, which makes mode 1 fall back to ratio alignment.
     */
    private int anchorY = -1;
    /**
     * Fractions of the spare display height placed above each child in ratio alignment.
     */
    private float loadingRatio = 0.46f;
    private float resultRatio = 0.48f;
    private int defaultTopMargin = emptyMarginTop;
    private boolean transparent = false;
    private boolean dimmed = false;

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        args = EmptyPageConfig.create();
    }

    public BaseLoadingView(Context context) {
        super(context);
        args = EmptyPageConfig.create();
    }

    public final EmptyPageConfig getArgs() {
        return args;
    }

    /**
     * dimmed is only stored; passing transparent as false keeps the current background instead of
     * restoring one.
     */
    public void setBackgroundFlags(boolean transparent, boolean dimmed) {
        this.transparent = transparent;
        this.dimmed = dimmed;
        if (transparent) {
            setBackground(null);
        }
    }

    protected final void setProgressVisible(boolean isVisible) {
        progressContainer.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    protected final void setResultVisible(boolean isVisible) {
        loadResultView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        progressContainer = findViewById(R.id.progress_container);
        loadResultView = findViewById(R.id.load_result);
        loadResultView.setState(args);
        setBackgroundFlags(transparent, dimmed);
        // layoutType starts at 0, so the first call here applies top gravity to both children.
        setLayoutType(DeviceInfo.isTablet() ? 3 : 1);
        setVisibility(View.GONE);
        setResultVisible(false);
        setProgressVisible(false);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Margins changed by adjustPosition only take effect when children are laid out again,
        // hence the second pass.
        if (adjustPosition()) {
            // position of children are changed, notify children to layout
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    private boolean adjustPosition() {
        // Before the first real layout, screen positions carry no meaning, so no margins are set.
        if (getHeight() == 0) {
            return false;
        }
        switch (layoutType) {
            case 1:
                return alignContent();
            case 3:
                return alignAtMargin();
            default:
                return false;

        }
    }

    protected boolean alignContent() {
        if (anchorY != -1) {
            return alignWithAnchor();
        }
        return alignByRatio();
    }

    private boolean alignWithAnchor() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Converts the anchor's screen Y into local coordinates, clamped at 0. Example: anchor
        // 600, view top 200 gives 400; with result height 300 and progress height 100 the progress
        // margin is 400 + 100 = 500, centering it on the result view.
        int resultMarginTop = Math.max(anchorY - location[1], 0);
        boolean changed = setTopMargin(loadResultView, resultMarginTop);
        int progressMarginTop = resultMarginTop + (loadResultView.getMeasuredHeight() - progressContainer.getMeasuredHeight()) / 2;
        // WARNING: do NOT write `changed = changed || setTopMargin(...)`
        return setTopMargin(progressContainer, progressMarginTop) | changed;
    }

    private boolean alignByRatio() {
        // Non-short-circuit | so both views get their margins even when the first already changed.
        return alignViewByRatio(loadResultView, resultRatio) | alignViewByRatio(progressContainer, loadingRatio);
    }

    private boolean alignViewByRatio(View view, float ratio) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int height = view.getMeasuredHeight();
        // Target screen Y is the spare display height times ratio, made local by subtracting this
        // view's screen top. Example: display 2000, child 200 tall, ratio 0.48 gives 864; with the
        // view top at 150 the margin is 714.
        int progressMarginTop = (int) ((getDisplayHeightPxByOrientation() - height) * ratio);
        return setTopMargin(view, Math.max(0, progressMarginTop - location[1]));
    }

    private boolean alignAtMargin() {
        boolean changed = setTopMargin(loadResultView, defaultTopMargin);
        int progressMarginTop = defaultTopMargin + (loadResultView.getMeasuredHeight() - progressContainer.getMeasuredHeight()) / 2;
        return changed | setTopMargin(progressContainer, progressMarginTop);
    }

    private int getDisplayHeightPxByOrientation() {
        // A taller-than-wide measurement selects the height pixels, otherwise the width pixels.
        if (getMeasuredHeight() > getMeasuredWidth()) {
            return DeviceInfo.getHeightPixels();
        }
        return DeviceInfo.getWidthPixels();
    }

    private void applyGravity(int gravity) {
        gravity |= Gravity.CENTER_HORIZONTAL;
        // loadResultView
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadResultView.getLayoutParams();
        layoutParams.gravity = gravity;
        loadResultView.setLayoutParams(layoutParams);
        // progressContainer
        layoutParams = (FrameLayout.LayoutParams) progressContainer.getLayoutParams();
        layoutParams.gravity = gravity;
        progressContainer.setLayoutParams(layoutParams);
    }

    /**
     * Edits the params in place without requesting layout and reports whether the value changed,
     * so the caller decides on a relayout.
     */
    private boolean setTopMargin(View view, int topMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams.topMargin != topMargin) {
            layoutParams.topMargin = topMargin;
            return true;
        }
        return false;
    }

    public final void setLayoutType(int layoutType) {
        // Repeating the current type does nothing, so gravity is not reapplied.
        if (this.layoutType == layoutType) {
            return;
        }
        this.layoutType = layoutType;
        switch (layoutType) {
            case 1:
            case 3:
                applyGravity(Gravity.TOP);
                break;
            case 2:
                applyGravity(Gravity.CENTER);
                break;
            // Other values leave the children's gravity as it was.
            default:
                // do nothing
        }
    }

    public void setSupportDarkMode(boolean dark) {
        // loadResultView is null until onFinishInflate, so earlier calls are dropped.
        if (loadResultView != null) {
            loadResultView.setSupportDarkMode(dark);
        }
    }

    public void setTextColor(int color) {
        if (loadResultView != null) {
            loadResultView.setTextColor(color);
        }
    }

    public void setTransparent(boolean trans) {
        // Also resets dimmed to false.
        setBackgroundFlags(trans, false);
    }

}
