/*
 * Draws a circular status indicator whose look depends on status: 1 spins an arc that grows and
 * shrinks, 2 traces a green circle and then a check mark, and any other value traces a red circle
 * and then a cross. The constructor loads colors and sizes, builds the paint and paths, and starts
 * a one-shot animator from 0 to 1. That animator's fraction sets how much of the circle is traced,
 * while the spinner keeps redrawing itself every frame. status starts at 0, so a new view shows
 * the failure drawing until the field is changed.
 */
package com.xiaomi.global.payment.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.global.payment.R;

/**
 * 三种状态
 */
public class RotateStateView extends View {

    /**
     * Read on every onDraw to pick the branch that draws.
     */
    public int status;


    public Paint paint;
    public Path circlePath, segmentPath, checkPath, crossPath;
    public PathMeasure pathMeasure;
    public float radius;
    public int greenColor, blueColor, redColor;
    public float strokeWidth;
    /**
     * Latest animator value from 0 to 1; the success and failure branches trace this share of the
     * circle's length.
     */
    public float animatedFraction;

    //circle
    public int arcStart = -90;
    /**
     * Where the current sweep started; while arcStart equals it the arc grows, and once arcStart
     * moves past it the head advances and the arc shrinks.
     */
    public int arcBase = -90;
    public int sweepAngle = 120;
    public int rotation = 0;

    public RotateStateView(Context context) {
        this(context, null);
    }

    public RotateStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blueColor = getResources().getColor(R.color.color_1C92FF);
        greenColor = getResources().getColor(R.color.color_00C27E);
        redColor = getResources().getColor(R.color.color_F22424);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.d3);
        radius = getResources().getDimensionPixelSize(R.dimen.d23);
        initPaint();
        initPaths();
        startAnimation();
    }

    private void setStatus(int s) {
        this.status = s;
    }

    public int getStatus() {
        return status;
    }

    public final void startAnimation() {
        // 注册监听并启动动画
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Each update stores the fraction and invalidates, so the circle trace follows the
        // animator; no duration is set, so ValueAnimator's default applies.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();

    }


    public final void initPaint() {
        paint = new Paint();
        paint.setColor(blueColor);
        //用于描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void initPaths() {
        circlePath = new Path();
        pathMeasure = new PathMeasure();
        segmentPath = new Path();

        checkPath = new Path();
        new Path();
        crossPath = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the origin by the padding so the drawing coordinates below start at the content
        // area.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // 1: 加载中, 2: 成功, 其他: 失败
        if (status == 1) {


            // Starting from -90 and 120, the sweep grows 6° per frame until it reaches 300. Then
            // the start moves 6° per frame while the sweep shrinks to 18°. When the start passes
            // arcBase + 300 (first at 216), it becomes the new base with a 20° sweep and growth
            // starts again.
            if (arcStart == arcBase) {
                sweepAngle += 6;

            }
            if (sweepAngle >= 300 || arcStart > arcBase) {
                arcStart += 6;

                if (sweepAngle > 20) {
                    sweepAngle -= 6;
                }

            }
            if (arcStart > arcBase + 300) {
                arcStart = arcStart % 360;
                arcBase = arcStart;
                sweepAngle = 20;
            }
            // The whole canvas also turns a further 4° each frame around (radius, radius), adding
            // a steady spin on top of the arc's own motion.
            rotation = rotation + 4;
            canvas.rotate(rotation, radius, radius);
            RectF oval = new RectF(0, 0, radius * 2, radius * 2);
            canvas.drawArc(oval, arcStart, sweepAngle, false, paint);
            // Invalidating from inside onDraw keeps the spinner redrawing every frame for as long
            // as status is 1.
            invalidate();

        } else if (status == 2) {
            paint.setColor(greenColor);
            // The circle is measured as a path, and only animatedFraction of its length is copied
            // into segmentPath; for example, 0.5 draws half the circle.
            circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);
            pathMeasure.setPath(circlePath, false);

            pathMeasure.getSegment(0, animatedFraction * pathMeasure.getLength(), segmentPath, true);
            canvas.drawPath(segmentPath, paint);


            // The check mark is added only once the trace reaches 1, through points at fixed
            // fractions of the width: (3/8, 1/2), (1/2, 3/5) and (2/3, 2/5), each computed with
            // integer division.
            if (animatedFraction == 1) {
                checkPath.moveTo(getWidth() / 8 * 3, getWidth() / 2);
                checkPath.lineTo(getWidth() / 2, getWidth() / 5 * 3);
                checkPath.lineTo(getWidth() / 3 * 2, getWidth() / 5 * 2);

                pathMeasure.nextContour();
                pathMeasure.setPath(checkPath, false);

                pathMeasure.getSegment(0, pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint);

            }
        } else {
            paint.setColor(redColor);
            circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);
            pathMeasure.setPath(circlePath, false);

            pathMeasure.getSegment(0, animatedFraction * pathMeasure.getLength(), segmentPath, true);
            canvas.drawPath(segmentPath, paint);


            if (animatedFraction == 1) {
                // The cross mark is one diagonal from (2/3, 1/3) to (1/3, 2/3) of the width.
                crossPath.moveTo(getWidth() / 3 * 2, getWidth() / 3);
                crossPath.lineTo(getWidth() / 3, getWidth() / 3 * 2);

                pathMeasure.nextContour();
                pathMeasure.setPath(crossPath, false);
                pathMeasure.getSegment(0, pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any mode other than EXACTLY, including AT_MOST, takes the natural size: the circle's
        // diameter plus the stroke width plus padding. For example, a 40 px radius, a 6 px stroke
        // and no padding give 86 × 86.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int highTemp = (int) (strokeWidth + radius * 2 + getPaddingTop() + getPaddingBottom());
        int widthTemp = (int) (strokeWidth + radius * 2 + getPaddingLeft() + getPaddingRight());
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = widthTemp;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = highTemp;
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
