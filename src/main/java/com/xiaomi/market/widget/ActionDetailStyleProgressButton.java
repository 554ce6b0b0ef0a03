/*
 * A download/install button drawn entirely by hand. drawContent clips to a rounded rect rebuilt in
 * onSizeChanged, paints a state-dependent background, then draws either a rotating arc or the
 * label with optional icons. In states 1, 7 and 8 the fill eases toward progressValue in steps. In
 * non-large-text mode, setState starts SpinRunnable for states 1 to 6, and it advances spinAngle
 * every 15 ms through postDelayed; other states stop it. The spin is paused on detach and resumed
 * on attach or at the next draw. Size-dependent rects and bitmaps are built lazily, dropped on
 * size change, and touch events toggle a pressed overlay.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.data.BaseDownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.BitmapCache;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ViewDebugUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

public class ActionDetailStyleProgressButton extends ActionProgressButton {
    private final Path clipPath;
    private Paint arcPaint;
    private RectF arcRect;
    /**
     * Keyed by the autoboxed color int, one PorterDuffColorFilter per color, so drawDownloadIcon
     * does not allocate a filter on every frame.
     */
    private final Map colorFilterCache;
    private final OnClickListener clickListener;
    private Bitmap downloadIconBitmap;
    private RectF downloadIconRect;
    private boolean enabledFlag;
    private Paint iconPaint;
    /**
     * Holds the text width that gpIconRect was last built for; a different width forces
     * ensureGpRect to rebuild it.
     */
    private float lastTextWidth;
    /**
     * Holds the progressValue for which progressStep was last chosen, so the step is picked once
     * per new target rather than every frame.
     */
    private float lastTargetProgress;
    private boolean pressed;
    private SpinRunnable spinRunnable;
    /**
     * spinning means the arc replaces the text in drawContent; spinPaused means the runnable's
     * callbacks were removed while spinning may still be true.
     */
    private boolean spinning;
    private boolean spinPaused;
    private int spinAngle;
    /**
     * Static, so the 56dp floor in pixels is computed on the first measure and shared by every
     * instance.
     */
    private static int minWidthFloor;
    private RectF gpIconRect;
    private float iconGap;
    private boolean preDownloading;
    private boolean rtlLayout;
    private RectF posterRect;
    private Bitmap posterBitmap;
    private boolean installedFlag;
    /**
     * The progress actually drawn, which trails progressValue and is advanced by progressStep on
     * each frame until it catches up.
     */
    private float animatedProgress;
    private float progressStep;

    public interface StateChangeListener {
    }

    private static class SpinRunnable implements Runnable {
        /**
         * The view's queue holds the posted runnable, so it refers to the button weakly and a
         * pending tick does not keep a discarded button reachable.
         */
        private final WeakReference buttonRef;

        @Override
        public void run() {
            ActionDetailStyleProgressButton button = (ActionDetailStyleProgressButton) buttonRef.get();
            if (button != null) {
                // When detached, the loop marks itself paused and drops its callbacks;
                // onAttachedToWindow or the next drawContent restarts it.
                if (!button.isAttachedToWindow()) {
                    button.spinPaused = true;
                    button.removeCallbacks(button.spinRunnable);
                    return;
                }
                if (button.spinning) {
                    // The angle moves 5 degrees per tick and wraps to 0 once past 360 (360 becomes
                    // 365, then resets to 0). That is about 73 ticks, or roughly 1.1 s per turn at
                    // 15 ms each.
                    int newAngle = button.spinAngle + 5;
                    button.spinAngle = newAngle;
                    if (newAngle > 360) {
                        button.spinAngle = 0;
                    }
                    button.postInvalidate();
                    // It reposts itself only while spinning is true, so clearing that flag ends
                    // the loop at the next tick.
                    button.postDelayed(button.spinRunnable, 15);
                }
            }
        }

        private SpinRunnable(ActionDetailStyleProgressButton actionProgressButton) {
            this.buttonRef = new WeakReference(actionProgressButton);
        }
    }

    public ActionDetailStyleProgressButton(Context context) {
        super(context);
        this.progressStep = 0.0f;
        this.animatedProgress = 0.0f;
        this.lastTargetProgress = 0.0f;
        this.enabledFlag = true;
        this.clipPath = new Path();
        this.pressed = false;
        this.preDownloading = false;
        this.colorFilterCache = CollectionUtils.newHashMap();
        this.installedFlag = false;
        this.clickListener = view -> ActionDetailStyleProgressButton.this.startDownload(view, true);
    }

    public ActionDetailStyleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progressStep = 0.0f;
        this.animatedProgress = 0.0f;
        this.lastTargetProgress = 0.0f;
        this.enabledFlag = true;
        this.clipPath = new Path();
        this.pressed = false;
        this.preDownloading = false;
        this.colorFilterCache = CollectionUtils.newHashMap();
        this.installedFlag = false;
        this.clickListener = view -> ActionDetailStyleProgressButton.this.startDownload(view, true);
        // The int -1 is the ARGB color 0xFFFFFFFF, opaque white. Only this constructor sets
        // fillTextColor, pressedColor, strokeWidth and textPadding.
        this.fillTextColor = -1;
        this.pressedColor = context.getColor(R.color.btn_bg_quarternary_pressed);
        this.strokeWidth = DensityUtils.dp2pxWithContext(context, 1.35f);
        this.textPadding = DensityUtils.dp2pxWithContext(context, 8.0f);
    }


    public void setPreDownloading(boolean preDownloading) {
        this.preDownloading = preDownloading;
    }

    private void applyPreDownloadState() {
        if (this.preDownloading) {
            setEnabled(true);
            setOnClickListener(this.clickListener);
        }
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
    }

    @Override
    protected boolean shouldSkipInstall() {
        // This returns true after reporting a prepare failure for this app with code 56 and
        // showing a long toast.
        DownloadInstallTracker.reportPrepareFailById(56, this.appInfo.appId, this.refInfo);
        BaseApp.showToast(getContext(), R.string.install_btn_no_networkt_dialog_title, Toast.LENGTH_LONG);
        return true;
    }

    private void startSpin() {
        // Spinning starts only if it is not running or is paused. removeCallbacks before post
        // ensures a resume never leaves two chained runnables, which would double the speed.
        if (!this.spinning || this.spinPaused) {
            this.spinning = true;
            this.spinPaused = false;
            removeCallbacks(this.spinRunnable);
            post(this.spinRunnable);
        }
    }

    private void stopSpin() {
        // spinning is left as it is, so drawContent keeps drawing the arc; callers that want text
        // back also clear spinning, as setState's default branch does.
        this.spinPaused = true;
        removeCallbacks(this.spinRunnable);
    }

    @Override
    protected void onDownloadConnecting(AppInfo appInfo, DownloadProgress downloadProgress) {
        // In non-large-text mode, setState(1) starts the spinner, so drawContent shows the arc
        // instead of the text set below.
        setState(1);
        setEnabled(true);
        setOnClickListener(this.downloadClickListener);
        if (this.useLargeText) {
            setAnimatedText(getContext().getString(R.string.btn_connecting), false);
        } else {
            // A null progress shows 0.
            setProgressText(downloadProgress == null ? 0.0f : downloadProgress.getPreciseProgress());
        }
    }

    @Override
    protected void onDownloadSucceeded(AppInfo appInfo, DownloadProgress downloadProgress) {
        super.onDownloadSucceeded(appInfo, downloadProgress);
        applyPreDownloadState();
    }

    private void drawPoster(Canvas canvas) {
        // The poster is drawn only on staging builds, and only when the app has a clickUrl or a
        // clickMonitorUrl.
        if (AppFlags.isStaging && this.appInfo != null) {
            if (!(StringUtils.isEmpty(this.appInfo.clickUrl) && StringUtils.isEmpty(this.appInfo.clickMonitorUrl))) {
                ensurePoster();
                if (this.posterBitmap != null) {
                    ensureGpPaint();
                    canvas.drawBitmap(this.posterBitmap, null, this.posterRect, this.borderPaint);
                }
            }
        }
    }

    private void drawDownloadIcon(Canvas canvas, int colorToUse, float width) {
        ensureDownloadIcon(width);
        PorterDuffColorFilter filter = (PorterDuffColorFilter) this.colorFilterCache.get(colorToUse);
        if (filter == null) {
            filter = new PorterDuffColorFilter(colorToUse, PorterDuff.Mode.SRC_IN);
            this.colorFilterCache.put(colorToUse, filter);
        }
        this.iconPaint.setColorFilter(filter);
        canvas.drawBitmap(this.downloadIconBitmap, null, this.downloadIconRect, this.iconPaint);
    }

    private void drawGpIcon(Canvas canvas, float textWidth) {
        ensureGpPaint();
        ensureGpRect(textWidth);
        canvas.drawBitmap(getGpBitmap(), null, this.gpIconRect, this.borderPaint);
    }

    private void drawSpinner(Canvas canvas) {
        ensureArcRect();
        // A 320-degree arc starting at spinAngle leaves a 40-degree gap that rotates as the angle
        // advances.
        canvas.drawArc(this.arcRect, (float) this.spinAngle, 320.0f, false, this.arcPaint);
    }

    private void drawBackground(Canvas canvas) {
        // The full rect is first painted with backgroundColor; the state-specific fills and the
        // pressed overlay are drawn on top.
        this.bgPaint.setColor(this.backgroundColor);
        canvas.drawRect(this.progressRect, this.bgPaint);
        switch (this.downloadState) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 12:
                // State 12 gets no hint fill. States 4, 5, 6, 9 and 10 always get it, while 0 and
                // 11 get it only in large-text mode or when installedFlag is set.
                if (this.downloadState != 12
                        && (this.useLargeText || this.downloadState != 0 && this.downloadState != 11 || this.installedFlag)) {
                    this.bgPaint.setColor(getBackgroundProgressColor());
                    canvas.drawRect(this.progressRect, this.bgPaint);
                }
                break;
            case 1:
            case 7:
            case 8:
                // Disabled download shows a solid hint fill and returns early, which also skips
                // the pressed overlay below.
                if (!this.downloadEnabled) {
                    this.bgPaint.setColor(getBackgroundProgressColor());
                    canvas.drawRect(this.progressRect, this.bgPaint);
                    return;
                }
                // If the target drops below what is drawn, the drawn value snaps down to it.
                if (this.animatedProgress > this.progressValue) {
                    this.animatedProgress = this.progressValue;
                }
                // progressPercent is stored in a field so drawText can split the text colors at
                // the same edge as this fill.
                this.progressPercent = this.animatedProgress / 100.0f;
                this.bgPaint.setColor(this.hintColor);
                if (this.rtlLayout) {
                    // The fill grows from the right edge. This relies on progressRect starting at
                    // x 0, as onSizeChanged sets it: right 200 with 25% gives a fill from 150 to
                    // 200.
                    float progressWidth =
                            this.progressRect.right * (1.0f - this.progressPercent);
                    canvas.drawRect(
                            this.progressRect.left + progressWidth,
                            this.progressRect.top,
                            this.progressRect.right,
                            this.progressRect.bottom,
                            this.bgPaint);
                } else {
                    float progressWidth = this.progressRect.right * this.progressPercent;
                    canvas.drawRect(
                            this.progressRect.left,
                            this.progressRect.top,
                            progressWidth,
                            this.progressRect.bottom,
                            this.bgPaint);
                }
                // pick an animation step by how far the drawn progress lags behind the target
                if (this.lastTargetProgress != this.progressValue) {
                    // The step is chosen by the gap to the target: target 80 with 20 drawn gives a
                    // gap of 60 and step 5, a gap of 30 gives step 2, and a gap of 10 gives step
                    // 1.
                    double prgcalc = this.progressValue - this.animatedProgress;
                    if (prgcalc < 25.0d) {
                        this.progressStep = 1.0f;
                    } else if (prgcalc < 50.0d) {
                        this.progressStep = 2.0f;
                    } else {
                        this.progressStep = 5.0f;
                    }
                    this.lastTargetProgress = this.progressValue;
                }
                // Each frame adds one step and redraws until the target is reached. An overshoot
                // is clamped on the next frame: 78 plus 5 gives 83, which then snaps to 80.
                if (this.animatedProgress < this.progressValue) {
                    this.animatedProgress += this.progressStep;
                    invalidate();
                }
                break;
            default:
                break;
        }
        // The pressed overlay covers everything only while enabledFlag is set, which setEnabled
        // keeps in step with the view.
        if (this.pressed && this.enabledFlag) {
            this.bgPaint.setColor(this.pressedColor);
            canvas.drawRect(this.progressRect, this.bgPaint);
        }
    }

    private void drawText(Canvas canvas) {
        if (StringUtils.isEmpty(this.currentText)) {
            return;
        }
        // In states 8 and 12, when not using large text, a download icon replaces the text.
        boolean showDownloadIcon = (this.downloadState == 8 || this.downloadState == 12) && !this.useLargeText;
        boolean showIcon = this.showGpIcon && this.downloadState != 9;
        // Periods are removed before measuring, so labels that differ only in dots measure the
        // same width and the layout does not jitter.
        String measuredText = this.currentText.toString().replaceAll("\\.", "");
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setLetterSpacing(-0.02f);
        float textWidth = this.textPaint.measureText(measuredText);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        // Width starts at minWidth and stays there when the download icon is shown, because that
        // branch skips the sizing below.
        float width = (float) this.minWidth;
        String drawnText = this.currentText.toString();
        if (!showDownloadIcon) {
            float containerWidth = (this.textPadding * 2.0f);

            if (showIcon) {
                ensureGpRect(textWidth);
                containerWidth += this.gpIconRect.width() + this.iconGap;
            }
            if (this.useLargeText) {
                width = (float) getWidth();
            } else {
                // With text 100 px and padding 8 on each side, the width is 116 px, or minWidth if
                // that is larger; an icon adds its width plus iconGap.
                width = Math.max(textWidth + containerWidth, this.minWidth);
                if (isInstallable()) {
                    // The limit is min(maxWidth, width) when maxWidth is positive and differs from
                    // minWidth, otherwise minWidth. With min 56, max 0 and width 116, the limit is
                    // 56, so the icon replaces the text; with max 150 the limit is 116 and the
                    // text stays.
                    float limit = (this.maxWidth != this.minWidth && !(this.maxWidth <= 0.0f))
                            ? (this.maxWidth > 0.0f ? Math.min(this.maxWidth, width) : width)
                            : this.minWidth;
                    // too wide for the button: fall back to the download icon
                    if (width > limit) {
                        width = this.minWidth;
                        textWidth = 0.0f;
                        showDownloadIcon = true;
                    }
                } else if (this.maxWidth > 0.0f && width > this.maxWidth) {
                    // This lowers the text size 1 px at a time until text plus padding fits
                    // maxWidth. The reduced size lasts only for this draw, because setTextSize
                    // resets it at the start of the next.
                    float size = this.textSize;
                    width = textWidth + containerWidth;
                    while (width > this.maxWidth) {
                        this.textPaint.setTextSize(size);
                        textWidth = this.textPaint.measureText(drawnText);
                        size -= 1.0f;
                        width = textWidth + containerWidth;
                    }
                }
            }
        }
        applyWidth((int) width);
        drawPoster(canvas);
        float fontTop = this.textPaint.ascent();
        float fontBottom = this.textPaint.descent();
        float centeredX = (width - textWidth) / 2.0f;
        // The baseline centers the glyph box vertically; ascent is negative. With height 40,
        // ascent -15 and descent 4, the baseline is 20 + 5.5 = 25.5.
        float textY = ((float) canvas.getHeight() / 2.0f) - ((fontBottom / 2.0f) + (fontTop / 2.0f));
        this.textPaint.setColor(this.textColor);
        float textX;
        if (showIcon) {
            drawGpIcon(canvas, textWidth);
            if (this.useLargeText) {
                this.textPaint.setColor(this.fillTextColor);
            }
            // The text starts right after the icon and gap, since ensureGpRect centers icon, gap
            // and text as one group.
            textX = this.gpIconRect.right + this.iconGap;
        } else {
            textX = centeredX;
        }
        switch (this.downloadState) {
            case 0:
            case 11:
            case 12:
                if (this.installedFlag) {
                    this.textPaint.setColor(this.fillTextColor);
                }
                if (this.useLargeText) {
                    this.textPaint.setColor(this.fillTextColor);
                } else if (showDownloadIcon) {
                    if (this.installedFlag) {
                        drawDownloadIcon(canvas, this.fillTextColor, textWidth);
                    } else {
                        drawDownloadIcon(canvas, this.textColor, textWidth);
                    }
                    return;
                }
                break;
            case 1:
            case 7:
            case 8: {
                // progressWidth uses the same percent as the background fill, and filledRightEdge
                // is the RTL boundary where that fill begins.
                float progressWidth = this.progressPercent * width;
                float filledRightEdge = width - progressWidth;
                float textRight = (width + textWidth) / 2.0f;
                // progress has not reached the text yet
                if (!this.rtlLayout && progressWidth <= centeredX || this.rtlLayout && filledRightEdge >= textRight) {
                    if (showDownloadIcon) {
                        drawDownloadIcon(canvas, this.textColor, textWidth);
                        return;
                    }
                    this.textPaint.setColor(this.textColor);
                    break;
                }
                // progress covers part of the text: draw both halves clipped
                if (!this.rtlLayout && progressWidth <= textRight || this.rtlLayout && filledRightEdge >= centeredX) {
                    // The text is drawn twice under complementary clips: the part over the fill
                    // uses fillTextColor and the rest textColor. With width 200 and text 80, the
                    // text spans 60 to 140, so 50% progress splits it at x 100.
                    canvas.save();
                    if (this.rtlLayout) {
                        canvas.clipRect(filledRightEdge, 0.0f, width, (float) getHeight());
                    } else {
                        canvas.clipRect(0.0f, 0.0f, progressWidth, (float) getHeight());
                    }
                    if (showDownloadIcon) {
                        drawDownloadIcon(canvas, this.fillTextColor, textWidth);
                    } else {
                        this.textPaint.setColor(this.fillTextColor);
                        canvas.drawText(drawnText, textX, textY, this.textPaint);
                    }
                    canvas.restore();
                    canvas.save();
                    if (this.rtlLayout) {
                        canvas.clipRect(0.0f, 0.0f, filledRightEdge, (float) getHeight());
                    } else {
                        canvas.clipRect(progressWidth, 0.0f, width, (float) getHeight());
                    }
                    if (showDownloadIcon) {
                        drawDownloadIcon(canvas, this.textColor, textWidth);
                    } else {
                        this.textPaint.setColor(this.textColor);
                        canvas.drawText(drawnText, textX, textY, this.textPaint);
                    }
                    canvas.restore();
                    return;
                }
                // Here the fill has passed the whole text, so only the fill color is used.
                if (showDownloadIcon) {
                    drawDownloadIcon(canvas, this.fillTextColor, textWidth);
                    return;
                }
                this.textPaint.setColor(this.fillTextColor);
                break;
            }
            case 4:
            case 5:
            case 6:
            case 9:
                this.textPaint.setColor(this.fillTextColor);
                break;
            case 13:
                this.textPaint.setColor(this.disableTextColor);
                break;
            default:
                break;
        }
        if (!this.downloadEnabled) {
            // With download disabled, the label becomes the install text when the package is not
            // installed locally, otherwise the update string. Locale.ROOT makes the uppercasing
            // independent of the device locale, and the width is re-measured so the centering
            // below matches.
            drawnText = (LocalAppManager.getInstance().getLocalApp(this.appInfo.packageName) == null
                    ? getInstallText()
                    : getContext().getString(R.string.btn_update)).toUpperCase(Locale.ROOT);
            textWidth = this.textPaint.measureText(drawnText);
            this.textPaint.setColor(this.fillTextColor);
        }
        if (!this.showGpIcon) {
            // Without the icon, the text is re-centered using the possibly updated textWidth.
            textX = (width - textWidth) / 2.0f;
        }

        // In RTL while dots animate, the text is right-aligned at textX + textWidth, so its right
        // edge stays fixed as its length changes.
        if (this.rtlLayout && shouldAnimateDots()) {
            float anchorX = textX + textWidth;
            this.textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(drawnText, anchorX, textY, this.textPaint);
            return;
        }
        canvas.drawText(drawnText, textX, textY, this.textPaint);
    }

    private void ensureGpPaint() {
        // borderPaint is created lazily and shared by the poster and the icon drawing.
        if (this.borderPaint == null) {
            this.borderPaint = new Paint();
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColorFilter(null);
        }
    }

    private void ensurePoster() {
        if (this.posterBitmap == null || this.posterRect == null) {
            this.posterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.native_poster_component_hot);
            // The poster is three quarters of the button height, with its width taken from the
            // bitmap aspect ratio, and is pinned to the top-right. Height 40 gives 30, and a 60x30
            // bitmap then gives width 60.
            float height = (this.progressRect.bottom * 3.0f) / 4.0f;
            float width = (((float) this.posterBitmap.getWidth()) * 1.0f) / ((float) this.posterBitmap.getHeight());
            this.posterRect = new RectF(this.progressRect.right - (width * height), 0.0f, this.progressRect.right, height);
        }
    }

    private void ensureDownloadIcon(float textWidth) {
        if (this.downloadIconBitmap == null) {
            this.downloadIconBitmap = BitmapCache.getBitmap(getResources(), R.drawable.icon_down_large);
            float width = (float) getWidth();
            float height = (float) getHeight();
            // The icon is a square 71% of the view height, centered; height 40 gives a side of
            // 28.4. It is cached until onSizeChanged clears the bitmap.
            float padding = 0.71f * height;
            this.downloadIconRect = new RectF(
                    (width - padding) / 2.0f,
                    (height - padding) / 2.0f,
                    (width + padding) / 2.0f,
                    (height + padding) / 2.0f);
        }
    }

    private void ensureGpRect(float textWidth) {
        // The rect is rebuilt when missing or when the text width changes, because its horizontal
        // position depends on that width.
        if (this.gpIconRect == null || textWidth != this.lastTextWidth) {
            this.lastTextWidth = textWidth;
            Bitmap bitmap = getGpBitmap();
            this.iconGap = DensityUtils.dp2px(4.0f);
            float availableWidth = (float) getWidth();
            float availableHeight = (float) getHeight();
            // The icon height is the text size plus 1 and its width follows the bitmap ratio. The
            // group of icon, gap and text is centered horizontally in the view, and the icon is
            // centered vertically.
            float radius = this.textPaint.getTextSize() + 1.0f;
            float iconWidth = (bitmap.getWidth() * radius) / bitmap.getHeight();
            float startX = (availableWidth - (this.iconGap + iconWidth + textWidth)) / 2.0f;
            float startY = (availableHeight - radius) / 2.0f;
            this.gpIconRect = new RectF(
                    startX,
                    startY,
                    iconWidth + startX,
                    availableHeight - startY);
        }
    }

    private void ensureArcRect() {
        if (this.arcRect == null) {
            float width = (float) getWidth();
            float height = (float) getHeight();
            // The spinner circle's diameter is 51% of the view height, centered in the view.
            float padding = 0.51f * height;
            this.arcRect = new RectF(
                    (width - padding) / 2.0f,
                    (height - padding) / 2.0f,
                    (width + padding) / 2.0f,
                    (height + padding) / 2.0f);
        }
    }

    private void updateClipPath() {
        this.clipPath.reset();
        // The corners use progressDimension as their radius; drawContent clips every fill to this
        // path.
        this.clipPath.addRoundRect(this.progressRect, this.progressDimension, this.progressDimension, Path.Direction.CW);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.save();
        // Clipping to the rounded path gives all the rect fills rounded corners, and the matching
        // restore removes the clip.
        canvas.clipPath(this.clipPath);
        drawBackground(canvas);
        if (this.spinning) {
            drawSpinner(canvas);
            if (this.spinPaused) {
                // This restarts a spin that was paused by a detach once the view is drawn again.
                startSpin();
            }
        } else {
            drawText(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void initPaints() {
        this.progressValue = 0.0f;
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setStyle(Paint.Style.FILL);
        this.arcPaint = new Paint();
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setColor(this.textColor);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.strokeWidth);
        this.spinRunnable = new SpinRunnable(this);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.iconPaint = new Paint();
        this.iconPaint.setAntiAlias(true);
        this.maxProgress = 1.0f;
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTypeface(getTypeFace());
        // This forces a software layer for the whole view, using textPaint for compositing the
        // layer.
        setLayerType(LAYER_TYPE_SOFTWARE, this.textPaint);
        setState(0);
    }

    protected int getBackgroundProgressColor() {
        return this.hintColor;
    }

    @Override
    protected void onInstalling(AppInfo appInfo) {
        BaseDownloadInstallInfo downloadInstallInfo = DownloadInstallInfo.getInfo(appInfo.packageName);
        // The failed state is set without enabling the button when the stored error code is 1.
        if (downloadInstallInfo != null && downloadInstallInfo.errorCode == 1) {
            setFailed(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This resumes a spin that onDetachedFromWindow paused.
        if (this.spinning && this.spinPaused) {
            post(this.spinRunnable);
            this.spinPaused = false;
        }
        if (this.useLargeText) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // In large-text mode, once the view has a positive width and layout params, it
            // switches to MATCH_PARENT width.
            if (!(lp == null || getWidth() <= 0)) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewDebugUtils.attachDebugInfo(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (minWidthFloor == 0) {
            minWidthFloor = DensityUtils.dp2px(56.0f);
        }
        // minWidth is raised to at least 56dp on every measure.
        if (this.minWidth < minWidthFloor) {
            this.minWidth = minWidthFloor;
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        this.rtlLayout = LAYOUT_DIRECTION_RTL == layoutDirection;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // progressRect matches the view bounds with its origin at 0, which drawBackground's fill
        // arithmetic relies on.
        this.progressRect.set(0.0f, 0.0f, (float) w, (float) h);
        updateClipPath();
        // These size-dependent caches are dropped so each is rebuilt for the new size the next
        // time it is drawn.
        this.downloadIconBitmap = null;
        clearGpBitmap();
        this.gpIconRect = null;
        this.arcRect = null;
        this.posterRect = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pressed flag only drives the overlay in drawBackground.
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            // pressed only drives the overlay, and super's result is returned unchanged.
            case MotionEvent.ACTION_DOWN:
                this.pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pressed = false;
                invalidate();
                break;
        }
        return result;
    }

    public void setDisableTextColor(int color) {
        this.disableTextColor = color;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabledFlag = enabled;
    }



    public void setFailed(boolean enabled) {
        // State 10 is assigned directly rather than through setState, so the spinner fields are
        // left as they are and no invalidate is issued here.
        this.downloadState = 10;
        setEnabled(enabled);
        if (enabled) {
            showRetry();
        }
    }

    @Override
    public void setState(int state) {
        // Setting the same state again does nothing. In large-text mode, a new state only triggers
        // a redraw and never changes the spinner.
        if (this.downloadState != state) {
            this.downloadState = state;
            if (this.useLargeText) {
                invalidate();
                return;
            }
            switch (this.downloadState) {
                case 1:
                case 2:
                case 3:
                    this.arcPaint.setColor(this.textColor);
                    startSpin();
                    return;
                case 4:
                case 5:
                case 6:
                    // The arc uses textColor in states 1 to 3 and installColor in states 4 to 6.
                    this.arcPaint.setColor(this.installColor);
                    startSpin();
                    return;
                default:
                    // Both flags are cleared here so drawContent goes back to drawing text.
                    this.spinning = false;
                    stopSpin();
                    invalidate();
                    return;
            }
        }
    }
}
