/*
 * A FrameLayout that clips its drawing to a rounded rectangle whose corner radii come from XML
 * attributes. The radii are read once at construction, and both clip paths are rebuilt on each
 * size change. draw clips the whole view to the outer outline, and dispatchDraw further clips the
 * children to the rounded rectangle inside the padding. Without attributes, radii stays null and
 * nothing is clipped.
 */
package com.xiaomi.mipicks.baseui.widget.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xiaomi.mipicks.uibase.R;

public class RoundFrameLayout extends FrameLayout {
    /**
     * Holds eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects. A null value turns clipping off.
     */
    private float[] radii;
    private RectF bounds;
    private Path contentPath;
    private Path outlinePath;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            int all = typedArray.getDimensionPixelSize(R.styleable.RoundFrameLayout_radius_all, 0);
            // Each corner falls back to radius_all, which itself defaults to 0, so setting only
            // radius_all rounds all four corners equally.
            int topLeft = typedArray.getDimensionPixelSize(R.styleable.RoundFrameLayout_top_left_radius, all);
            int topRight = typedArray.getDimensionPixelSize(R.styleable.RoundFrameLayout_top_right_radius, all);
            int bottomRight = typedArray.getDimensionPixelSize(R.styleable.RoundFrameLayout_bottom_right_radius, all);
            int bottomLeft = typedArray.getDimensionPixelSize(R.styleable.RoundFrameLayout_bottom_left_radius, all);
            radii = new float[]{
                    topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft
            };
            // The TypedArray must be recycled once its values have been read.
            typedArray.recycle();
        }

        // These objects are created even without attributes, so onSizeChanged always has a
        // non-null bounds to set.
        bounds = new RectF();
        contentPath = new Path();
        outlinePath = new Path();
    }

    private void updatePaths() {
        if (radii != null) {
            // The width and height are truncated to whole pixels.
            int width = (int) bounds.width();
            int height = (int) bounds.height();

            // For a 200 by 100 view with 10 pixels of padding on every side, this gives the rect
            // (10, 10, 190, 90).
            RectF boundsRect = new RectF();
            boundsRect.left = getPaddingLeft();
            boundsRect.top = getPaddingTop();
            boundsRect.right = width - getPaddingRight();
            boundsRect.bottom = height - getPaddingBottom();

            // Each path is reset before adding, so the shape from a previous size does not stay in
            // it.
            contentPath.reset();
            contentPath.addRoundRect(boundsRect, radii, Path.Direction.CW);

            outlinePath.reset();
            outlinePath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
    }

    // 绘制子视图时按内边距以内的圆角路径裁剪。
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring around the clip keeps it from affecting anything drawn after the
        // children.
        int saveCount = canvas.save();
        if (radii != null) {
            canvas.clipPath(contentPath);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    // 使用这个方法绘制View的背景，前景，子视图。可以通过重写onDraw和dispatchDraw不同的方法来指定绘制内容。
    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        if (radii != null) {
            canvas.clipPath(outlinePath);
        }
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paths depend on the size, so they stay empty until the first size change.
        bounds.set(0, 0, w, h);

        updatePaths();
    }
}
