package miuix.internal.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import device.DeviceFlags;
import device.DeviceState;

import miuix.appcompat.R;
import miuix.core.util.DisplayUtils;
import miuix.core.util.ScreenUtils;
import miuix.core.util.WindowStateUtils;

public class AlertActionSheetPanel extends LinearLayout {
    private final Context context;
    private final Point screenSize = new Point();
    private int separateItemMarginTop;
    private int maxHeight;
    private int freeformBottomHeightTablet;
    private int freeformBottomHeightPhone;
    private int dialogMargin;


    /**
     * load the dimensions required for measuring
     *
     * @param context Context
     */
    private void loadDimensions(Context context) {
        separateItemMarginTop = context.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_action_sheet_content_separate_item_margin_top);
        ScreenUtils.getScreenSize(context, screenSize);
        freeformBottomHeightPhone = context.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_dialog_freeform_bottom_height_phone_t);
        freeformBottomHeightTablet = context.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_dialog_freeform_bottom_height_tablet_t);
        dialogMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_width_margin);
        /**
         * the height of panel does't exceed 70% screen height
         */
        maxHeight = (int) ((float) screenSize.y * 0.7F);
    }

    /**
     * get available max height of the panel in freeform mode according to insets value
     *
     * @return the available max height of the panel
     */
    private int getAvailableMaxHeightInFreeForm() {
        int deviceVersion = Build.VERSION.SDK_INT;
        int winHeightMargin = 0;
        int winHeightMarginBottom = 0;
        WindowInsets rootInsets = getRootWindowInsets();
        // Insets are read only from API 30 on; below that, or while detached, both stay 0 and the
        // fallback applies.
        if (rootInsets != null && deviceVersion >= 30) {
            Insets sysInset = rootInsets.getInsets(WindowInsets.Type.systemBars());
            winHeightMargin = sysInset.top;
            winHeightMarginBottom = sysInset.bottom;
        }

        // A zero inset is replaced by the freeform bottom height plus the dialog margin; a
        // non-zero inset is used alone. Example: window 1200, top inset 0, phone height 48, margin
        // 24 and bottom inset 60 give 1200 - 72 - 60 = 1068.
        if (winHeightMargin == 0) {
            winHeightMargin += DeviceFlags.IS_TABLET ? freeformBottomHeightTablet : freeformBottomHeightPhone;
            winHeightMargin += dialogMargin;
        }

        if (winHeightMarginBottom == 0) {
            winHeightMarginBottom += DeviceFlags.IS_TABLET ? freeformBottomHeightTablet : freeformBottomHeightPhone;
            winHeightMarginBottom += dialogMargin;
        }

        return WindowStateUtils.getWindowSize(context).y - (winHeightMargin + winHeightMarginBottom);
    }

    public AlertActionSheetPanel(Context context) {
        this(context, null, 0);
    }

    public AlertActionSheetPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertActionSheetPanel(Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadDimensions(context);
    }

    /**
     * save the screen size if config changes
     *
     * @param newConfig The new device configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.getScreenSize(context, screenSize);
        // Recomputed with the screen size on each configuration change, e.g. a 2400 px tall screen
        // gives 1680. The other dimensions keep their construction values.
        maxHeight = (int) ((float) screenSize.y * 0.7F);
    }


    /**
     * measure the height of the panel with the correction of freeform
     * measure the height of its children and choose optional layout
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = 0;
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (DeviceFlags.MULTI_WINDOW_SUPPORTED && DeviceState.isInMultiWindowMode(context)) {
            mode = 1;
        }
        //measure the height of the panel with the correction of freeform
        boolean isLandScape = screenSize.x > screenSize.y;
        // 500 dp or taller counts as large. The freeform cap takes priority, and the 70% cap
        // applies only outside multi-window when the parent offers more than maxHeight.
        boolean isLargeScreen = DisplayUtils.pxToDp(context, screenSize.y) >= 500;
        if (WindowStateUtils.isFreeformMode(context)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getAvailableMaxHeightInFreeForm(), MeasureSpec.AT_MOST);
        } else if (mode == 0 && (isLandScape || isLargeScreen) && size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        //measure the height of its children and choose optional layout
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mode now holds the height limit offered to this panel, no longer the multi-window flag.
        mode = MeasureSpec.getSize(heightMeasureSpec);
        View topPartView = null;
        View bottomPartView = null;
        // The first two children are cast to ViewGroup, so they must be view groups. With fewer
        // than two children, only super's measurement applies.
        if (getChildCount() >= 2) {
            topPartView = (ViewGroup) getChildAt(0);
            bottomPartView = (ViewGroup) getChildAt(1);
        }

        int bottomHeight = 0;
        int panelNewHeight = separateItemMarginTop;
        if (bottomPartView != null) {
            measureChild(bottomPartView, widthMeasureSpec, heightMeasureSpec);
            bottomHeight = bottomPartView.getMeasuredHeight();
            panelNewHeight += bottomHeight;
        }

        int topHeight = 0;
        if (topPartView != null) {
            measureChild(topPartView, widthMeasureSpec, heightMeasureSpec);
            topHeight = topPartView.getMeasuredHeight();
        }
        //choose optional layout
        if (topHeight + bottomHeight + separateItemMarginTop > mode && topPartView != null) {
            int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mode - bottomHeight - separateItemMarginTop, MeasureSpec.EXACTLY);
            topPartView.measure(widthMeasureSpec, maxHeightMeasureSpec);
            panelNewHeight += topPartView.getMeasuredHeight();
            this.setMeasuredDimension(this.getMeasuredWidth(), panelNewHeight);
        }
    }
}
