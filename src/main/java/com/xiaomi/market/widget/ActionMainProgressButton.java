/*
 * Draws a download or install button whose background fill and label colors depend on the integer
 * downloadState, with states 7 and 8 showing a progress fill. onSizeChanged sizes progressRect and
 * builds a rounded clip path. drawContent clips to that path, paints the background, then draws
 * the label on top. In states 7 and 8 the fields progress, progressStep and lastTarget carry an
 * animation: each draw advances the shown progress one step toward progressValue and calls
 * invalidate until it arrives. The label shrinks to fit and may sit beside the bitmap from
 * getGpBitmap; with large text in states 7 and 8, its color splits at the fill edge.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ViewUtils3;

import java.util.Locale;

/**
 * main Button with ProgressView
 */
public abstract class ActionMainProgressButton extends ActionProgressButton {

    /**
     * Gap between the icon and the text. It stays zero until updateIconRect sets it to 4dp.
     */
    private float iconPadding;
    /**
     * Text width that the cached iconRect was computed for.
     */
    private float lastTextWidth;
    /**
     * Amount added to progress on each animated draw. It is chosen only when the target changes.
     */
    private float progressStep = 0;
    private RectF iconRect;
    protected int themeInstallColor;
    /**
     * Displayed progress on a 0 to 100 scale, which trails progressValue during the animation.
     */
    private float progress = 0;
    /**
     * progressValue at the last step choice, so the step is recomputed only when the target moves.
     */
    private float lastTarget = 0;
    /**
     * Rounded outline of the whole view, rebuilt on each size change and reused on every draw.
     */
    private final Path clipPath = new Path();

    public interface StateListener {
    }

    public ActionMainProgressButton(Context context) {
        super(context);
    }

    public ActionMainProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateListener(StateListener stateListener) {
    }

    private void drawIcon(Canvas canvas, float textWidth) {
        updateIconRect(textWidth);
        // A null source rectangle scales the whole bitmap into iconRect.
        canvas.drawBitmap(getGpBitmap(), null, iconRect, bgPaint);
    }

    private void drawProgressBackground(Canvas canvas) {
        // Insets progressRect by strokeWidth on every draw.
        progressRect.top = strokeWidth;
        progressRect.left = strokeWidth;
        progressRect.right = getMeasuredWidth() - strokeWidth;
        progressRect.bottom = getMeasuredHeight() - strokeWidth;

        if (useLargeText) {
            bgPaint.setStyle(Style.FILL);
            bgPaint.setColor(fillColor);
        } else {
            bgPaint.setStyle(Style.STROKE);
            if (9 == downloadState) {
                bgPaint.setColor(disableTextColor);
            } else {
                bgPaint.setColor(fillColor);
            }
        }

        bgPaint.setStrokeWidth(strokeWidth);
        // The style becomes FILL whatever branch ran above. Outside state 9 the color chosen above
        // is always fillColor, and that is what disabled states 4 to 8 and the default case paint.
        bgPaint.setStyle(Style.FILL);

        switch (downloadState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 9:
                bgPaint.setColor(useLargeText ? fillColor : backgroundColor);
                canvas.drawRect(progressRect, bgPaint);
                break;
            case 4:
            case 5:
            case 6:
                if (!isEnabled()) {
                    canvas.drawRect(progressRect, bgPaint);
                } else {
                    bgPaint.setColor(themeInstallColor);
                    canvas.drawRect(progressRect, bgPaint);
                }
                break;
            case 7:
            case 8:
                if (!isEnabled()) {
                    canvas.drawRect(progressRect, bgPaint);
                } else {
                    bgPaint.setColor(backgroundColor);
                    canvas.drawRect(progressRect, bgPaint);

                    // If the target drops below the displayed value, the fill jumps straight down
                    // instead of animating.
                    if (progress > progressValue) {
                        progress = progressValue;
                    }
                    progressPercent = progress / 100;
                    // With progressRect.right at 300 and 40% progress, the filled part ends at 120.
                    float progressEnd = progressRect.right * progressPercent;
                    bgPaint.setColor(hintColor);
                    canvas.drawRect(progressRect.left, progressRect.top, progressEnd, progressRect.bottom, bgPaint);

                    // animate towards the target value, faster when far away
                    if(lastTarget != progressValue) {
                        // Example: progress 10 and target 70 give a distance of 60, so the step is
                        // 5 and the fill reaches 70 after 12 frames.
                        double dis = progressValue - progress;
                        if(dis < 25) {
                            progressStep = 1;
                        } else if(dis < 50) {
                            progressStep = 2;
                        } else {
                            progressStep = 5;
                        }
                        lastTarget = progressValue;
                    }
                    // Each draw paints the current value, then steps and calls invalidate for
                    // another draw. A step past the target, such as 68 plus 5 giving 73, is
                    // clamped to 70 before the next paint.
                    if(progress < progressValue) {
                        progress+=progressStep;
                        invalidate();
                    }
                }
                break;
            default:
                canvas.drawRect(progressRect, bgPaint);
                break;
        }
    }

    private void drawLabel(Canvas canvas) {
        if (StringUtils.isEmpty(currentText)) {
            return;
        }

        // Overwrites the field, so once the scale reaches 1.3 it stays at 1.2 for later draws.
        if (fontScale >= 1.3f) {
            fontScale = 1.2f;
        }
        textPaint.setTextSize(textSize * fontScale);
		
		// This local shadows the textSize field and is the one the shrink loop lowers.
		float textSize = textPaint.getTextSize();

        float textWidth = textPaint.measureText(currentText.toString());

        int width = getMeasuredWidth();
        float padding = textPadding;

        // State 9 never shows the icon.
        final boolean showIcon = showGpIcon && downloadState != 9;
        if (showIcon) {
            // Uses the unshrunk width only to reserve room. drawIcon recomputes the rectangle with
            // the final width.
            updateIconRect(textWidth);
            padding += iconRect.width() + iconPadding;
        }

        // Shrink the text one unit at a time while the text plus padding is wider than the view
        // and the size is still above zero.
        // With a width of 200, padding of 40 and text 170 wide, -30 > -40, so it shrinks. The
        // local textSize ends one below the size last applied.
        while (textWidth - width > -padding && textSize > 0) {
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(currentText.toString());
            textSize--;
        }

        float ascent = textPaint.ascent();
        float descent = textPaint.descent();
        // Since ascent is negative, this centers the glyphs vertically. With height 60, ascent -28
        // and descent 8, the baseline is 30 - (-10) = 40.
        float baseLine = canvas.getHeight() / 2f - (descent / 2 + ascent / 2);
        if(StringUtils.isEqual(textPaint.getTextLocale().getLanguage(), Locale.CHINESE.getLanguage())) {
            // For Chinese text the baseline moves up by a fortieth of the final text size.
            baseLine = baseLine - textSize / 40f;
        }

        textPaint.setShader(null);
        // Used as is by the icon layout. In the other layout, the switch below replaces it for
        // states 0 to 9.
        if (getContext().getString(R.string.btn_update).equals(currentText)){
            textPaint.setColor(updateTextColor);
        } else {
            textPaint.setColor(textColor);
        }

        if (showIcon) {   // 有GP图标的布局
            drawIcon(canvas, textWidth);
            canvas.drawText(currentText.toString(), iconRect.right + iconPadding, baseLine + 1, textPaint);
        } else {
            switch (downloadState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                textPaint.setShader(null);
                if (useLargeText) {
                    textPaint.setColor(fillTextColor);
                } else {
                    textPaint.setColor(textColor);
                }
                break;
            case 7:
            case 8:
                if (useLargeText) {
                    float canvasWidth = getMeasuredWidth();
                    // Uses the progressPercent from the background pass, so the color split
                    // follows the fill edge.
                    float captionMidPoint = progressPercent * canvasWidth;
                    // Despite its name, this is the left edge of the centered text.
                    float textMidpoint = (canvasWidth - textWidth) / 2f;
                    float textRightPoint = (canvasWidth + textWidth) / 2f;
                    // Example: width 300, text 100 wide and 50% progress give a split at 150, an
                    // edge at 100 and 200, and a start fraction of 0.5, so the split falls
                    // mid-text.
                    float linearGradienStartLocation = (captionMidPoint - textMidpoint) / textWidth;
                    if (captionMidPoint <= textMidpoint) {
                        textPaint.setShader(null);
                        textPaint.setColor(textColor);
                    } else if (captionMidPoint <= textRightPoint) {
                        // Two stops 0.001 apart give a hard edge. CLAMP keeps fillTextColor left
                        // of it and textColor right of it.
                        LinearGradient gradient = new LinearGradient((getMeasuredWidth() - textWidth) / 2, 0,
                                (getMeasuredWidth() + textWidth) / 2, 0, new int[]{fillTextColor, textColor},
                                new float[]{linearGradienStartLocation, linearGradienStartLocation + 0.001f},
                                Shader.TileMode.CLAMP);
                        textPaint.setColor(textColor);
                        textPaint.setShader(gradient);
                    } else {
                        textPaint.setShader(null);
                        textPaint.setColor(fillTextColor);
                    }
                } else {
                    textPaint.setShader(null);
                    textPaint.setColor(textColor);
                }
                break;
            case 9:
                textPaint.setShader(null);
                if (useLargeText) {
                    textPaint.setColor(fillTextColor);
                } else {
                    textPaint.setColor(textEndColor);
                }
                break;
            }

            String text = currentText.toString();
            if (!isEnabled()) {
                // A disabled button reads install when LocalAppManager has no local app for the
                // package, and update otherwise. The width is measured again at the current,
                // possibly shrunk, size to keep the text centered.
                if (LocalAppManager.getInstance().getLocalApp(appInfo.packageName) == null) {
                    text = getContext().getString(R.string.btn_install);
                } else {
                    text = getContext().getString(R.string.btn_update);
                }
                textWidth = textPaint.measureText(text);
            }
            canvas.drawText(text, (getMeasuredWidth() - textWidth) / 2f, baseLine, textPaint);
        }
    }

    private void updateIconRect(float textWidth) {
        // The cache is keyed only on text width, so a new width or a first call rebuilds the
        // rectangle.
        if (iconRect == null || textWidth != lastTextWidth) {
            lastTextWidth = textWidth;

            Bitmap bitmap = getGpBitmap();

            iconPadding = DensityUtils.dp2px(4f);

            float width = getWidth();
            float height = getHeight();
            float iconHeight = textPaint.getTextSize() + 1;
            // Keeps the bitmap's aspect ratio. Example: a 200×60 view, text size 30, a 40×20
            // bitmap, padding 8 and text width 80 give height 31, width 62, a total of 150, and a
            // rectangle from (25, 14.5) to (87, 45.5).
            float iconWidth = iconHeight * bitmap.getWidth() / bitmap.getHeight();

            float totalWidth = iconWidth + iconPadding + textWidth;
            float left = (width - totalWidth) / 2;
            float top = (height - iconHeight) / 2;
            float right = left + iconWidth;
            float bottom = height - top;

            iconRect = new RectF(left, top, right, bottom);
        }
    }

    private void updateClipPath() {
        clipPath.reset();
        // Both corner radii are progressDimension.
        clipPath.addRoundRect(progressRect, progressDimension, progressDimension, Path.Direction.CW);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The clip limits background and label to the rounded outline, and restore lifts it for
        // any later drawing on this canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        drawProgressBackground(canvas);
        drawLabel(canvas);
        canvas.restore();
    }

    @Override
    protected void initPaints() {
        progressValue = 0;

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        fontScale = getResources().getConfiguration().fontScale;
        textPaint.setTextSize(textSize * fontScale);
        // Requests a typeface by family name with bold style.
        Typeface typeface = Typeface.create("MILanPro_MEDIUM--GB1-4", Typeface.BOLD);
        textPaint.setTypeface(typeface);
        // Puts the view on a software layer drawn with textPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);

        // This invalidates only if downloadState is not already 0.
        setState(0);

        // Picks between the light and dark install colors. Enabled states 4 to 6 fill with this
        // color.
        themeInstallColor = getContext().getResources().getColor(ViewUtils3.selectThemeResource(R.color.progress_btn_install_color, R.color.progress_btn_install_color_dark));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The clip path uses this full-size rectangle. drawProgressBackground then insets
        // progressRect on each draw.
        progressRect.set(0, 0, w, h);

        updateClipPath();
    }

    @Override
    public void setState(int newState) {
        // Setting the same state again does nothing and triggers no redraw.
        if (downloadState != newState) {
            downloadState = newState;
            invalidate();
        }
    }
}
