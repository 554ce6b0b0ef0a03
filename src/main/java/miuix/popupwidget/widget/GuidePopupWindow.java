/*
 * Shows a guide bubble with an arrow that points at an anchor view and lists one or more lines of
 * text. setGuideText splits the text into lines and adds one text view per line to the content
 * layout. While doing so it keeps a running total height and the widest line width in shared
 * fields. When guide mode is on, showAnchored ignores the given coordinates and places the window
 * itself from the anchor's on-screen location, the arrow mode, padding dimensions and those two
 * measured fields, so text must be set before showing. showGuideWithDismiss can also post a
 * delayed dismiss and play haptic feedback.
 */
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import miuix.core.util.ViewUtils;
import miuix.internal.util.LayoutUtils;
import miuix.popupwidget.R;
import miuix.view.HapticCompat;
import miuix.view.HapticConstants;

public class GuidePopupWindow extends ArrowPopupWindow {
    /**
     * ALIGN values are single bits 8, 16, 32 and 64, and the POSITION values add a low bit to
     * them: 9 is 8|1, 10 is 8|2, 17 is 16|1 and 18 is 16|2. showGuideAtAnchor matches the arrow
     * mode against each value exactly, not bit by bit.
     */
    public static final int ALIGN_START = 8;
    public static final int ALIGN_END = 16;
    public static final int ALIGN_CENTER = 32;
    public static final int ALIGN_BOTTOM = 64;
    public static final int POSITION_LEFT_TOP = 9;
    public static final int POSITION_LEFT_BOTTOM = 10;
    public static final int POSITION_RIGHT_BOTTOM = 18;
    public static final int POSITION_RIGHT_TOP = 17;
    /**
     * In milliseconds, because it ends up as the delay passed to postDelayed.
     */
    private static final int DEFAULT_DISMISS_DELAY = 5000;
    private boolean guideMode;
    private int dismissDelay;
    private LinearLayout contentLayout;
    /**
     * Sum of the measured heights of every added line. Only addTextLines changes it, by adding, so
     * each further setGuideText call grows it rather than replacing it.
     */
    private int totalHeight;
    /**
     * Posted on arrowPopupView and removed from it, so the dismiss runs on that view's thread
     * after the delay.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss(true);
        }
    };
    /**
     * Widest measured line, used as the text width when sizing and centring the popup.
     */
    private int maxTextWidth = 0;

    public GuidePopupWindow(Context context) {
        super(context);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GuidePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns at once on null or empty input. For any other input it splits on newlines and makes
     * one styled, width-capped text view per line. Java's split drops trailing empty strings, so
     * "\n" alone yields a zero-length array and adds nothing, while "a\n\nb" adds three views, the
     * middle one empty.
     */
    private void addTextLines(String lines) {
        if (TextUtils.isEmpty(lines)) {
            return;
        }
        String[] split = lines.split("\n");

        if (split == null || split.length == 0) {
            return;
        }

        for (String line : split) {
            AppCompatTextView textView = new AppCompatTextView(getContext(), null,
                    R.attr.guidePopupTextStyle);
            textView.setMaxWidth(getContext().getResources().
                    getDimensionPixelSize(R.dimen.miuix_popup_guide_text_view_max_width));
            textView.setText(line);
            textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            // Index 0 of measureView's result is the height and index 1 the width.
            totalHeight += measureView(textView)[0];
            maxTextWidth = Math.max(maxTextWidth, measureView(textView)[1]);
            contentLayout.addView(textView);
        }
    }

    /**
     * Measures the view with AT_MOST limits equal to the window size and returns height first,
     * then width, the reverse of the usual width-then-height order.
     */
    private int[] measureView(View view) {
        int dimension[] = new int[2];
        Point size = ViewUtils.getWindowSize(view);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        dimension[0] = view.getMeasuredHeight();
        dimension[1] = view.getMeasuredWidth();
        return dimension;
    }

    /**
     * Computes a window position from the anchor's location in its window, then applies margins
     * and shows the popup. arrowDimension index 0 enters the vertical arithmetic and index 1 the
     * horizontal.
     */
    private void showGuideAtAnchor(View anchor) {
        super.setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowPopupView.setAnchor(anchor);

        int anchorX = 0, anchorY = 0;
        int[] itemLocation = new int[2];
        anchor.getLocationInWindow(itemLocation);

        anchorX = itemLocation[0];
        anchorY = itemLocation[1];

        int arrowDimension[] = arrowPopupView.getArrowSize(getArrowMode());

        int guideHorizontalPadding = getContext().getResources().
                getDimensionPixelOffset(R.dimen.miuix_appcompat_guide_popup_horizontal_padding);
        int guideVerticalPadding = getContext().getResources().
                getDimensionPixelOffset(R.dimen.miuix_appcompat_guide_popup_vertical_padding);
        int arrowPopupStartPadding = getContext().getResources().
                getDimensionPixelOffset(R.dimen.miuix_appcompat_arrow_popup_view_paddingStart);
        int arrowPopupTopPadding = getContext().getResources().
                getDimensionPixelOffset(R.dimen.miuix_appcompat_arrow_popup_view_paddingTop);
        int guideHorizontalMargin = getContext().getResources().
                getDimensionPixelOffset(R.dimen.miuix_appcompat_guide_popup_margin_horizontal);

        // Worked example for ALIGN_START: start padding 10, guide padding 20, text width 200 and
        // anchor width 100 give (20+40+200-100)/2 = 80, so x moves 80 left to centre the popup
        // over the anchor, and y moves to the anchor's bottom. ALIGN_END centres x the same way
        // but lifts y above the anchor by the text height, arrow and paddings.
        switch (getArrowMode()) {
            case ALIGN_START:
                anchorX -= (arrowPopupStartPadding * 2 + guideHorizontalPadding * 2 +
                        maxTextWidth - anchor.getMeasuredWidth()) / 2;
                anchorY += anchor.getMeasuredHeight() - arrowPopupTopPadding;
                break;
            case ALIGN_END:
                anchorX -= (arrowPopupStartPadding * 2 + guideHorizontalPadding * 2 +
                        maxTextWidth - anchor.getMeasuredWidth()) / 2;
                anchorY -= totalHeight + arrowDimension[0] + arrowPopupTopPadding + guideVerticalPadding;
                break;
            case ALIGN_CENTER:
                // When gravity is 1, or 2 with a right-to-left anchor, the popup sits left of the
                // anchor, shifted by its full width plus the arrow. Otherwise it starts at the
                // anchor's right edge. Either way y centres the arrow on the anchor.
                if (gravity != 1 && (gravity != 2 || !LayoutUtils.isLayoutRtl(anchor))) {
                    anchorX += anchor.getMeasuredWidth() - arrowPopupStartPadding;
                } else {
                    anchorX -= arrowPopupStartPadding + guideHorizontalPadding * 2 +
                            maxTextWidth + arrowDimension[1];
                }
                anchorY -= (arrowDimension[0] - anchor.getMeasuredHeight()) / 2;
                break;
            case ALIGN_BOTTOM:
                // Same sides as ALIGN_CENTER, but swapped.
                if (gravity != 1 && (gravity != 2 || !LayoutUtils.isLayoutRtl(anchor))) {
                    anchorX -= arrowPopupStartPadding + guideHorizontalPadding * 2 +
                            maxTextWidth + arrowDimension[1];
                } else {
                    anchorX += anchor.getMeasuredWidth() - arrowPopupStartPadding;
                }
                anchorY -= (arrowDimension[0] - anchor.getMeasuredHeight()) / 2;
                break;
            // POSITION modes keep the anchor's left x and only choose below or above the anchor.
            case POSITION_LEFT_TOP:
            case POSITION_LEFT_BOTTOM:
                anchorY += anchor.getMeasuredHeight() - arrowPopupTopPadding;
                break;
            case POSITION_RIGHT_BOTTOM:
            case POSITION_RIGHT_TOP:
                anchorY -= totalHeight + arrowDimension[0] + arrowPopupTopPadding + guideVerticalPadding;
                break;
            default:
                break;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        LinearLayout wrapper = arrowPopupView.findViewById(R.id.content_wrapper);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        // On short screens the vertical margins shrink to whatever space the content leaves.
        if (dm.heightPixels < totalHeight * 5 + arrowDimension[0] + 2 * arrowPopupTopPadding + 2 * guideVerticalPadding) {
            // With a screen of 500 pixels, each vertical margin becomes (500-100-20-20-30)/2 =
            // 165.
            lp.setMargins(guideHorizontalMargin, (dm.heightPixels - totalHeight - arrowDimension[0] - 2 * arrowPopupTopPadding - 2 * guideVerticalPadding) / 2,
                    guideHorizontalMargin, (dm.heightPixels - totalHeight - arrowDimension[0] - 2 * arrowPopupTopPadding - 2 * guideVerticalPadding) / 2);
        } else {
            lp.setMargins(guideHorizontalMargin, totalHeight * 2, guideHorizontalMargin, totalHeight * 2);
        }
        wrapper.setLayoutParams(lp);
        // The offset subtracts the wrapper's left and top margins so that the wrapper, not the
        // window edge, lands on the computed point.
        showAtLocation(anchor, Gravity.TOP | Gravity.START,
                anchorX - lp.leftMargin, anchorY - lp.topMargin);

        // Auto-dismiss is read here, which is why showGuideWithDismiss sets it before showing.
        arrowPopupView.setAutoDismiss(isAutoDismiss());
        arrowPopupView.animateToShow();
    }


    /**
     * Restores the default delay and installs the inflated linear layout that addTextLines fills.
     * The showing animation is turned off here, while the guide path calls animateToShow
     * explicitly.
     */
    @Override
    protected void initContent() {
        super.initContent();
        dismissDelay = DEFAULT_DISMISS_DELAY;
        setFocusable(true);
        contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.miuix_appcompat_guide_popup_content_view, null, false);
        setContentView(contentLayout);
        arrowPopupView.enableShowingAnimation(false);
    }

    /**
     * In guide mode anchorX and anchorY are ignored. Otherwise the superclass places the popup
     * with them.
     */
    @Override
    public void showAnchored(View anchor, int anchorX, int anchorY) {
        if (guideMode) {
            showGuideAtAnchor(anchor);
        } else {
            super.showAnchored(anchor, anchorX, anchorY);
        }
    }

    public void setGuideText(int stringId) {
        setGuideText(getContext().getString(stringId));
    }

    /**
     * Appends lines to any text already added and does not clear earlier ones.
     */
    public void setGuideText(String lines) {
        addTextLines(lines);
    }

    public void setAnchorOffset(int offsetX, int offsetY) {
        arrowPopupView.setOffset(offsetX, offsetY);
    }

    /**
     * Delay in milliseconds, read only when an auto-dismiss is posted.
     */
    public void setDismissDelay(int delay) {
        dismissDelay = delay;
    }

    public void setGuideMode(boolean guideMode) {
        this.guideMode = guideMode;
    }

    /**
     * Sets auto-dismiss first because the guide placement reads it. Removing any pending dismiss
     * before posting keeps repeated shows to a single timer measured from the latest show. Haptic
     * feedback plays only when HapticCompat reports version "2.0" unsupported.
     */
    public void showGuideWithDismiss(View anchor, int anchorX, int anchorY, boolean autoDismiss) {
        setAutoDismiss(autoDismiss);
        showAnchored(anchor, anchorX, anchorY);
        arrowPopupView.removeCallbacks(autoDismissTask);
        if (autoDismiss) {
            arrowPopupView.postDelayed(autoDismissTask, dismissDelay);
        }
        if (!HapticCompat.isVersionSupported("2.0")) {
            HapticCompat.performHapticFeedback(anchor, HapticConstants.POPUP_SHOW);
        }
    }

    /**
     * Passes 0,0 as coordinates, which guide mode ignores and the superclass path receives as
     * given.
     */
    public void showGuide(View anchor, boolean autoDismiss) {
        showGuideWithDismiss(anchor, 0, 0, autoDismiss);
    }
}
