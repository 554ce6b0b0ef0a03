/*
 * Shows an action sheet as an alert-style dialog. Content, listeners, key handling and lifecycle
 * work go to an ActionSheetController, which the constructor creates before anything else.
 * initDimensions loads the margin sizes and registers a layout callback. The controller calls back
 * into it to get margins and content width from the window insets. buildArrowSheet copies the
 * controller's current configuration into a new ArrowActionSheet tied to an anchor view. Every
 * dismiss path defers while the controller's animation is running, by setting its pending-dismiss
 * flag.
 */
package miuix.internal.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import device.DeviceFlags;
import device.DeviceState;

import miuix.appcompat.R;
import miuix.appcompat.app.AlertDialog;
import miuix.autodensity.AutoDensityUtils;
import miuix.core.util.DisplayUtils;
import miuix.core.util.WindowStateUtils;
import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackConstants;

/**
 * ActionSheet在AlertDialog模式下的实现
 */
public class AlertActionSheet extends AlertDialog implements ActionSheet.ArrowSheetHost {

    /**
     * Created in the constructor before initDimensions runs, so setupSheetCallback can register
     * its callback on it; most setters on this class only forward to it.
     */
    final ActionSheetController sheetController;
    private View anchorView;
    /**
     * Null until setArrowMode is called; buildArrowSheet passes the value on as it stands.
     */
    private ActionSheet.ArrowMode arrowMode;
    /**
     * Set to true by prepareShow and only read through isDismissing.
     */
    private boolean dismissing;
    private boolean animating;
    /**
     * The pixel sizes below are loaded once in initDimensions and read later by the layout
     * callback.
     */
    private int dialogMargin;
    private int smallDialogMargin;
    private int freeformBottomHeightPhone;
    private int freeformBottomHeightTablet;
    private int alertMaxFixedWidth;
    /**
     * Multi-window state at construction time; the callback methods use it even though some of
     * them also query the multi-window state again on each call.
     */
    private boolean freeFormMode;
    protected Context context;
    private ActionSheet.ArrowLayoutCallback sheetCallback;

    /**
     * Fill in the dimensions required for callback, set layoutcallback to actionsheetcontroller
     *
     * @param context Context
     */
    private void initDimensions(Context context) {

        // Runs before the margin fields are assigned; this is harmless because the callback reads
        // those fields only when the controller invokes it.
        setupSheetCallback();

        /**
         * 小弹窗左右的margin
         */
        smallDialogMargin = context.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_dialog_width_small_margin);
        /**
         * 弹窗左右的margin
         */
        dialogMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_width_margin);
        /**
         * AlertDialog模式下menu的最大固定宽度
         */
        alertMaxFixedWidth = context.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_action_sheet_content_alert_max_fixed_width);
        /**
         * 手机底部高度
         */
        freeformBottomHeightPhone = context.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_dialog_freeform_bottom_height_phone_t);
        /**
         * 平板底部高度
         */
        freeformBottomHeightTablet = context.getResources().getDimensionPixelSize(
                R.dimen.miuix_appcompat_dialog_freeform_bottom_height_tablet_t);

        // Taken once here and never refreshed, so leaving or entering multi-window later does not
        // change it.
        freeFormMode = DeviceFlags.MULTI_WINDOW_SUPPORTED && DeviceState.isInMultiWindowMode(context);
    }

    /**
     * set callbacks functions for actionSheetController
     */
    private void setupSheetCallback() {

        sheetCallback = new ActionSheet.ArrowLayoutCallback() {

            @Override
            public View getAnchorView() {
                // Alert mode has no anchor here, so this returns null even when the outer
                // anchorView field is set.
                return null;
            }

            @Override
            public int[] getHorizontalMargins(Context context, WindowInsets windowInsets) {
                int winWidthMargin;
                int margin;
                // In multi-window the smaller side margin is used, both for this axis and for the
                // vertical margins.
                if (DeviceFlags.MULTI_WINDOW_SUPPORTED && DeviceState.isInMultiWindowMode(context)) {
                    margin = smallDialogMargin;
                } else {
                    margin = dialogMargin;
                }

                winWidthMargin = margin;
                boolean leftIgnoreCutout;
                boolean rightIgnoreCutout;
                int winWidthMarginRight = margin;
                // Without insets or below API 30, both sides get only the plain margin.
                if (windowInsets != null && Build.VERSION.SDK_INT >= 30) {
                    Insets sysInset = windowInsets.getInsets(WindowInsets.Type.systemBars());
                    // Each side starts as the largest of margin, system-bar inset and cutout
                    // inset; which one won decides how the margin is then applied.
                    winWidthMargin = Math.max(winWidthMargin, sysInset.left);
                    winWidthMarginRight = Math.max(margin, sysInset.right);
                    Insets cutoutInset = windowInsets
                            .getInsets(WindowInsets.Type.displayCutout());
                    winWidthMargin = Math.max(winWidthMargin, cutoutInset.left);
                    winWidthMarginRight = Math.max(winWidthMarginRight, cutoutInset.right);
                    // True when the cutout inset is the largest value, ties included; the margin
                    // then sits inside the cutout area instead of being added to it, unless in
                    // freeform.
                    leftIgnoreCutout = winWidthMargin == cutoutInset.left;
                    rightIgnoreCutout = winWidthMarginRight == cutoutInset.right;
                    // In freeform mode the margin is added on top of a dominant cutout, so the
                    // content never touches the cutout edge.
                    if (leftIgnoreCutout) {
                        if (freeFormMode) {
                            winWidthMargin += margin;
                        }
                    }

                    if (rightIgnoreCutout) {
                        if (freeFormMode) {
                            winWidthMarginRight += margin;
                        }
                    }

                    // When the system bar won, the margin is added to the bar inset; when the
                    // plain margin won, it is used alone. Example with margin 20: bar 48 and
                    // cutout 0 gives 68; bar 0 and cutout 80 outside freeform gives 80; no insets
                    // gives 20.
                    if (!leftIgnoreCutout) {
                        winWidthMargin = winWidthMargin == sysInset.left ? margin + sysInset.left
                                : margin;
                    }

                    if (!rightIgnoreCutout) {
                        winWidthMarginRight = winWidthMarginRight == sysInset.right ? margin
                                + sysInset.right : margin;
                    }
                }

                // Returned as {left, right} in pixels.
                return new int[] {winWidthMargin, winWidthMarginRight};
            }

            @Override
            public int[] getVerticalMargins(Context context, WindowInsets windowInsets) {
                int margin;
                if (DeviceFlags.MULTI_WINDOW_SUPPORTED && DeviceState.isInMultiWindowMode(context)) {
                    margin = smallDialogMargin;
                } else {
                    margin = dialogMargin;
                }

                // With no insets or below API 30, top and bottom both get the plain margin.
                if (windowInsets == null || Build.VERSION.SDK_INT < 30) {
                    return new int[] {margin, margin};
                } else {
                    Insets sysInset;
                    // The controller's flag picks the insets of bars that are visible now;
                    // otherwise the insets are counted even for hidden bars, so space stays
                    // reserved for them.
                    if (sheetController != null && sheetController.useVisibleSystemBarInsets) {
                        sysInset = windowInsets.getInsets(WindowInsets.Type.systemBars());
                    } else {
                        sysInset = windowInsets
                                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    }

                    Insets cutoutInset = windowInsets.getInsets(WindowInsets.Type.displayCutout());
                    // Only freeform mode allows the fallback bottom height below.
                    boolean hasGesture = WindowStateUtils.isFreeformMode(context);
                    // The top is the largest of bar, cutout and margin, not their sum; for example
                    // a 100 px status bar with a 20 px margin gives 100.
                    int winHeightMargin = Math.max(sysInset.top, cutoutInset.top);
                    winHeightMargin = Math.max(winHeightMargin, margin);
                    int winHeightMarginBottom = sysInset.bottom;
                    // A freeform window with no bottom bar inset reserves a fixed bottom height,
                    // which depends on whether the device is a tablet.
                    if (winHeightMarginBottom == 0 && hasGesture) {
                        winHeightMarginBottom =
                                DeviceFlags.IS_TABLET ? freeformBottomHeightTablet
                                        : freeformBottomHeightPhone;
                    }

                    // Unlike the top, the bottom adds the margin after taking the larger of bar
                    // and cutout; a 48 px navigation bar, no cutout and a 20 px margin give 68.
                    winHeightMarginBottom = Math.max(winHeightMarginBottom, cutoutInset.bottom);
                    winHeightMarginBottom += margin;
                    // Returned as {top, bottom} in pixels.
                    return new int[] {winHeightMargin, winHeightMarginBottom};
                }
            }

            @Override
            public int getContentWidth(Context context, ViewGroup constrainLayout,
                                       ViewGroup popupLayout, int width,
                                       WindowInsets windowInsets) {
                boolean leftIgnoreCutout = false;
                boolean rightIgnoreCutout = false;
                int winWidthMargin = 0;
                int winWidthMarginRight = 0;
                int contentTotalMargin = 0;
                // Here each side's bar and cutout insets are summed for the dp width check, while
                // the per-side margins below use the larger of the two.
                if (windowInsets != null && Build.VERSION.SDK_INT >= 30) {
                    Insets sysInset = windowInsets.getInsets(WindowInsets.Type.systemBars());
                    Insets cutoutInset = windowInsets
                            .getInsets(WindowInsets.Type.displayCutout());
                    contentTotalMargin = sysInset.left + sysInset.right + cutoutInset.left
                            + cutoutInset.right;
                    winWidthMargin = Math.max(sysInset.left, cutoutInset.left);
                    leftIgnoreCutout = winWidthMargin == cutoutInset.left;
                    winWidthMarginRight = Math.max(sysInset.right, cutoutInset.right);
                    rightIgnoreCutout = winWidthMarginRight == cutoutInset.right;
                }

                // Width in dp after removing the summed insets; it selects the margin tier below.
                int screenWidth = DisplayUtils.pxToDp(context, width - contentTotalMargin);
                int actionSheetWidth;
                // Together the two ranges cover 0 < screenWidth <= 394 dp, the narrow windows that
                // fill the width minus margins.
                if (screenWidth > 0 && screenWidth <= 360 ||
                        360 < screenWidth && screenWidth <= 394) {
                    // Up to 360 dp the small margin applies, from 361 to 394 dp the normal margin.
                    // For example, 1080 px at density 3 with no insets is 360 dp, so a 30 px small
                    // margin gives 1080 - 60 = 1020 px.
                    if (screenWidth <= 360 && screenWidth > 0) {
                        // A dominant cutout outside freeform absorbs the margin through max;
                        // otherwise the margin is added to the larger inset, or to 0 when there
                        // are no insets.
                        if (leftIgnoreCutout && !freeFormMode) {
                            winWidthMargin = Math.max(winWidthMargin, smallDialogMargin);
                        } else {
                            winWidthMargin = winWidthMargin + smallDialogMargin;
                        }

                        if (rightIgnoreCutout && !freeFormMode) {
                            winWidthMarginRight = Math.max(winWidthMarginRight, smallDialogMargin);
                        } else {
                            winWidthMarginRight = winWidthMarginRight + smallDialogMargin;
                        }

                        actionSheetWidth = width - winWidthMargin - winWidthMarginRight;
                        return actionSheetWidth;
                    } else {
                        if (leftIgnoreCutout && !freeFormMode) {
                            winWidthMargin = Math.max(winWidthMargin, dialogMargin);
                        } else {
                            winWidthMargin = winWidthMargin + dialogMargin;
                        }

                        if (rightIgnoreCutout && !freeFormMode) {
                            winWidthMarginRight = Math.max(winWidthMarginRight, dialogMargin);
                        } else {
                            winWidthMarginRight = winWidthMarginRight + dialogMargin;
                        }

                        actionSheetWidth = width - winWidthMargin - winWidthMarginRight;
                        return actionSheetWidth;
                    }
                } else {
                    // Wider windows, and a computed width of 0 dp or less, get the fixed maximum
                    // width whatever the insets.
                    actionSheetWidth = alertMaxFixedWidth;
                    return actionSheetWidth;
                }
            }

            @Override
            public int getContentHeight(Context context, ViewGroup constrainLayout,
                                        ViewGroup popupLayout, int height,
                                        WindowInsets windowInsets) {
                // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows
                // the content.
                return -2;
            }

            @Override
            public ActionSheet.ArrowMode getArrowMode() {
                // Alert mode never draws an arrow, whatever the arrowMode field holds.
                return ActionSheet.ArrowMode.ARROW_MODE_NONE;
            }

            @Override
            public Point getArrowPosition(Rect arrowPadding, Point anchorPptr, Point arrowPtr,
                                          ViewGroup constrainLayout, ViewGroup panelView) {
                // Starts from half the gap between anchor and arrow widths, keeps at least the
                // left padding, then moves back so the right padding fits. Example: anchor x 400,
                // arrow x 40, padding 16 on each side gives 180; 400 - 180 - 40 = 180, which is at
                // least 16, so x stays 180.
                int offsetX = (anchorPptr.x - arrowPtr.x) / 2;
                Point finalArrowPrt = new Point();
                finalArrowPrt.x = Math.max(arrowPadding.left, offsetX);
                if (anchorPptr.x - finalArrowPrt.x - arrowPtr.x < arrowPadding.right) {
                    finalArrowPrt.x = anchorPptr.x - arrowPadding.right - arrowPtr.x;
                }

                // Vertical offset is the anchor height minus the arrow height and the bottom
                // padding.
                finalArrowPrt.y = anchorPptr.y - (arrowPtr.y + arrowPadding.bottom);
                return finalArrowPrt;
            }
        };
        // Registers the callback, so the controller's layout uses these margins and widths instead
        // of its own.
        if (sheetController != null) {
            sheetController.setLayoutCallback(this.sheetCallback);
        }
    }

    protected AlertActionSheet(Context context) {
        this(context, 0);
    }

    /**
     * Order matters: the controller needs the window from the super constructor, and
     * initDimensions needs the controller so the callback can be registered.
     */
    protected AlertActionSheet(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.sheetController = new ActionSheetController(context, this, getWindow(),
                ActionSheet.ActionSheetMode.ALERT_MODE);
        initDimensions(context);
    }

    /**
     * Builds a new arrow sheet on each call and remembers the anchor. Only settings that are
     * non-null in the controller are copied.
     */
    protected ArrowActionSheet buildArrowSheet(View anchorView) {
        this.anchorView = anchorView;
        ArrowActionSheet arrowActionSheet = new ArrowActionSheet(this.context, anchorView);
        arrowActionSheet.setArrowMode(this.arrowMode);
        // The haptic flag is copied through isTouchCancelable, which reads the controller's haptic
        // setting.
        arrowActionSheet.setHapticEnabled(this.isTouchCancelable());
        arrowActionSheet.setCanceledOnTouchOutside(this.isCanceledOnTouchOutsideEnabled());
        if (this.sheetController.getMessage() != null) {
            arrowActionSheet.setMessage(this.sheetController.getMessage());
        }

        if (this.sheetController.getItems() != null && this.sheetController.getItemClickListener() != null) {
            arrowActionSheet.addItems(this.sheetController.getItems(), this.sheetController.getItemClickListener());
        }

        // When item types are also set, the same items go to addTypedItems after addItems has
        // received them.
        if (this.sheetController.getItems() != null && this.sheetController.getItemClickListener() != null
                && this.sheetController.getItemTypes() != null) {
            arrowActionSheet.addTypedItems(this.sheetController.getItems(),
                    this.sheetController.getItemTypes(), this.sheetController.getItemClickListener());
        }

        if (this.sheetController.getViewCallback() != null) {
            arrowActionSheet.setViewCallback(this.sheetController.getViewCallback());
        }

        if (this.sheetController.getOnShowListener() != null) {
            arrowActionSheet.setShowCallback(this.sheetController.getOnShowListener());
        }

        if (this.sheetController.getOnDismissListener() != null) {
            arrowActionSheet.setDismissCallback(this.sheetController.getOnDismissListener());
        }

        if (this.sheetController.getOnKeyListener() != null) {
            arrowActionSheet.setKeyCallback(this.sheetController.getOnKeyListener());
        }

        if (this.sheetController.getAdapter() != null) {
            arrowActionSheet.setListAdapter(this.sheetController.getAdapter());
        }

        if (this.sheetController.getOnCancelListener() != null) {
            arrowActionSheet.setCancelCallback(this.sheetController.getOnCancelListener());
        }

        return arrowActionSheet;
    }

    /**
     * Marks this sheet as dismissing and takes it off the window through the same pending-dismiss
     * check as dismiss.
     */
    protected void prepareShow() {
        this.setDismissing(true);
        this.hideFromWindow();
    }

    /**
     * Does nothing unless the decor view is attached. Unlike dismiss, it always calls realDismiss
     * and never chooses an animated path.
     */
    public void hideFromWindow() {
        View decorView = this.getWindow().getDecorView();
        if (this.getWindow().getDecorView().isAttachedToWindow()) {
            // While the controller animates, the dismiss is only flagged as pending instead of run
            // now.
            if (this.sheetController.isAnimationRunning()) {
                this.sheetController.setPendingDismiss(true);
            } else {
                this.sheetController.setPendingDismiss(false);
                // Density is refreshed only when an auto-density configuration exists for the
                // decor view's context.
                if (AutoDensityUtils.getDensityConfig(decorView.getContext()) != null) {
                    WindowStateUtils.refreshDensity(decorView.getContext());
                }

                this.realDismiss();
            }
        }
    }

    public View getAnchorView() {
        return this.anchorView;
    }

    public ActionSheet.ArrowMode getArrowMode() {
        return this.arrowMode;
    }

    public boolean isCanceledOnTouchOutsideEnabled() {
        return this.sheetController.isCanceledOnTouchOutside();
    }

    protected boolean isDismissing() {
        return this.dismissing;
    }

    protected boolean isAnimating() {
        return this.animating;
    }

    /**
     * Reads the same controller flag that onAttachedToWindow uses to decide on popup haptic
     * feedback; setTouchCancelable writes it.
     */
    public boolean isTouchCancelable() {
        return this.sheetController.hapticFeedbackEnabled;
    }

    public void setItems(CharSequence[] items,
                         DialogInterface.OnClickListener listener) {
        this.sheetController.setItems(items, listener);
    }

    public void setItemsWithTypes(final CharSequence[] items,
                                  final ActionSheet.ActionSheetItemType[] types, final DialogInterface.OnClickListener listener) {
        this.sheetController.setTypedItems(items, types, listener);
    }

    public void setCancelCallback(DialogInterface.OnCancelListener listener) {
        this.sheetController.setOnCancelListener(listener);
    }

    public void setDismissCallback(DialogInterface.OnDismissListener listener) {
        this.sheetController.setOnDismissListener(listener);
    }

    public void setKeyCallback(DialogInterface.OnKeyListener listener) {
        this.sheetController.setOnKeyListener(listener);
    }

    public void setShowCallback(DialogInterface.OnShowListener listener) {
        this.sheetController.setOnShowListener(listener);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setArrowMode(ActionSheet.ArrowMode arrowMode) {
        this.arrowMode = arrowMode;
    }

    public void setDimBackground(boolean dimBackground) {
        this.sheetController.setDimBackground(dimBackground);
    }

    public void setTouchCancelable(boolean touchCancelable) {
        this.sheetController.hapticFeedbackEnabled = touchCancelable;
    }

    protected void setDismissing(boolean dismissing) {
        this.dismissing = dismissing;
    }

    protected void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setAdapter(ListAdapter adapter) {
        this.sheetController.setAdapter(adapter);
    }

    public void setSheetTitle(CharSequence title) {
        this.sheetController.setTitle(title);
    }

    public void setOnActionClick(DialogInterface.OnClickListener listener) {
        this.sheetController.setOnActionClickListener(listener);
    }

    @Override
    public void dismiss() {
        // Same deferral rule as hideFromWindow, but the decor view's attachment is not checked
        // here.
        View decorView = this.getWindow().getDecorView();
        if (this.sheetController.isAnimationRunning()) {
            this.sheetController.setPendingDismiss(true);
        } else {
            this.sheetController.setPendingDismiss(false);
            if (AutoDensityUtils.getDensityConfig(decorView.getContext()) != null) {
                WindowStateUtils.refreshDensity(decorView.getContext());
            }

            Activity activity = this.getAssociatedActivity();
            // If the associated activity is finishing, the dismiss skips the animation; otherwise
            // it animates.
            if (activity != null && activity.isFinishing()) {
                this.dismissImmediately(decorView);
            } else {
                this.dismissWithAnimation(decorView);
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The controller sees key events first; the dialog's own dispatch runs only if the
        // controller did not consume the event.
        return this.sheetController.dispatchKeyEvent(event) ? true : this.superDispatchKeyEvent(event);
    }

    @Override
    protected void performDismiss(View decor) {
        // The controller's dismiss runs on the thread of the decor view's handler; a call from any
        // other thread posts it to the decor view.
        if (Thread.currentThread() == decor.getHandler().getLooper().getThread()) {
            this.sheetController.performDismiss(this.dismissCallback);
        } else {
            decor.post(() -> sheetController.performDismiss(dismissCallback));
        }

    }

    @Override
    public ListView getListView() {
        return this.sheetController.getListView();
    }

    @Override
    public TextView getTitleView() {
        return this.sheetController.getTitleView();
    }

    @Override
    public void setViewCallback(AlertDialog.ViewCallback callback) {
        this.sheetController.setViewCallback(callback);
    }

    @Override
    public void onAttachedToWindow() {
        // The base attach runs first, then the optional haptic popup, then the controller, then
        // the decor-view hook.
        this.superOnAttachedToWindow();
        View decorView = this.getWindow().getDecorView();
        if (this.sheetController.hapticFeedbackEnabled) {
            HapticCompat.performHapticFeedbackAsync(decorView, HapticFeedbackConstants.DIALOG_POPUP,
                    HapticFeedbackConstants.DIALOG_POPUP_FALLBACK);
        }

        this.sheetController.onAttachedToWindow();
        this.onDecorViewAttached(decorView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lifecycle listener hears onCreate before any window setup, and only when
        // shouldNotifyLifecycle allows it.
        if (this.shouldNotifyLifecycle() && this.lifecycleListener != null) {
            this.lifecycleListener.onCreate();
        }

        // Sets the window animation resource to 0 before the base onCreate, so the window itself
        // gets no animation resource.
        this.getWindow().setWindowAnimations(0);
        this.superOnCreate(savedInstanceState);
        this.sheetController.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        this.superOnDetachedFromWindow();
        this.sheetController.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        this.superOnStart();
        this.sheetController.onStart();
    }

    @Override
    protected void onStop() {
        // onStopping is sent before the base onStop and onStopped after it, with the same guard
        // for each.
        if (this.shouldNotifyLifecycle() && this.lifecycleListener != null) {
            this.lifecycleListener.onStopping();
        }

        this.superOnStop();
        if (this.shouldNotifyLifecycle() && this.lifecycleListener != null) {
            this.lifecycleListener.onStopped();
        }

    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.sheetController.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setMessage(CharSequence message) {
        this.sheetController.setMessage(message);
    }

    @Override
    public void show() {
        // Calls superShow and adds nothing of its own.
        this.superShow();
    }
}
