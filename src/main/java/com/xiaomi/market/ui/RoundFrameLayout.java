/*
 * Clips a FrameLayout to rounded corners. Per-corner radii come from layout attributes. Both clip
 * paths are rebuilt in onSizeChanged. draw clips the whole view to outlinePath, which covers the
 * full bounds. dispatchDraw clips the children to clipPath, which is the same shape inset by the
 * padding.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xiaomi.market.R;

public class RoundFrameLayout extends FrameLayout {

    private float[] radii;
    private RectF bounds;

    private Path clipPath;
    private Path outlinePath;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attribute indexes 0 to 4 are read by position. Index 2 is the shared radius, and
            // each corner falls back to it when its own index is unset.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            int defaultRadius = typedArray.getDimensionPixelSize(2, 0);
            int topLeftRadius = typedArray.getDimensionPixelSize(3, defaultRadius);
            int topRightRadius = typedArray.getDimensionPixelSize(4, defaultRadius);
            int bottomRightRadius = typedArray.getDimensionPixelSize(1, defaultRadius);
            int bottomLeftRadius = typedArray.getDimensionPixelSize(0, defaultRadius);

            // two values per corner: top-left, top-right, bottom-right, bottom-left
            radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};

            typedArray.recycle();
        }
        // Without attributes, radii stays null and updatePaths uses square corners.
        bounds = new RectF();
        clipPath = new Path();
        outlinePath = new Path();
    }

    /**
     * The radii array holds eight values, an x and a y for each corner. A null array becomes eight
     * zeros, which gives square corners. The width and height are truncated to int.
     */
    private void updatePaths() {
        if (radii == null) {
            radii = new float[8];
        }
        int width = (int) bounds.width();
        int height = (int) bounds.height();

        // These locals hold 0, 0, the width and the height. The view padding is then subtracted.
        // For example, a 200x100 view with padding 10 on every side clips its children to (10, 10,
        // 190, 90).
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = width;
        int paddingBottom = height;

        RectF rectF = new RectF();
        rectF.left = paddingLeft + getPaddingLeft();
        rectF.top = paddingTop + getPaddingTop();
        rectF.right = paddingRight - getPaddingRight();
        rectF.bottom = paddingBottom - getPaddingBottom();
        clipPath.reset();
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW);

        outlinePath.reset();
        outlinePath.addRoundRect(bounds, radii, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Restoring to the saved count keeps the child clip from leaking into later drawing on the
        // same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(outlinePath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds must be set before updatePaths runs, because both paths are built from it.
        bounds.set(0, 0, w, h);
        updatePaths();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The one-argument and two-argument constructors end here, so the paths and bounds always
        // exist once construction finishes.
        initAttributes(context, attrs);
    }
}
