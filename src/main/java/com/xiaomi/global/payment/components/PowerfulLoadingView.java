/*
 * A plain View that builds a fill paint and a 5 px stroke paint at construction and, on each
 * measure pass, derives three triangle points and four trapezoid points from its measured size.
 * onDraw adds nothing to View's own drawing. getScaleAnimator returns a one-second pulse that
 * scales the view up to 1.2 and back. Each of the three constructors performs the same setup.
 */
package com.xiaomi.global.payment.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.global.payment.R;

public class PowerfulLoadingView extends View {

    public static final int ROYAL_BLUE = Color.rgb(65, 105, 225);

    static {
        Color.argb(0x37, 0, 0, 0);
    }

    public Paint fillPaint;
    public Paint strokePaint;

    /**
     * Filled by onMeasure; before the first measure pass every slot is null.
     */
    public Point[] trianglePoints,
            trapezoidPoints;

    /**
     * Animates scaleX and scaleY together through 1, 1.2 and 1 over 1000 ms; the caller must start
     * the returned animator.
     */
    private ObjectAnimator getScaleAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.2f, 1f)
        );
        animator.setDuration(1000);
        return animator;
    }

    public PowerfulLoadingView(Context context) {
        super(context);
        new AnimatorSet();
        trianglePoints = new Point[3];
        trapezoidPoints = new Point[4];
        new RectF();

        initPaints();
    }

    public PowerfulLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new AnimatorSet();
        trianglePoints = new Point[3];
        trapezoidPoints = new Point[4];
        new RectF();

        initPaints();
    }

    public PowerfulLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new AnimatorSet();
        trianglePoints = new Point[3];
        trapezoidPoints = new Point[4];
        new RectF();

        initPaints();
    }

    /**
     * Both paints anti-alias; the fill paint fills shapes and the stroke paint draws 5 px
     * outlines.
     */
    public final void initPaints() {
        // 填充画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // 轮廓画笔
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);


        getResources().getColor(R.color.color_1C92FF);
        getResources().getColor(R.color.color_1C92FF);
        getResources().getColor(R.color.color_00C27E);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Every coordinate uses integer division, so values are truncated. Example at 200 × 120:
        // the centre is 100, 60; the triangle is (50,60), (90,80), (150,40) and the trapezoid is
        // (66,40), (66,80), (133,80), (133,40).
        int hCenterX = width / 2;
        int vCenterY = height / 2;
        // 构建三角形点
        Point a = new Point();
        a.x = hCenterX / 2;
        a.y = vCenterY;
        trianglePoints[0] = a;
        Point b = new Point();
        b.x = hCenterX / 10 * 9;
        b.y = vCenterY + vCenterY / 3;
        trianglePoints[1] = b;
        Point c = new Point();
        c.x = (hCenterX / 2) + hCenterX;
        c.y = vCenterY / 3 * 2;
        trianglePoints[2] = c;

        // 构建梯形点
        Point d = new Point();
        d.x = hCenterX / 3 * 2;
        d.y = vCenterY / 3 * 2;
        trapezoidPoints[0] = d;
        Point e = new Point();
        e.x = hCenterX / 3 * 2;
        e.y = vCenterY + vCenterY / 3;
        trapezoidPoints[1] = e;
        Point f = new Point();
        f.x = hCenterX + hCenterX / 3;
        // The middle term is multiplied by 0, so f gets the same y as e.
        f.y = vCenterY + vCenterY / 3 * 0 + vCenterY / 3;
        trapezoidPoints[2] = f;
        Point g = new Point();
        g.x = hCenterX + hCenterX / 3;
        g.y = vCenterY / 3 * 2;
        trapezoidPoints[3] = g;
    }

}
