/*
 * A single-line TextView that shrinks its text size until the trimmed text fits the padded width,
 * and paints the start of that text with a horizontal gradient. autoFitText runs once after the
 * first global layout, again on layout bounds changes and text changes, and when the min or max
 * size is set. onDraw draws the text itself. Text no wider than the gradient span gets the
 * gradient throughout; otherwise the prefix that fits the span gets the gradient and the rest
 * follows it in defaultTextColor.
 */
package com.game.uibase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * 支持自适应文字大小（不换行）和自定义渐变、实现 部分渐变的 TextView
 */

public class AutoFitGradientTextView extends AppCompatTextView {

    private int[] gradientColors;
    private float[] gradientPositions; // 存储渐变色位置（0~1，为 null 时均匀分布）
    private int defaultTextColor;

    // 初始化渐变色
    {
        this.gradientColors = new int[]{
                Color.WHITE, Color.WHITE
        };
    }
    /**
     * Set while autoFitText runs, so a nested call during the same pass returns at once.
     */
    private boolean resizing = false;
    /**
     * Search bounds in px: max starts as the text size in effect at construction and min as 8dp.
     */
    private float maxTextSize;
    private float minTextSize;


    /**
     * 指定渐变区域固定宽度（单位：px），默认 100dp
     */
    private int fixedGradientWidth;
    private boolean fixedWidthSet = false;


    public AutoFitGradientTextView(Context context) {
        super(context);
        init(null);
    }

    public AutoFitGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AutoFitGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    static void runAutoFit(AutoFitGradientTextView textView) {
        textView.autoFitText();
    }

    /**
     * 自适应文字大小（不换行），核心逻辑
     */
    private void autoFitText() {

        if (resizing) return;
        if (getText() == null || getWidth() <= 0) {
            return;
        }
        resizing = true;

        String text = getText().toString().trim();
        if (text.isEmpty()) {
            resizing = false;
            return;
        }

        // Padding is excluded: a 300px view with 12px padding on each side leaves 276px.
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        Paint textPaint = getPaint();

        // 二分法计算最优文字大小，确保文字不超过视图宽度
        float low = minTextSize;
        float high = maxTextSize;
        // Ten halvings shrink the range to 1/1024 of its start; with min 16px and max 48px the
        // final gap is about 0.03px. low only moves to sizes whose width fits, so it ends at the
        // largest fitting size found, or stays at min if nothing fits.
        for (int i = 0; i < 10; i++) { // 精度控制
            float mid = (low + high) / 2;
            textPaint.setTextSize(mid);
            float textWidth = textPaint.measureText(text);
            if (textWidth <= viewWidth) {
                low = mid;
            } else {
                high = mid;
            }
        }

        // 应用最终文字大小（单位：PX）
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        resizing = false;
    }

    /**
     * Rounds to the nearest pixel: 100dp at density 2.625 gives 262.5 + 0.5 = 263.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Measures each growing prefix, one measureText call per character, until the first one wider
     * than fixedGradientWidth. Returns 0 if the first character is already too wide, and the full
     * length if everything fits.
     */
    private int findFittingLength(String text, Paint paint) {
        int length = text.length();
        float maxWidth = fixedGradientWidth;
        for (int i = 1; i <= length; i++) {
            String sub = text.substring(0, i);
            float width = paint.measureText(sub);
            if (width > maxWidth) {
                return i - 1;
            }
        }
        return length;
    }

    /**
     * Captures the defaults before any resizing, and forces one line with no ellipsis so long text
     * is shrunk rather than wrapped or cut. It then waits for the first global layout, when the
     * width is known, to fit the text once.
     */
    private void init(AttributeSet attrs) {
        defaultTextColor = getCurrentTextColor();
        maxTextSize = getTextSize();
        minTextSize = dpToPx(8);
        fixedGradientWidth = dpToPx(100);

        setSingleLine(true);
        setEllipsize(null);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runAutoFit(AutoFitGradientTextView.this);
            }
        });
    }

    private int pxToDp(float px) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * The gradient runs along the baseline from the left padding for fixedGradientWidth px. CLAMP
     * repeats the end colors beyond that span, and null positions space the colors evenly. The
     * paint is left unchanged when the width is not positive or fewer than two colors are set.
     */
    private void setGradientShaderToPaint(Paint paint) {
        if (fixedGradientWidth <= 0 || gradientColors == null || gradientColors.length < 2) {
            return;
        }

        float startX = getPaddingLeft(); // 渐变从文本左侧开始（原点）
        float endX = startX + fixedGradientWidth; // 渐变在固定宽度处结束

        LinearGradient gradient = new LinearGradient(
                startX, getBaseline(),
                endX, getBaseline(),
                gradientColors,
                gradientPositions,
                Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);

    }

    public int getFixedGradientWidthDp() {
        return pxToDp(fixedGradientWidth);
    }

    /**
     * 核心绘制逻辑：覆盖父类 onDraw，实现带渐变的文本绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 1. 获取文字和基础信息
        String text = getText().toString().trim();
        if (text.isEmpty() || fixedGradientWidth <= 0) {
            super.onDraw(canvas);
            return;
        }

        Paint paint = getPaint();
        float textWidth = paint.measureText(text);
        float startX = getPaddingLeft();
        float baselineY = getBaseline();

        // 保存原始画笔颜色
        int originalColor = paint.getColor();
        // This is the view's own paint, so its shader and color are restored in finally, even if
        // drawing throws.
        Shader originalShader = paint.getShader();


        try {
            // With a 263px span, a string 200px wide is drawn in one call with the gradient; one
            // 400px wide is split after the last character that fits.
            if (textWidth <= fixedGradientWidth) {
                setGradientShaderToPaint(paint);
                canvas.drawText(
                        text,
                        startX,
                        baselineY,
                        paint
                );
            } else {
                // The returned count is also the index where the plain remainder starts; it can be
                // 0, which leaves the gradient part empty.
                int restTextStartIndex = findFittingLength(text, paint);
                String insideText = text.substring(0, restTextStartIndex);

                String outsideText = text.substring(restTextStartIndex);

                // 绘制固定宽度渐变部分（文字按渐变区域自适应）
                setGradientShaderToPaint(paint);

                canvas.drawText(
                        insideText,
                        startX,
                        baselineY,
                        paint
                );

                // 2. 恢复画笔默认设置，开始绘制剩余文字（渐变区域外）
                paint.setShader(null);

                // The remainder starts at the measured width of the gradient part, so the two
                // pieces join without a gap.
                paint.setColor(defaultTextColor);
                canvas.drawText(
                        outsideText,
                        startX + paint.measureText(insideText),
                        baselineY,
                        paint
                );

            }

        } finally {
            paint.setShader(originalShader);
            paint.setColor(originalColor);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            autoFitText();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        autoFitText();
    }

    /**
     * Takes a color resource id, not a color value, and only triggers a redraw.
     */
    public void setDefaultTextColor(int resId) {
        this.defaultTextColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setFixedGradientWidthDp(int widthDp) {
        this.fixedGradientWidth = dpToPx(widthDp);
        fixedWidthSet = true;
        invalidate();
    }

    /**
     * Null or single-color arrays are ignored. An accepted array is kept by reference, so later
     * edits to it show on the next redraw.
     */
    public void setGradientColors(int[] colors) {
        if (colors != null && colors.length >= 2) {
            this.gradientColors = colors;
            invalidate();
        }
    }

    /**
     * 设置最大字体大小（单位：DP，自适应时会尽量用更大字体）
     */
    public void setMaxTextSize(float maxDp) {
        // Refits straight away; if the view has no width yet, the search is skipped until layout.
        this.maxTextSize = dpToPx(maxDp);
        autoFitText();
        invalidate();
    }

    /**
     * 设置最小字体大小（单位：DP）
     */
    public void setMinTextSize(float minDp) {
        this.minTextSize = dpToPx(minDp);
        autoFitText();
        invalidate();
    }
}
