/*
 * Frame holding a progress container and a result view, repositioned vertically after each layout
 * pass. onFinishInflate binds both children, hands the result view the shared args, and starts
 * everything hidden in AUTO_TOP mode; onLayout then recomputes top margins for the layout type and
 * lays out again when one changed. In shimmer mode the margin pass is skipped and gravity is
 * applied to the result view only.
 */
package com.xiaomi.mipicks.baseui.widget.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.mipicks.baseui.utils.DrawableColors;
import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.uibase.R;

import app.placeholder.NoNetworkPlaceholder;

import device.DeviceInfo;

/**
 * Base class for loading views with a progress state and a result (error page) state.
 */
public class BaseLoadingView extends FrameLayout {

    /**
     * Read once from application resources when the class loads, so BaseApp.application must be
     * set before first use.
     */
    private static final int DEFAULT_TOP_MARGIN = BaseApp.application.getResources()
            .getDimensionPixelSize(R.dimen.empty_loading_view_margin_top);

    /**
     * One of the constants below; UNSET lets the first setLayoutType call always take effect, and
     * CENTER gets no margin pass.
     */
    private int layoutType = UNSET;
    private static final int UNSET = 0;
    private static final int AUTO_TOP = 1;
    private static final int CENTER = 2;
    private static final int FIXED_TOP_MARGIN = 3;

    protected final NoNetworkPlaceholder args = NoNetworkPlaceholder.create(getContext());
    /**
     * -1 means no screen top was requested; any other value makes AUTO_TOP place the result at
     * that screen y.
     */
    private int pendingTopMargin = -1;
    /**
     * Fractions of the free screen height placed above each child in AUTO_TOP mode.
     */
    private float progressRatio = 0.46f;
    private float resultRatio = 0.48f;
    private int topMargin = DEFAULT_TOP_MARGIN;
    private int gravityOffset = 0;
    private boolean transparent = false;
    private boolean popupStyle = false;
    private boolean shimmerMode = false;

    protected LoadResultView loadResultView;
    protected View progressContainer;


    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackground(null);
    }

    public BaseLoadingView(Context context) {
        super(context);
    }

    public final NoNetworkPlaceholder getArgs() {
        return args;
    }

    /**
     * apply background
     *
     * @param transparent use the background color in the theme if not transparent
     * @param popup       use the popup style
     */
    public void applyBackground(boolean transparent, boolean popup) {
        this.transparent = transparent;
        this.popupStyle = popup;

        if (!transparent) {
            if (popup) {
                Drawable d = getResources().getDrawable(R.drawable.bg_popup_detail_base);
                DrawableColors.setDrawableColor(d, DrawableColors.getWindowBackgroundColor());
                setBackground(d);
            } else {
                setBackgroundColor(DrawableColors.getWindowBackgroundColor());
            }
        } else {
            setBackground(null);
        }
    }

    protected final void setProgressVisible(boolean visible) {
        // INVISIBLE, not GONE, so FrameLayout still measures the child and the margin maths below
        // keeps real heights.
        progressContainer.setVisibility(visible ? View.VISIBLE : INVISIBLE);
    }

    protected final void setResultVisible(boolean visible) {
        loadResultView.setVisibility(visible ? View.VISIBLE : INVISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        progressContainer = findViewById(R.id.progress_container);

        shimmerMode = this instanceof ShimmerLoadingView;

        loadResultView = findViewById(R.id.load_result);
        loadResultView.setArgs(args);

        applyBackground(transparent, popupStyle);

        setLayoutType(AUTO_TOP);

        setVisibility(GONE);
        setResultVisible(false);
        setProgressVisible(false);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Margins are edited on the params without a layout request, so a second super.onLayout
        // places children at the new margins; it runs only when some margin actually changed.
        if (updateLayoutPosition()) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    private boolean updateLayoutPosition() {
        // Zero height means nothing is laid out yet, and shimmer views keep the layout's own
        // positions.
        if (getHeight() == 0 || shimmerMode) {
            return false;
        }

        switch (layoutType) {
            case AUTO_TOP:
                return updatePosition();
            case FIXED_TOP_MARGIN:
                return positionAtTopMargin();
        }

        return false;
    }

    protected boolean updatePosition() {
        // A screen top stored by setTopMargin outside FIXED_TOP_MARGIN mode takes precedence over
        // the ratios.
        if (pendingTopMargin != -1) {
            return positionAtFixedTop();
        }

        return positionByRatio();
    }

    private boolean positionAtFixedTop() {
        int[] location = new int[2];
        getLocationOnScreen(location);

        // Converts the screen y into a margin relative to this view's own top, clamped at 0. E.g.
        // pending 600 with this view at screen y 200 gives 400; a view already below 600 gets 0.
        int resultTopMargin = Math.max(pendingTopMargin - location[1], 0);

        boolean sizeChanged = setViewTopMargin(loadResultView, resultTopMargin);

        // The progress container is centred on the result view's box: result 300px tall, progress
        // 100px, result margin 400 gives 400 + 100 = 500.
        int topMargin = resultTopMargin +
                (loadResultView.getMeasuredHeight() - progressContainer.getMeasuredHeight()) / 2;
        sizeChanged |= setViewTopMargin(progressContainer, topMargin);

        return sizeChanged;
    }


    private boolean positionByRatio() {
        return positionViewByRatio(loadResultView, resultRatio) |
                positionViewByRatio(progressContainer, progressRatio);
    }

    private boolean positionViewByRatio(View view, float ratio) {
        int[] location = new int[2];
        getLocationOnScreen(location);

        int viewHeight = view.getMeasuredHeight();
        // The gap is a fraction of the full screen height minus the view, made local by
        // subtracting this view's screen y. E.g. screen 2000, view 400, ratio 0.48 gives 768; at
        // screen y 200 the margin is 568.
        float realTopMargin = (DeviceInfo.INSTANCE.getHeightPixels() - viewHeight) * ratio;

        return setViewTopMargin(view, Math.max(0, (int) realTopMargin - location[1]));
    }

    private boolean positionAtTopMargin() {
        // FIXED_TOP_MARGIN uses topMargin directly as a local offset and centres the progress on
        // the result view the same way.
        boolean sizeChanged = setViewTopMargin(loadResultView, topMargin);

        int progressTopMargin = topMargin +
                (loadResultView.getMeasuredHeight() - progressContainer.getMeasuredHeight()) / 2;
        sizeChanged |= setViewTopMargin(progressContainer, progressTopMargin);

        return sizeChanged;
    }

    private boolean setViewTopMargin(View view, int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params.topMargin != margin) {
            params.topMargin = margin;
            return true;
        }
        return false;
    }

    public final void setLayoutType(int layoutType) {
        // Repeating the current type does nothing; an unknown type is stored but leaves gravity as
        // it was.
        if (this.layoutType == layoutType) {
            return;
        }

        this.layoutType = layoutType;
        switch (layoutType) {
            case CENTER:
                setGravity(Gravity.CENTER);
                break;
            case AUTO_TOP:
            case FIXED_TOP_MARGIN:
                setGravity(Gravity.TOP);
                break;
        }
    }

    private void setGravity(int gravity) {
        gravity = gravity | Gravity.CENTER_HORIZONTAL;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadResultView
                .getLayoutParams();
        params.gravity = gravity;
        loadResultView.setLayoutParams(params);

        if (!shimmerMode) {
            params = (FrameLayout.LayoutParams) progressContainer.getLayoutParams();
            params.gravity = gravity;
            progressContainer.setLayoutParams(params);
        }
    }

    public void setSupportDarkMode(boolean supportDarkMode) {
        if (loadResultView != null) {
            loadResultView.setSupportDarkMode(supportDarkMode);
        }
    }

    public void setTextColor(int color) {
        if (loadResultView != null) {
            loadResultView.setTextColor(color);
        }
    }

    /**
     * Set the position away from the top.
     */
    public void setTopMargin(int margin) {
        // In FIXED_TOP_MARGIN mode the value is a local margin; otherwise it is stored as a screen
        // y for AUTO_TOP. Neither path requests layout, so it applies on the next layout pass.
        if (layoutType == FIXED_TOP_MARGIN) {
            this.topMargin = margin;
        } else {
            this.pendingTopMargin = margin;
        }
    }

    public void setTransparent(boolean transparent) {
        // Always drops the popup style.
        applyBackground(transparent, false);
    }
}
