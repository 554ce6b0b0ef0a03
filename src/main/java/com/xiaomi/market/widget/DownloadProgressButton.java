/*
 * Canvas-drawn download button whose appearance follows the integer downloadState held by
 * ActionProgressButton. setState decides whether a spinning-arc animation runs, and drawContent
 * dispatches on the same state to draw a pill with text (optionally with the gp bitmap beside it),
 * a spinning open ring, a progress ring with a small filled square, or a progress ring with a
 * download icon. Bounds for these shapes are computed lazily on first draw and then cached. A
 * posted runnable advances the spin every 15 ms while animating and stops reposting while the view
 * is detached.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DownloadProgressButton extends ActionProgressButton {
    public Bitmap downloadIcon;
    public Paint fillPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private RectF ringBounds;
    private RectF iconBounds;
    private RectF gpBounds;
    private RectF roundRectBounds;
    private float textX;
    /**
     * Start angle of the spinning 320° arc, advanced 5° per tick and reset to 0 once it passes
     * 360.
     */
    private int sweepAngle;
    /**
     * Set when a tick finds the view detached, so onAttachedToWindow can restart the loop.
     */
    private boolean pendingStart;
    /**
     * startAnimation posts only while this is false, and clearing it ends the chain at its next
     * tick.
     */
    private boolean animating;
    private float lastTextWidth;
    private ProgressRunnable animator;
    private float cornerRadius;
    private Bitmap hotBitmap;
    private RectF hotBounds;
    private float iconSpacing;
    private Object protectScore;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressButton(Context context) {
        super(context);
    }

    private void ensureRingBounds() {
        if (ringBounds == null) {
            float w = getWidth();
            float h = getHeight();
            float side = (w - h) / 2f;
            // Square centered horizontally with side equal to the height, inset by strokeWidth so
            // the stroke stays inside. Example: width 100, height 40, stroke 2 gives (32, 2, 68,
            // 38).
            ringBounds = new RectF(side + strokeWidth, strokeWidth, w - side - strokeWidth, h - strokeWidth);
        }
    }

    private void startAnimation() {
        if (!animating) {
            animating = true;
            // Drops any queued tick before posting, so one chain runs.
            removeCallbacks(animator);
            post(animator);
        }
    }

    private void stopAnimation() {
        // The queued tick stays; it sees the cleared flag and does not repost.
        animating = false;
    }

    private void drawHotPoster(Canvas canvas) {
        // Drawn only when AppFlags.isStaging is set and the app has a click URL or click-monitor
        // URL.
        if (!AppFlags.isStaging || appInfo == null
                || (StringUtils.isEmpty(appInfo.clickUrl)
                && StringUtils.isEmpty(appInfo.clickMonitorUrl))) {
            return;
        }
        ensureHotBitmap();
        if (hotBitmap != null) {
            canvas.drawBitmap(hotBitmap, null, hotBounds, bgPaint);
        }
    }

    private void drawRoundRectState(Canvas canvas) {
        drawProgressRing(canvas);
        ensureRoundRectBounds();
        canvas.drawRoundRect(roundRectBounds, cornerRadius, cornerRadius, fillPaint);
    }

    private void drawGpIcon(Canvas canvas, float textWidth) {
        ensureGpBounds(textWidth);
        canvas.drawBitmap(getGpBitmap(), null, gpBounds, progressPaint);
    }

    private void drawRing(Canvas canvas) {
        ensureRingBounds();
        // Open 320° arc in the track paint; rotating its start angle makes the spinner.
        canvas.drawArc(ringBounds, sweepAngle, 320, false, trackPaint);
    }

    private void drawByState(Canvas canvas) {
        int st = downloadState;
        int idle = 0;
        int prepared = 9;
        int pending1 = 1;
        int downloading = 2;
        int paused = 3;
        int pending2 = 4;
        int verifying = 5;
        int install = 6;
        int complete = 7;
        int progress = 8;
        // Must stay in step with setState: states that draw the spinner are those that start the
        // animation, while 7 and 8 stop it.
        if (st == idle || st == prepared) {
            if (StringUtils.isEmpty(currentText)) {
                drawRing(canvas);
            } else {
                drawBackground(canvas);
                drawText(canvas);
            }
        } else if (st == pending1 || st == downloading || st == paused || st == pending2 || st == verifying || st == install) {
            drawRing(canvas);
        } else if (st == complete) {
            drawRoundRectState(canvas);
        } else if (st == progress) {
            drawDownloadingIcon(canvas);
        } else {
            drawRing(canvas);
        }
    }

    private void drawText(Canvas canvas) {
        if (StringUtils.isEmpty(currentText)) {
            return;
        }
        // Uppercased in place so the comparison with the update label below matches.
        currentText = currentText.toString().toUpperCase(Locale.ROOT);
        float top = textPaint.ascent();
        float bottom = textPaint.descent();
        // Baseline that centers the glyphs: half the height minus the midpoint of ascent and
        // descent. Example: height 40, ascent -12, descent 4 gives 20 + 4 = 24.
        float y = canvas.getHeight() / 2f - (bottom / 2f + top / 2f);
        // Font scales of 1.3 or more are capped at 1.2, and the field keeps the capped value.
        if (fontScale >= 1.3f) {
            fontScale = 1.2f;
        }
        textPaint.setTextSize(textSize * fontScale);
        float originSize = textPaint.getTextSize();
        float textWidth = textPaint.measureText(currentText.toString());
        textX = (getMeasuredWidth() - textWidth) / 2f;
        float fixWidth = getMeasuredWidth();
        float adjust = textPadding;
        if (shouldDrawGpIcon()) {
            ensureGpBounds(textWidth);
            // Reserves room for the icon and its gap so the shrink loop fits icon and text
            // together.
            adjust += gpBounds.width() + iconSpacing;
        }
        // drawText runs only after drawBackground, so progressRect is already sized when the hot
        // bitmap bounds are computed.
        drawHotPoster(canvas);
        // Shrinks one pixel per step until text plus reserved space fits the width. Example: width
        // 200, adjust 20, text 190 gives -10 > -20, so it shrinks.
        while (textWidth - fixWidth > -adjust && originSize > 0) {
            textPaint.setTextSize(originSize);
            textWidth = textPaint.measureText(currentText.toString());
            originSize--;
        }
        if (StringUtils.isEqual(textPaint.getTextLocale().getLanguage(), Locale.CHINESE.getLanguage())) {
            // Chinese text is moved down by a twentieth of the size, e.g. 2 px at size 40.
            y += originSize / 20f;
        }
        textPaint.setShader(null);
        // The update label gets its own color; both sides are uppercase so they compare equal.
        if (getContext().getString(R.string.btn_update).toUpperCase(Locale.ROOT).equals(currentText.toString())) {
            textPaint.setColor(updateTextColor);
        } else {
            textPaint.setColor(textColor);
        }
        if (shouldDrawGpIcon()) {
            drawGpIcon(canvas, textWidth);
            // Text starts right after the icon, which ensureGpBounds placed so icon and text are
            // centered as one block.
            canvas.drawText(currentText.toString(), gpBounds.right + iconSpacing, y + 1f, textPaint);
        } else {
            canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2f, y + 1f, textPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        // Sized to the whole view here; ensureHotBitmap reads it afterwards.
        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.right = getMeasuredWidth();
        progressRect.bottom = getMeasuredHeight();
        bgPaint.setStyle(Paint.Style.FILL);
        // A corner radius of half the height gives a pill shape.
        canvas.drawRoundRect(progressRect, getHeight() / 2f, getHeight() / 2f, bgPaint);
    }

    private void drawDownloadingIcon(Canvas canvas) {
        drawProgressRing(canvas);
        ensureIconBounds();
        canvas.drawBitmap(downloadIcon, null, iconBounds, progressPaint);
    }

    private void drawProgressRing(Canvas canvas) {
        ensureRingBounds();
        // Treats progressValue as a percentage: 25 gives 90°, drawn clockwise from the top (-90)
        // over a full track circle.
        int param = (int) (progressValue * 360 / 100f);
        canvas.drawArc(ringBounds, 0, 360, false, trackPaint);
        canvas.drawArc(ringBounds, -90, param, false, progressPaint);
    }

    private void ensureHotBitmap() {
        if (hotBitmap == null) {
            hotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.native_poster_component_hot);
            // Badge height is two thirds of progressRect's height and its width keeps the bitmap's
            // aspect ratio, anchored top-right; bounds are cached from the first size seen.
            float dstHeight = progressRect.bottom * 2 / 3f;
            float dstWidth = (hotBitmap.getWidth() * 1f / hotBitmap.getHeight()) * dstHeight;
            hotBounds = new RectF(progressRect.right - dstWidth, 0, progressRect.right, dstHeight);
        }
    }

    private void ensureRoundRectBounds() {
        if (roundRectBounds == null) {
            float width = getWidth();
            float height = getHeight();
            // A 9.3 dp square centered in the view.
            float size = DensityUtils.dpToPx(9.3f);
            float sideX = (width - size) / 2f;
            float sideY = (height - size) / 2f;
            roundRectBounds = new RectF(sideX, sideY, width - sideX, height - sideY);
        }
    }

    private void ensureGpBounds(float textWidth) {
        // Recomputed whenever the text width changes, because icon and text are centered together.
        if (gpBounds == null || textWidth != lastTextWidth) {
            lastTextWidth = textWidth;
            Bitmap bitmap = getGpBitmap();
            iconSpacing = DensityUtils.dpToPx(2.7f);
            float fixWidth = getWidth();
            float fixHeight = getHeight();
            // Icon height is text size plus 1, width from the bitmap aspect ratio; the
            // icon-plus-text block is centered with the icon at its left. Example: view 200x40,
            // square bitmap, h 20, spacing 3, text 100: block 123, sideX 38.5, sideY 10.
            float h = textPaint.getTextSize() + 1;
            float w = h * bitmap.getWidth() / bitmap.getHeight();
            float actualWidth = w + iconSpacing + textWidth;
            float sideX = (fixWidth - actualWidth) / 2f;
            float sideY = (fixHeight - h) / 2f;
            gpBounds = new RectF(sideX, sideY, sideX + w, fixHeight - sideY);
        }
    }

    private void ensureIconBounds() {
        if (iconBounds == null) {
            // downloadIcon is public, so a bitmap assigned beforehand is used instead of the
            // resource.
            if (downloadIcon == null) {
                downloadIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_btn_download);
            }
            float width = getWidth();
            float height = getHeight();
            float w = downloadIcon.getWidth();
            float h = downloadIcon.getHeight();
            // Icon keeps its bitmap size and is centered.
            float sideX = (width - w) / 2f;
            float sideY = (height - h) / 2f;
            iconBounds = new RectF(sideX, sideY, width - sideX, height - sideY);
        }
    }

    public boolean shouldDrawGpIcon() {
        // State 9 never shows the icon, even with showGpIcon set.
        return showGpIcon && 9 != downloadState;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawByState(canvas);
    }

    @Override
    protected void initPaints() {
        // Track paint takes the background color and the progress and fill paints the text color,
        // so the unfilled ring and spinner match the button background.
        progressValue = 0f;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        animator = new ProgressRunnable(this);
        bgPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(backgroundColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(textColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(textColor);
        cornerRadius = DensityUtils.dpToPx(1);
        fontScale = getResources().getConfiguration().fontScale;
        textPaint.setTextSize(textSize * fontScale);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Applies state 0's rules, starting the spinner when there is no text, unless
        // downloadState already equals 0, in which case setState does nothing.
        setState(0);
    }

    @Override
    protected Object getProtectScore() {
        return protectScore;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a chain that halted while detached, if the animation is still wanted.
        if (animating && pendingStart) {
            post(animator);
            pendingStart = false;
        }
    }

    public void setProtectScore(Object protectScore) {
        this.protectScore = protectScore;
    }

    @Override
    public void setState(int state) {
        int idle = 0;
        int pending1 = 1;
        int downloading = 2;
        int paused = 3;
        int pending2 = 4;
        int verifying = 5;
        int install = 6;
        int complete = 7;
        int progress = 8;
        int prepared = 9;
        // Setting the same state again does nothing, not even a redraw.
        if (downloadState != state) {
            downloadState = state;
            // Idle and prepared spin only while there is no text; with text the static pill is
            // drawn.
            if (downloadState == idle || downloadState == prepared) {
                if (StringUtils.isEmpty(currentText)) {
                    startAnimation();
                } else {
                    stopAnimation();
                }
            } else if (downloadState == pending1 || downloadState == downloading || downloadState == paused
                    || downloadState == pending2 || downloadState == verifying || downloadState == install) {
                startAnimation();
            } else if (downloadState == complete || downloadState == progress) {
                stopAnimation();
            } else {
                startAnimation();
            }
            invalidate();
        }
    }

    private class ProgressRunnable implements Runnable {
        /**
         * Weak reference so a queued tick does not keep the button alive.
         */
        private final WeakReference buttonRef;

        private ProgressRunnable(DownloadProgressButton button) {
            buttonRef = new WeakReference(button);
        }

        @Override
        public void run() {
            DownloadProgressButton button = (DownloadProgressButton) buttonRef.get();
            if (button == null) {
                return;
            }
            if (!button.isAttachedToWindow()) {
                // Drops queued ticks and flags pendingStart so onAttachedToWindow reposts later.
                pendingStart = true;
                button.removeCallbacks(button.animator);
                return;
            }
            if (button.animating) {
                sweepAngle += 5;
                if (sweepAngle > 360) {
                    sweepAngle = 0;
                }
                button.postInvalidate();
                // Reposts itself every 15 ms while animating, giving 5° per tick.
                button.postDelayed(button.animator, 15L);
            }
        }
    }
}
