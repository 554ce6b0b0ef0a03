/*
 * Draws the drawable clipped to a circle (mShapeType 0) or to a rounded rectangle (any other
 * value). It can add a translucent black overlay and a border on top. The shape and image can be
 * inset on every side by a fraction of the view size, given by getAppIconScaleValue, which
 * subclasses may override. The border is drawn only when that fraction is 0. init reads the
 * radius, shape type, border width and border colour from XML attributes and falls back to 16 px,
 * a rounded rectangle, no border and a default colour. onDraw draws the image first and the border
 * after it.
 */
package com.xiaomi.mipicks.baseui.widget.round

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import app.imageutil.ImageExUtils
import com.xiaomi.mipicks.uibase.R

open class RoundImageView : AppCompatImageView {

    private var width = 0
    private var height = 0

    // 圆角大小
    protected var mRadius: Int = 0

    // 0: 圆形, 其他: 圆角
    protected var mShapeType: Int = 0

    /**
     * 边框宽度
     */
    protected var mBorderWidth: Int = 0

    /**
     * 边框颜色
     */
    protected var mBorderColor: Int = 0

    /**
     * 绘制边框的画笔
     */
    protected var mCirclePaint: Paint = Paint()

    // 变暗程度, 取值在(0, 1)之间时生效
    protected var mDarken: Float = 0f

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * 绘制外层的边框
     */
    private fun drawBorder(canvas: Canvas) {
        // The border is drawn only when it has a width and the image is not inset.
        if (mBorderWidth > 0 && getAppIconScaleValue() == 0f) {
            mCirclePaint.strokeWidth = mBorderWidth.toFloat()
            mCirclePaint.style = Paint.Style.STROKE
            mCirclePaint.color = mBorderColor
            mCirclePaint.isAntiAlias = true
            if (mShapeType == 0) {// 圆形
                canvas.drawCircle(
                    (width / 2).toFloat(),
                    (height / 2).toFloat(),
                    (width / 2).toFloat(),
                    mCirclePaint
                )
            } else {// 圆角
                // Insetting by half the stroke keeps the whole rounded border inside the view. A
                // stroke drawn on the edge would be half clipped.
                val halfBorderWidth = mBorderWidth / 2f
                canvas.drawRoundRect(
                    RectF(
                        0 + halfBorderWidth,
                        0 + halfBorderWidth,
                        getWidth() - halfBorderWidth,
                        getHeight() - halfBorderWidth
                    ), mRadius.toFloat(), mRadius.toFloat(), mCirclePaint
                )
            }
        }
    }

    /**
     * 绘制图片
     */
    private fun drawRoundImage(canvas: Canvas, bitmaps: Bitmap) {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // An off-screen layer keeps the SRC_IN mask below from affecting earlier content on the
        // canvas.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        // 圆角画布
        val appIconScaleValue = getAppIconScaleValue()
        drawShape(canvas, paint, appIconScaleValue)
        // From here on, pixels are kept only where the opaque shape was drawn.
        paint.setXfermode(xfermode) // 设置两张图片相交时的模式
        // 计算缩放比例
        val sx = (getWidth() - 2 * appIconScaleValue * getWidth()) / bitmaps.getWidth()
        val sy = (getHeight() - 2 * appIconScaleValue * getHeight()) / bitmaps.getHeight()
        // 图像的缩放
        val matrix = Matrix()
        matrix.postScale(sx, sy)
        val bitmap =
            Bitmap.createBitmap(bitmaps, 0, 0, bitmaps.width, bitmaps.height, matrix, true)
        canvas.drawBitmap(
            bitmap,
            appIconScaleValue * getWidth(),
            appIconScaleValue * getHeight(),
            paint
        )
        // Both ends are excluded, so 0 and 1 add no overlay.
        if (mDarken > 0f && mDarken < 1f) {
            // The alpha is truncated, so a darken value of 0.3 gives 76. The overlay uses the
            // default mode and draws a translucent black shape over the image in the same layer.
            val alpha = (255 * mDarken).toInt()
            val paint1 = Paint()
            paint1.color = Color.argb(alpha, 0, 0, 0)
            drawShape(canvas, paint1, appIconScaleValue)
        }
        canvas.restore()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mRadius = 16
        mShapeType = 1
        mBorderWidth = 0
        mBorderColor = ContextCompat.getColor(context, R.color.app_detail_default_image_color)
        mCirclePaint.strokeWidth = mBorderWidth.toFloat()
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.color = mBorderColor
        mCirclePaint.isAntiAlias = true
        // Attribute values replace the defaults set above only when XML attributes are given.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
            mRadius = array.getDimensionPixelSize(R.styleable.RoundImageView_radius, mRadius)
            mShapeType = array.getInteger(R.styleable.RoundImageView_shape_type, mShapeType)
            mBorderWidth =
                array.getDimensionPixelOffset(R.styleable.RoundImageView_border_width, mBorderWidth)
            mBorderColor = array.getColor(R.styleable.RoundImageView_border_color, mBorderColor)
            array.recycle()
        }
        setClickable(true)
        isDrawingCacheEnabled = true
        setWillNotDraw(false)
    }

    /** The image's shape: a circle, or a rounded rectangle inset by the icon scale. */
    private fun drawShape(canvas: Canvas, paint: Paint, appIconScaleValue: Float) {
        // The circle ignores both the inset and the border, and it always uses half the width as
        // its radius.
        if (mShapeType == 0) {// 圆形
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                (width / 2).toFloat(),
                paint
            )
        } else {// 圆角
            // mBorderWidth / 2 uses integer division, so a 3 px border gives a 1 px inset.
            canvas.drawRoundRect(
                RectF(
                    appIconScaleValue * getWidth() + mBorderWidth/2,
                    appIconScaleValue * getHeight() + mBorderWidth/2,
                    (1 - appIconScaleValue) * getWidth() - mBorderWidth/2,
                    (1 - appIconScaleValue) * getHeight() - mBorderWidth/2
                ), mRadius.toFloat(), mRadius.toFloat(), paint
            )
        }
    }

    /**
     * This is a fraction of the width and height removed from each side. Returning 0 means no
     * inset and lets the border be drawn.
     */
    open fun getAppIconScaleValue(): Float {
        return 0f
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = this.drawable
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return
        }
        // If the drawable cannot be turned into a bitmap, the image is skipped but the border is
        // still drawn.
        ImageExUtils.toBitmap(drawable)?.let {
            drawRoundImage(canvas, it)
        }
        drawBorder(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
    }

    fun setDarken(darken: Float) {
        mDarken = darken
        invalidate()
    }

    fun setRadius(radius: Int) {
        // No redraw is requested, so the new radius shows on the next draw pass.
        mRadius = radius
    }
}
