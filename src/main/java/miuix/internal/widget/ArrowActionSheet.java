/*
 * Shows an action sheet as a dialog panel placed next to an anchor view, with an arrow pointing at
 * it. Items, message, adapter, listeners and the cancel and haptic flags live in the
 * ActionSheetController, and most setters and getters here just forward to it. The constructor
 * reads the arrow dimensions and registers an ArrowLayoutCallback with the controller, so the
 * controller can ask it for margins, content size and panel position. Positioning places the panel
 * for the chosen arrow mode and tests it against the screen edges. If it overflows, the position
 * is recomputed once for a fallback mode. Dismissal goes through the controller, which may defer
 * it.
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
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import utils.DarkModeUtils;

import java.util.Objects;

import miuix.appcompat.R;
import miuix.appcompat.app.AlertDialog;
import miuix.autodensity.DensityConfigManager;
import miuix.core.util.WindowInfoUtils;
import miuix.internal.widget.ActionSheet.ArrowMode;
import miuix.view.HapticCompat;
import miuix.view.HapticConstants;

public class ArrowActionSheet extends AlertDialog implements ActionSheet.ArrowSheetHost {
    /**
     * Owns the sheet's content and listener state; it is created in the constructor before
     * initDimens, so the callback registration in setupArrowCallback can reach it.
     */
    final ActionSheetController controller;
    private int arrowIconShortSide;
    private int contentArrowFixedWidth;
    /**
     * Pixel margin kept between the panel and each screen edge; for the vertical margins it is
     * added on top of the system bar insets.
     */
    private int imeMargin;
    /**
     * arrowLinkOffset plus half of arrowIconLongSide is the distance from a panel corner to the
     * arrow's centre in the corner-aligned modes.
     */
    private int arrowIconLongSide;
    private int arrowLinkOffset;
    /**
     * Gap that adjustForArrowMargin adds between the anchor point and the panel, pushing the panel
     * away from the anchor.
     */
    private int arrowOffsetToPoint;
    private ActionSheet.ArrowLayoutCallback arrowCallback;
    private final View anchorView;
    /**
     * Caller-chosen mode. It starts null and must be set before a position is computed, because
     * the position code switches on it and a switch on null throws NullPointerException. The
     * fallback mode from resolveArrowMode never overwrites it.
     */
    private ActionSheet.ArrowMode arrowMode;
    /**
     * Context passed to the margin getters and used to build the AlertActionSheet copy.
     */
    private Context hostContext;
    private boolean fixedSize;
    private boolean matchParent;
    /**
     * Extra shift set by the caller and added to every computed panel position, in the default
     * mode and the fallback mode alike.
     */
    private Point arrowOffset = new Point();

    /**
     * Passes theme resource 0 on to the AlertDialog constructor.
     */
    protected ArrowActionSheet(Context context, View anchorView) {
        this(context, 0, anchorView);
    }


    protected ArrowActionSheet(Context context, int themeResId, View anchorView) {
        super(context, themeResId);
        // getWindow() is usable here because the superclass constructor has already run. The
        // controller must exist before initDimens, which registers the layout callback on it.
        this.controller = new ActionSheetController(context, this, this.getWindow(), ActionSheet.ActionSheetMode.ARROW_MODE);
        this.anchorView = anchorView;
        this.hostContext = context;
        this.initDimens(context);
    }

    /**
     * Reads every pixel size from the resources of the given context, then builds the callback and
     * registers it.
     */
    private void initDimens(Context context) {
        this.arrowLinkOffset = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_link_offset);
        this.arrowIconLongSide = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_long_side);
        this.arrowIconShortSide = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_short_side);
        this.contentArrowFixedWidth = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_content_arrow_fixed_width);
        this.imeMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_ime_margin);
        this.arrowOffsetToPoint = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_offset_to_point);
        this.setupArrowCallback();
    }

    private void setupArrowCallback() {
        // Anonymous callback that the controller queries. Each method reads this sheet's fields at
        // call time, so later calls to setArrowMode or setArrowOffset affect the next layout.
        this.arrowCallback = new ActionSheet.ArrowLayoutCallback() {
            @Override
            public View getAnchorView() {
                return ArrowActionSheet.this.anchorView;
            }

            @Override
            public int[] getHorizontalMargins(Context context, WindowInsets windowInsets) {
                // Both sides use imeMargin alone; window insets are ignored horizontally.
                return new int[]{ArrowActionSheet.this.imeMargin, ArrowActionSheet.this.imeMargin};
            }

            @Override
            public int[] getVerticalMargins(Context context, WindowInsets windowInsets) {
                // Without insets, or below API 30 where getInsetsIgnoringVisibility is
                // unavailable, only imeMargin is used. On API 30 and later the system bar insets
                // count even while the bars are hidden; e.g. top 80, bottom 48 and imeMargin 24
                // give {104, 72}.
                if (windowInsets == null) {
                    return new int[]{ArrowActionSheet.this.imeMargin, ArrowActionSheet.this.imeMargin};
                } else if (Build.VERSION.SDK_INT >= 30) {
                    Insets navigationInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    return new int[]{navigationInsets.top + ArrowActionSheet.this.imeMargin, navigationInsets.bottom + ArrowActionSheet.this.imeMargin};
                } else {
                    return new int[]{ArrowActionSheet.this.imeMargin, ArrowActionSheet.this.imeMargin};
                }
            }

            @Override
            public int getContentWidth(Context context, ViewGroup anchorView, ViewGroup parent, int parentWidth, WindowInsets windowInsets) {
                // The width is a fixed dimension, whatever the parent width or insets.
                return ArrowActionSheet.this.contentArrowFixedWidth;
            }

            @Override
            public int getContentHeight(Context context, ViewGroup anchorView, ViewGroup parent, int parentWidth, WindowInsets windowInsets) {
                // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows
                // the content.
                return -2;
            }

            @Override
            public ActionSheet.ArrowMode getArrowMode() {
                return ArrowActionSheet.this.arrowMode;
            }

            @Override
            public Point computePanelPosition(Rect anchorRect, Point screenSize, Point panelSize, ViewGroup decorView, ViewGroup panelView) {
                WindowInsets parentWindowInsets;
                // A null decor view leaves the insets null, which makes getVerticalMargins fall
                // back to imeMargin alone.
                if (decorView != null) {
                    parentWindowInsets = decorView.getRootWindowInsets();
                } else {
                    parentWindowInsets = null;
                }

                // The position is first computed for the requested mode, and the edge flags are
                // measured against it. If resolveArrowMode picks another mode, the position is
                // recomputed for that mode and copied into the same Point. The fallback position
                // is not tested against the edges again.
                Point defaultPosition = this.computeArrowPosition(anchorRect, panelSize, ArrowActionSheet.this.arrowMode);
                boolean[] edgeFlags = this.computeEdgeFlags(anchorRect, screenSize, panelSize, parentWindowInsets, defaultPosition);
                Point alternativePosition = this.computeAlternatePosition(anchorRect, panelSize, panelView, edgeFlags);
                if (alternativePosition != null) {
                    defaultPosition.x = alternativePosition.x;
                    defaultPosition.y = alternativePosition.y;
                }
                return defaultPosition;
            }

            // Returns the overflow flags in the order {left, top, right, bottom}.
            private boolean[] computeEdgeFlags(Rect anchorRect, Point screenSize, Point panelSize, WindowInsets windowInsets, Point arrowPosition) {
                boolean overflowLeft = false;
                boolean overflowRight = false;
                boolean overflowTop = false;
                boolean overflowBottom = false;
                // Without an anchor no edge is reported, so the requested mode is kept.
                if (ArrowActionSheet.this.anchorView == null) {
                    return new boolean[]{false, false, false, false};
                } else {
                    int[] horizontalInsets;
                    // A screen width of zero or less skips the horizontal test. All three mode
                    // branches apply the same test: x 900, panel width 400 and right margin 24 on
                    // a 1080 screen give 1324 > 1080, so overflowRight is set; x 10 with a left
                    // margin of 24 sets overflowLeft.
                    if (screenSize.x > 0) {
                        horizontalInsets = this.getHorizontalMargins(ArrowActionSheet.this.hostContext, windowInsets);
                        if (ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_TOP_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_BOTTOM_MODE) {
                            overflowLeft = arrowPosition.x < horizontalInsets[0];
                            overflowRight = arrowPosition.x + panelSize.x + horizontalInsets[1] > screenSize.x;
                        } else if (ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_RIGHT_TOP_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_RIGHT_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_RIGHT_BOTTOM_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE) {
                            overflowLeft = arrowPosition.x < horizontalInsets[0];
                            overflowRight = arrowPosition.x + panelSize.x + horizontalInsets[1] > screenSize.x;
                        } else {
                            overflowLeft = arrowPosition.x < horizontalInsets[0];
                            overflowRight = arrowPosition.x + panelSize.x + horizontalInsets[1] > screenSize.x;
                        }
                    }

                    if (screenSize.y > 0) {
                        // From here the variable holds the vertical margins as {top, bottom}.
                        horizontalInsets = this.getVerticalMargins(ArrowActionSheet.this.hostContext, windowInsets);
                        if (ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_TOP_LEFT_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_TOP_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE) {
                            // Top-arrow modes set only overflowBottom, comparing the panel's
                            // bottom plus the bottom margin with the screen height.
                            // overflowTop stays false. Side-arrow modes set neither vertical flag.
                            overflowBottom = arrowPosition.y + panelSize.y + horizontalInsets[1] > screenSize.y;
                        } else if (ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_BOTTOM_LEFT_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_BOTTOM_MODE || ArrowActionSheet.this.arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE) {
                            // Bottom-arrow modes place the panel above the anchor, so both the top
                            // and the bottom edge are tested; e.g. y 60 with a top margin of 104
                            // sets overflowTop.
                            overflowTop = arrowPosition.y < horizontalInsets[0];
                            overflowBottom = arrowPosition.y + panelSize.y + horizontalInsets[1] > screenSize.y;
                        }
                    }

                    return new boolean[]{overflowLeft, overflowTop, overflowRight, overflowBottom};
                }
            }

            // Maps the requested mode and the overflow flags to one fallback mode, or returns the
            // requested mode unchanged. With flags from computeEdgeFlags, side modes never get
            // vertical flags, so for them only the horizontal flags decide the result.
            private ArrowMode resolveArrowMode(boolean[] edgeFlags) {
                ArrowMode result = ArrowActionSheet.this.arrowMode;
                boolean overflowLeft = edgeFlags[0];
                boolean overflowTop = edgeFlags[1];
                boolean overflowRight = edgeFlags[2];
                boolean overflowBottom = edgeFlags[3];
                // There is no default branch, so a mode not listed here keeps its value.
                switch (ArrowActionSheet.this.arrowMode) {
                    case ARROW_BOTTOM_LEFT_MODE:
                        // E.g. with left set and top clear, BOTTOM_LEFT becomes LEFT_BOTTOM. A top
                        // overflow takes precedence and gives LEFT_TOP instead.
                        if (overflowLeft && !overflowTop) {
                            result = ArrowMode.ARROW_LEFT_BOTTOM_MODE;
                        } else if (overflowTop) {
                            result = ArrowMode.ARROW_LEFT_TOP_MODE;
                        }
                        break;
                    case ARROW_BOTTOM_MODE:
                        // A plain vertical flip: BOTTOM with the top edge crossed becomes TOP,
                        // which places the panel below the anchor.
                        if (overflowTop) {
                            result = ArrowMode.ARROW_TOP_MODE;
                        }
                        break;
                    case ARROW_BOTTOM_RIGHT_MODE:
                        if (overflowRight && !overflowTop) {
                            result = ArrowMode.ARROW_RIGHT_BOTTOM_MODE;
                        } else if (overflowTop) {
                            result = ArrowMode.ARROW_RIGHT_TOP_MODE;
                        }
                        break;
                    case ARROW_LEFT_BOTTOM_MODE:
                        // Past the right edge, LEFT_BOTTOM becomes BOTTOM_LEFT, which places the
                        // panel above the anchor with the arrow on the panel's bottom.
                        if (overflowRight && !overflowTop) {
                            result = ArrowMode.ARROW_BOTTOM_LEFT_MODE;
                        } else if (!overflowRight && overflowTop) {
                            result = ArrowMode.ARROW_LEFT_TOP_MODE;
                        }
                        break;
                    case ARROW_LEFT_MODE:
                    case ARROW_LEFT_TOP_MODE:
                        // When the panel runs past the right edge, LEFT and LEFT_TOP move it below
                        // the anchor as TOP_LEFT, or above it as BOTTOM_LEFT when the bottom is
                        // also crossed.
                        if (overflowRight && !overflowBottom) {
                            result = ArrowMode.ARROW_TOP_LEFT_MODE;
                        } else if (overflowRight) {
                            result = ArrowMode.ARROW_BOTTOM_LEFT_MODE;
                        }
                        break;
                    case ARROW_RIGHT_BOTTOM_MODE:
                        if (overflowLeft && !overflowTop) {
                            result = ArrowMode.ARROW_BOTTOM_RIGHT_MODE;
                        } else if (!overflowLeft && overflowTop) {
                            result = ArrowMode.ARROW_RIGHT_TOP_MODE;
                        }
                        break;
                    case ARROW_RIGHT_MODE:
                    case ARROW_RIGHT_TOP_MODE:
                        // RIGHT and RIGHT_TOP mirror the left rule: past the left edge they become
                        // TOP_RIGHT, or BOTTOM_RIGHT when the bottom is also crossed.
                        if (overflowLeft && !overflowBottom) {
                            result = ArrowMode.ARROW_TOP_RIGHT_MODE;
                        } else if (overflowLeft) {
                            result = ArrowMode.ARROW_BOTTOM_RIGHT_MODE;
                        }
                        break;
                    case ARROW_TOP_LEFT_MODE:
                        // TOP_LEFT tries a side placement first when only the left edge is
                        // crossed, then a vertical flip when the bottom is crossed; e.g. left and
                        // right clear with bottom set gives BOTTOM_LEFT.
                        if (overflowLeft && !overflowRight) {
                            result = ArrowMode.ARROW_LEFT_TOP_MODE;
                        } else if (overflowBottom) {
                            result = ArrowMode.ARROW_BOTTOM_LEFT_MODE;
                        }
                        break;
                    case ARROW_TOP_MODE:
                        // E.g. a panel of height 900 at y 700 on a 1500-high screen with bottom
                        // margin 72 gives 1672 > 1500, so TOP flips to BOTTOM.
                        if (overflowBottom) {
                            result = ArrowMode.ARROW_BOTTOM_MODE;
                        }
                        break;
                    case ARROW_TOP_RIGHT_MODE:
                        if (overflowRight && !overflowLeft) {
                            result = ArrowMode.ARROW_RIGHT_TOP_MODE;
                        } else if (overflowBottom) {
                            result = ArrowMode.ARROW_BOTTOM_RIGHT_MODE;
                        }
                }
                return result;
            }

            private Point computeAlternatePosition(Rect anchorRect, Point panelSize, ViewGroup panelView, boolean[] edgeFlags) {
                // Returns null when the mode does not change, which tells computePanelPosition to
                // keep the default position.
                ArrowMode alternateMode = this.resolveArrowMode(edgeFlags);
                if (alternateMode != ArrowActionSheet.this.arrowMode) {
                    Point adjustedPosition = this.computeArrowPosition(anchorRect, panelSize, alternateMode);
                    return adjustedPosition;
                } else {
                    return null;
                }
            }

            // The result is the panel's top-left corner: the anchor point, plus the mode's offset,
            // plus the caller's arrowOffset, then pushed away from the anchor by
            // arrowOffsetToPoint. The local arrowOffset shadows the field, which is why the field
            // access below is qualified.
            private Point computeArrowPosition(Rect anchorRect, Point panelSize, ArrowMode arrowMode) {
                Point result = new Point();
                Point baseAnchor = this.computeAnchorPoint(anchorRect, arrowMode);
                Point arrowOffset = this.computeArrowOffset(arrowMode, panelSize);
                result.x = baseAnchor.x + arrowOffset.x + ArrowActionSheet.this.arrowOffset.x;
                result.y = baseAnchor.y + arrowOffset.y + ArrowActionSheet.this.arrowOffset.y;
                this.adjustForArrowMargin(result, arrowMode);
                return result;
            }

            // Picks the point on the anchor that the arrow touches. Sizes come from the anchor
            // view and only left and top come from anchorRect. Top modes use the bottom centre,
            // bottom modes the top centre, and side modes the vertical centre of one side edge,
            // mirrored under RTL; e.g. rect left 100, top 200 and an 80x40 view give (140, 240)
            // for the top modes.
            private Point computeAnchorPoint(Rect anchorRect, ArrowMode arrowMode) {
                Point result = new Point();
                boolean isRtl = DarkModeUtils.isLayoutRtl(ArrowActionSheet.this.anchorView);
                switch (arrowMode) {
                    case ARROW_TOP_LEFT_MODE:
                    case ARROW_TOP_MODE:
                    case ARROW_TOP_RIGHT_MODE:
                        result.x = anchorRect.left + ArrowActionSheet.this.anchorView.getWidth() / 2;
                        result.y = anchorRect.top + ArrowActionSheet.this.anchorView.getHeight();
                        break;
                    case ARROW_LEFT_MODE:
                    case ARROW_LEFT_TOP_MODE:
                    case ARROW_LEFT_BOTTOM_MODE:
                        // In LTR the left-arrow modes take the anchor's right edge, and their zero
                        // x offset puts the panel to its right. RTL takes the left edge and puts
                        // the panel to its left.
                        if (isRtl) {
                            result.x = anchorRect.left;
                            result.y = anchorRect.top + ArrowActionSheet.this.anchorView.getHeight() / 2;
                        } else {
                            result.x = anchorRect.left + ArrowActionSheet.this.anchorView.getWidth();
                            result.y = anchorRect.top + ArrowActionSheet.this.anchorView.getHeight() / 2;
                        }
                        break;
                    case ARROW_RIGHT_MODE:
                    case ARROW_RIGHT_TOP_MODE:
                    case ARROW_RIGHT_BOTTOM_MODE:
                        if (isRtl) {
                            result.x = anchorRect.left + ArrowActionSheet.this.anchorView.getWidth();
                            result.y = anchorRect.top + ArrowActionSheet.this.anchorView.getHeight() / 2;
                        } else {
                            result.x = anchorRect.left;
                            result.y = anchorRect.top + ArrowActionSheet.this.anchorView.getHeight() / 2;
                        }
                        break;
                    case ARROW_BOTTOM_LEFT_MODE:
                    case ARROW_BOTTOM_MODE:
                    case ARROW_BOTTOM_RIGHT_MODE:
                        result.x = anchorRect.left + ArrowActionSheet.this.anchorView.getWidth() / 2;
                        result.y = anchorRect.top;
                }

                return result;
            }

            // Returns how far the panel's top-left corner lies from the anchor point. Centred
            // modes subtract half the panel size. Corner modes use arrowLinkOffset plus half of
            // arrowIconLongSide so that the arrow, placed that far from a panel corner, lines up
            // with the anchor. RTL swaps the horizontal sides; with link offset 20, long side 30
            // and width 400, LTR TOP_LEFT gives x -35 and TOP_RIGHT gives -400 + 35 = -365.
            private Point computeArrowOffset(ArrowMode arrowMode, Point panelSize) {
                Point offset = new Point();
                // A null anchor counts as LTR here.
                boolean isRtl = ArrowActionSheet.this.anchorView != null && DarkModeUtils.isLayoutRtl(ArrowActionSheet.this.anchorView);
                switch (arrowMode) {
                    case ARROW_BOTTOM_LEFT_MODE:
                        if (isRtl) {
                            offset.x = -1 * panelSize.x + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                            offset.y = -1 * panelSize.y;
                        } else {
                            offset.x = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                            offset.y = -1 * panelSize.y;
                        }
                        break;
                    case ARROW_BOTTOM_MODE:
                        // Integer division rounds the half toward zero, so an odd width of 401
                        // gives -200.
                        offset.x = -1 * (panelSize.x / 2);
                        offset.y = -1 * panelSize.y;
                        break;
                    case ARROW_BOTTOM_RIGHT_MODE:
                        if (isRtl) {
                            offset.x = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                            offset.y = -1 * panelSize.y;
                        } else {
                            offset.x = -1 * panelSize.x + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                            offset.y = -1 * panelSize.y;
                        }
                        break;
                    // Side modes align on the vertical axis instead: LEFT gives y = -height/2, and
                    // the panel starts at the anchor point in LTR and ends there in RTL.
                    case ARROW_LEFT_MODE:
                        if (isRtl) {
                            offset.x = -1 * panelSize.x;
                            offset.y = -1 * (panelSize.y / 2);
                        } else {
                            offset.x = 0;
                            offset.y = -1 * (panelSize.y / 2);
                        }
                        break;
                    case ARROW_LEFT_TOP_MODE:
                        if (isRtl) {
                            offset.x = -1 * panelSize.x;
                            offset.y = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                        } else {
                            offset.x = 0;
                            offset.y = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                        }
                        break;
                    case ARROW_LEFT_BOTTOM_MODE:
                        if (isRtl) {
                            offset.x = -1 * panelSize.x;
                            // LEFT_BOTTOM puts the arrow near the panel's bottom: a height of 300
                            // and a corner distance of 35 give y = -300 + 35 = -265.
                            offset.y = -1 * panelSize.y + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                        } else {
                            offset.x = 0;
                            offset.y = -1 * panelSize.y + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                        }
                        break;
                    case ARROW_RIGHT_MODE:
                        if (isRtl) {
                            offset.x = 0;
                            offset.y = -1 * (panelSize.y / 2);
                        } else {
                            offset.x = -1 * panelSize.x;
                            offset.y = -1 * (panelSize.y / 2);
                        }
                        break;
                    case ARROW_RIGHT_TOP_MODE:
                        if (isRtl) {
                            offset.x = 0;
                            offset.y = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                        } else {
                            offset.x = -1 * panelSize.x;
                            offset.y = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                        }
                        break;
                    case ARROW_RIGHT_BOTTOM_MODE:
                        if (isRtl) {
                            offset.x = 0;
                            offset.y = -1 * panelSize.y + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                        } else {
                            offset.x = -1 * panelSize.x;
                            offset.y = -1 * panelSize.y + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                        }
                        break;
                    case ARROW_TOP_MODE:
                        offset.x = -1 * (panelSize.x / 2);
                        offset.y = 0;
                        break;
                    case ARROW_TOP_LEFT_MODE:
                        if (isRtl) {
                            offset.x = -1 * panelSize.x + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                            offset.y = 0;
                        } else {
                            offset.x = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                            offset.y = 0;
                        }
                        break;
                    case ARROW_TOP_RIGHT_MODE:
                        if (isRtl) {
                            offset.x = (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2) * -1;
                            offset.y = 0;
                        } else {
                            offset.x = -1 * panelSize.x + (ArrowActionSheet.this.arrowLinkOffset + ArrowActionSheet.this.arrowIconLongSide / 2);
                            offset.y = 0;
                        }
                }

                return offset;
            }

            // Shifts the position by arrowOffsetToPoint away from the anchor, in the direction the
            // panel extends: down for top modes, up for bottom modes, and right or left for side
            // modes depending on RTL. E.g. (140, 240) in a top mode with 8 px becomes (140, 248).
            private void adjustForArrowMargin(Point position, ArrowMode arrowMode) {
                boolean isRtl = DarkModeUtils.isLayoutRtl(ArrowActionSheet.this.anchorView);
                switch (arrowMode) {
                    case ARROW_TOP_LEFT_MODE:
                    case ARROW_TOP_MODE:
                    case ARROW_TOP_RIGHT_MODE:
                        position.y += ArrowActionSheet.this.arrowOffsetToPoint;
                        break;
                    case ARROW_LEFT_MODE:
                    case ARROW_LEFT_TOP_MODE:
                    case ARROW_LEFT_BOTTOM_MODE:
                        if (isRtl) {
                            position.x -= ArrowActionSheet.this.arrowOffsetToPoint;
                        } else {
                            position.x += ArrowActionSheet.this.arrowOffsetToPoint;
                        }
                        break;
                    case ARROW_RIGHT_MODE:
                    case ARROW_RIGHT_TOP_MODE:
                    case ARROW_RIGHT_BOTTOM_MODE:
                        if (isRtl) {
                            position.x += ArrowActionSheet.this.arrowOffsetToPoint;
                        } else {
                            position.x -= ArrowActionSheet.this.arrowOffsetToPoint;
                        }
                        break;
                    case ARROW_BOTTOM_LEFT_MODE:
                    case ARROW_BOTTOM_MODE:
                    case ARROW_BOTTOM_RIGHT_MODE:
                        position.y -= ArrowActionSheet.this.arrowOffsetToPoint;
                }

            }
        };
        // Hands the callback to the controller so it can query margins, sizes and positions from
        // this sheet.
        if (this.controller != null) {
            this.controller.setArrowLayoutCallback(this.arrowCallback);
        }
    }

    /**
     * Creates a separate AlertActionSheet from the host context and copies the anchor, arrow mode,
     * cancel flag and controller state into it. Each controller value is copied only when it is
     * non-null, so otherwise the copy keeps its own defaults. The haptic flag is what gets passed
     * to setTouchCancelable.
     */
    protected AlertActionSheet buildAlertActionSheet(View anchorView) {
        AlertActionSheet alertActionSheet = new AlertActionSheet(this.hostContext);
        alertActionSheet.setAnchorView(anchorView);
        alertActionSheet.setArrowMode(this.arrowMode);
        alertActionSheet.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside());
        alertActionSheet.setTouchCancelable(this.isHapticEnabled());
        if (this.controller.getMessage() != null) {
            alertActionSheet.setMessage(this.controller.getMessage());
        }

        if (this.controller.getItems() != null && this.controller.getItemClickListener() != null) {
            alertActionSheet.setItems(this.controller.getItems(), this.controller.getItemClickListener());
        }

        // When item types also exist, setItemsWithTypes runs after setItems with the same items
        // and listener.
        if (this.controller.getItems() != null && this.controller.getItemClickListener() != null && this.controller.getItemTypes() != null) {
            alertActionSheet.setItemsWithTypes(this.controller.getItems(), this.controller.getItemTypes(), this.controller.getItemClickListener());
        }

        if (this.controller.getDialogCallback() != null) {
            alertActionSheet.setDialogCallback(this.controller.getDialogCallback());
        }

        if (this.controller.getShowListener() != null) {
            alertActionSheet.setShowCallback(this.controller.getShowListener());
        }

        if (this.controller.getDismissListener() != null) {
            alertActionSheet.setDismissCallback(this.controller.getDismissListener());
        }

        if (this.controller.getKeyListener() != null) {
            alertActionSheet.setKeyCallback(this.controller.getKeyListener());
        }

        if (this.controller.getAdapter() != null) {
            alertActionSheet.setAdapter(this.controller.getAdapter());
        }

        if (this.controller.getCancelListener() != null) {
            alertActionSheet.setCancelCallback(this.controller.getCancelListener());
        }

        return alertActionSheet;
    }

    /**
     * Marks the layout as fixed-size and then hides the sheet through hideIfAttached; nothing here
     * shows it again.
     */
    protected void refreshArrowLayout() {
        this.setFixedSize(true);
        this.hideIfAttached();
    }

    /**
     * Does nothing when the decor view is not attached. Otherwise it either records a deferred
     * dismissal in the controller and leaves the sheet showing, or clears that mark, calls
     * WindowInfoUtils.update when a density config exists, and calls dismissInternal without the
     * activity-finishing check that dismiss() makes.
     */
    public void hideIfAttached() {
        Window window = this.getWindow();
        // Throws NullPointerException when the dialog has no window.
        Objects.requireNonNull(window);
        View windowDecorView = window.getDecorView();
        if (!this.getWindow().getDecorView().isAttachedToWindow()) {
            return;
        }
        if (this.controller.shouldDeferDismiss()) {
            this.controller.setDismissDeferred(true);
        } else {
            this.controller.setDismissDeferred(false);
            if (DensityConfigManager.getConfig(windowDecorView.getContext()) != null) {
                WindowInfoUtils.update(windowDecorView.getContext());
            }

            this.dismissInternal();
        }
    }

    public View getAnchorView() {
        return this.anchorView;
    }

    public ActionSheet.ArrowMode getArrowMode() {
        return this.arrowMode;
    }

    public boolean isCanceledOnTouchOutside() {
        return this.controller.isCanceledOnTouchOutside();
    }

    protected boolean isFixedSize() {
        return this.fixedSize;
    }

    protected boolean isMatchParent() {
        return this.matchParent;
    }

    /**
     * Reads the controller's field directly; onAttachedToWindow uses the same field to decide on
     * popup haptic feedback.
     */
    public boolean isHapticEnabled() {
        return this.controller.hapticFeedbackEnabled;
    }

    public void addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.controller.setItems(items, listener);
    }

    public void addTypedItems(CharSequence[] items, ActionSheet.ActionSheetItemType[] types, DialogInterface.OnClickListener listener) {
        this.controller.setTypedItems(items, types, listener);
    }

    public void setCancelCallback(DialogInterface.OnCancelListener callback) {
        this.controller.setCancelListener(callback);
    }

    public void setDismissCallback(DialogInterface.OnDismissListener callback) {
        this.controller.setDismissListener(callback);
    }

    public void setKeyCallback(DialogInterface.OnKeyListener callback) {
        this.controller.setKeyListener(callback);
    }

    public void setShowCallback(DialogInterface.OnShowListener callback) {
        this.controller.setShowListener(callback);
    }

    /**
     * Only stores the mode, which takes effect the next time the callback computes a position.
     */
    public void setArrowMode(ActionSheet.ArrowMode arrowMode) {
        this.arrowMode = arrowMode;
    }

    /**
     * Forwards to a different controller method than setCanceledOnTouchOutside.
     */
    public void applyCanceledOnTouchOutside(boolean canceled) {
        this.controller.applyCanceledOnTouchOutside(canceled);
    }

    public void setHapticEnabled(boolean enable) {
        this.controller.hapticFeedbackEnabled = enable;
    }

    protected void setFixedSize(boolean isFixed) {
        this.fixedSize = isFixed;
    }

    protected void setMatchParent(boolean isMatchParent) {
        this.matchParent = isMatchParent;
    }

    public void setListAdapter(ListAdapter adapter) {
        this.controller.setAdapter(adapter);
    }

    /**
     * Changes the shared Point in place; e.g. (0, -10) moves every computed position up by 10 px.
     */
    public void setArrowOffset(int dx, int dy) {
        this.arrowOffset.x = dx;
        this.arrowOffset.y = dy;
    }

    /**
     * As in hideIfAttached, a deferred dismissal only sets the controller flag. Otherwise
     * dismissImmediately is used when the associated activity is already finishing, and
     * dismissWithAnimation in every other case. Unlike hideIfAttached, there is no attached check
     * first.
     */
    @Override
    public void dismiss() {
        Window window = this.getWindow();
        Objects.requireNonNull(window);
        View windowDecorView = window.getDecorView();
        if (this.controller.shouldDeferDismiss()) {
            this.controller.setDismissDeferred(true);
        } else {
            this.controller.setDismissDeferred(false);
            if (DensityConfigManager.getConfig(windowDecorView.getContext()) != null) {
                WindowInfoUtils.update(windowDecorView.getContext());
            }

            // A null activity takes the animated path.
            Activity activity = this.getAssociatedActivity();
            if (activity != null && activity.isFinishing()) {
                this.dismissImmediately(windowDecorView);
            } else {
                this.dismissWithAnimation(windowDecorView);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The controller sees each key event first; only events it does not handle reach the
        // dialog's default dispatch.
        if (this.controller.dispatchKeyEvent(event)) {
            return true;
        }
        return this.superDispatchKeyEvent(event);
    }

    @Override
    protected void performDismiss(View windowDecorView) {
        // finishDismiss runs on the thread that owns the decor view's looper, and calls from other
        // threads are posted to it. The decor view must be attached, since getHandler() returns
        // null otherwise.
        if (Thread.currentThread() == windowDecorView.getHandler().getLooper().getThread()) {
            this.controller.finishDismiss(this.dismissAction);
        } else {
            windowDecorView.post(() -> {
                this.controller.finishDismiss(this.dismissAction);
            });
        }
    }

    @Override
    public ListView getListView() {
        return this.controller.getListView();
    }

    @Override
    public TextView getMessageView() {
        return this.controller.getMessageView();
    }

    @Override
    public void setDialogCallback(AlertDialog.DialogCallback listener) {
        this.controller.setDialogCallback(listener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        Objects.requireNonNull(window);
        View decorView = window.getDecorView();
        // Popup haptic feedback plays on every attach when it is enabled, before the controller's
        // own attach handling.
        if (this.controller.hapticFeedbackEnabled) {
            HapticCompat.performHapticFeedbackAsync(decorView, HapticConstants.POPUP_FEEDBACK, HapticConstants.FALLBACK_FEEDBACK);
        }

        this.controller.onAttachedToWindow();
        this.onDecorViewAttached(decorView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lifecycle listener is told first, before any window setup.
        if (this.isLifecycleAware()) {
            AlertDialog.LifecycleListener animController = this.lifecycleListener;
            if (animController != null) {
                animController.onDialogCreate();
            }
        }

        Window window = this.getWindow();
        Objects.requireNonNull(window);
        // Zero clears the window animation style, so no system window transition is applied to
        // this dialog.
        window.setWindowAnimations(0);
        // Base setup runs before controller.onCreate receives the saved state.
        this.onCreateInternal(savedInstanceState);
        this.controller.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        // Base detach handling runs before the controller's.
        this.onDetachedInternal();
        this.controller.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        // Base start handling runs before the controller's.
        this.onStartInternal();
        this.controller.onStart();
    }

    @Override
    protected void onStop() {
        // onBeforeStop and onAfterStop bracket onStopInternal; each needs lifecycle awareness and
        // a non-null listener.
        if (this.isLifecycleAware()) {
            AlertDialog.LifecycleListener animController = this.lifecycleListener;
            if (animController != null) {
                animController.onBeforeStop();
            }
        }

        this.onStopInternal();
        if (this.isLifecycleAware()) {
            AlertDialog.LifecycleListener animController = this.lifecycleListener;
            if (animController != null) {
                animController.onAfterStop();
            }
        }

    }

    @Override
    public void setCanceledOnTouchOutside(boolean isCancelable) {
        // Forwards to the controller; isCanceledOnTouchOutside also reads from the controller.
        this.controller.setCanceledOnTouchOutside(isCancelable);
    }

    public void setMessage(CharSequence message) {
        this.controller.setMessage(message);
    }

    @Override
    public void show() {
        // Delegates straight to showInternal; the panel position comes from the registered
        // callback, not from this method.
        this.showInternal();
    }
}
