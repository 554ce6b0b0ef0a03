/*
 * Clips a FrameLayout to a rounded rectangle. draw clips the whole view to its outer bounds, and
 * dispatchDraw further clips the children to the padded inner rectangle using the same corner
 * radii. Both paths are rebuilt from the current size and padding in onSizeChanged.
 */
package com.game.uibase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xiaomi.mipicks.uibase.R;

public class RoundFrameLayout extends FrameLayout {

    private Path contentClipPath;
    private Path outlinePath;
    private RectF bounds;
    /**
     * Holds eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left that Path.addRoundRect expects. All zeros gives square corners.
     */
    private float[] cornerRadii = new float[8];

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
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            // Each corner falls back to radius_all, which itself defaults to 0, so one attribute
            // rounds all four corners and the per-corner attributes override it.
            int radiusAll = a.getDimensionPixelSize(R.styleable.RoundFrameLayout_radius_all, 0);
            int topLeft = a.getDimensionPixelSize(R.styleable.RoundFrameLayout_top_left_radius, radiusAll);
            int topRight = a.getDimensionPixelSize(R.styleable.RoundFrameLayout_top_right_radius, radiusAll);
            int bottomLeft = a.getDimensionPixelSize(R.styleable.RoundFrameLayout_bottom_left_radius, radiusAll);
            int bottomRight = a.getDimensionPixelSize(R.styleable.RoundFrameLayout_bottom_right_radius, radiusAll);
            cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            a.recycle();
        }

        bounds = new RectF();
        contentClipPath = new Path();
        outlinePath = new Path();
    }

    /**
     * A 200x100 view with 10px padding gives the inner rectangle (10,10)-(190,90). The paths
     * change only through onSizeChanged, so a padding change alone leaves them as they were.
     */
    private void updatePaths() {
        if (cornerRadii != null) {
            int width = (int) bounds.width();
            int height = (int) bounds.height();
            RectF contentRect = new RectF();
            contentRect.left = getPaddingLeft();
            contentRect.top = getPaddingTop();
            contentRect.right = width - getPaddingRight();
            contentRect.bottom = height - getPaddingBottom();

            contentClipPath.reset();
            contentClipPath.addRoundRect(contentRect, cornerRadii, Path.Direction.CW);
            outlinePath.reset();
            outlinePath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // restoreToCount removes the clip once the children have drawn, so it does not carry into
        // later drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(contentClipPath);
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
        bounds.set(0, 0, w, h);
        updatePaths();
    }
}
