/*
 * Image view that clips its drawable to a circle or rounded rectangle and can stroke a border
 * around it. init sets shape, corner radius and border from defaults, then lets XML attributes
 * override them. onSizeChanged records the size used for the circle geometry and the offscreen
 * layer bounds. Each onDraw turns the drawable into a bitmap, masks it in an offscreen layer with
 * SRC_IN, then draws the border. Subclasses can return a nonzero inset fraction from
 * getAppIconScaleValue, which shrinks the image and rounded-rect mask and turns the border off;
 * the protected accessors expose the other fields.
 */
package com.xiaomi.market.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.image.ImageUtils
import com.xiaomi.discover.R
import com.xiaomi.market.R.styleable

open class RoundImageView : AppCompatImageView {
    private var mRadius = 0
    private var mShapeType = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private var mBorderWidth = 0
    private var mBorderColor = 0
    /**
     * Stroke paint for the border in either shape. Only init copies the width and color into it,
     * so the border setters below change the fields but not this paint.
     */
    private var mCirclePaint: Paint = Paint()

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Defaults are applied first so that, with no attrs or with attributes missing from the XML,
     * the view is a rounded rect of 16 px radius with a zero-width border. The paint is set again
     * after reading attributes because they can change width and color.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        mRadius = ROUND_RADIUS
        mShapeType = TYPE_ROUND_RECT
        mBorderWidth = 0
        mBorderColor = resources.getColor(R.color.app_detail_default_image_color)
        mCirclePaint.strokeWidth = mBorderWidth.toFloat()
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.color = mBorderColor
        mCirclePaint.isAntiAlias = true
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, styleable.RoundImageView)
            // Styleable indices of the RoundImageView attributes
            mRadius = a.getDimensionPixelSize(2, mRadius)
            mShapeType = a.getInteger(3, mShapeType)
            mBorderWidth = a.getDimensionPixelOffset(1, mBorderWidth)
            mBorderColor = a.getColor(0, mBorderColor)
            a.recycle()
            mCirclePaint.strokeWidth = mBorderWidth.toFloat()
            mCirclePaint.color = mBorderColor
        }
        isClickable = true
        isDrawingCacheEnabled = true
        // Without this, the view could skip onDraw and no masking would happen.
        setWillNotDraw(false)
    }

    /**
     * These sizes drive the circle center and radius and the layer bounds; they stay 0 until the
     * first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    /**
     * super.onDraw is not called, so the masked bitmap replaces ImageView's normal drawing. The
     * border is still drawn when bitmap conversion returns null.
     */
    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        if (this.width == 0 || this.height == 0) {
            return
        }
        val bitmap: Bitmap? = ImageUtils.drawableToBitmap(drawable)
        if (bitmap != null) {
            drawImage(canvas, bitmap)
        }
        drawBorder(canvas)
    }


    /**
     * With a circle, radius is half the width and the stroke is centered on the edge, so half of
     * it falls outside the view. The rect is inset by half the stroke so all of it stays inside:
     * border 4 gives a rect from 2 to width minus 2.
     */
    private fun drawBorder(canvas: Canvas) {
        if (mBorderWidth <= 0) {
            return
        }
        if (getAppIconScaleValue() != 0f) {
            return
        }
        if (mShapeType == TYPE_CIRCLE) {
            canvas.drawCircle(
                (viewWidth / 2).toFloat(),
                (viewHeight / 2).toFloat(),
                (viewWidth / 2).toFloat(),
                mCirclePaint
            )
        } else {
            val radius = mBorderWidth / 2f
            val rectF = RectF(
                0 + radius, 0 + radius, 0 + 0 + width - radius,
                0 + height - radius
            )
            canvas.drawRoundRect(rectF, mRadius.toFloat(), mRadius.toFloat(), mCirclePaint)
        }
    }

    /**
     * The mask shape is drawn first into a fresh layer. With SRC_IN the bitmap then shows only
     * where the mask is, and restore composites the result onto the canvas.
     */
    private fun drawImage(canvas: Canvas, bitmap: Bitmap) {
        val paint = Paint()
        paint.setColor(-0x1)
        paint.isAntiAlias = true
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.saveLayer(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        val scale = getAppIconScaleValue()
        if (mShapeType == TYPE_CIRCLE) {
            canvas.drawCircle(
                (viewWidth / 2).toFloat(),
                (viewHeight / 2).toFloat(),
                (viewWidth / 2).toFloat(),
                paint
            )
        } else {
            val scaleLength = 1 - scale
            val path = RectF(width * scale, height * scale, width * scaleLength, height * scaleLength)
            canvas.drawRoundRect(path, mRadius.toFloat(), mRadius.toFloat(), paint)
        }
        paint.setXfermode(xfermode)
        // The bitmap is stretched to fill the inset area. Example: width 100 and scale 0.1 give a
        // mask from 10 to 90; a 40 px bitmap gets scaleX (100 - 20) / 40 = 2.0 and is drawn at x
        // 10.
        val scaleX = (width - width * scale * 2) / bitmap.width
        val scaleY = (height - height * scale * 2) / bitmap.height
        val matrix = Matrix()
        matrix.postScale(scaleX, scaleY)
        // Builds a new filtered, scaled copy on every draw.
        val scaledBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
        canvas.drawBitmap(scaledBitmap, width * scale, height * scale, paint)
        canvas.restore()
    }

    /**
     * Fraction of width and height inset on each side; 0 means full size with a border allowed.
     */
    open fun getAppIconScaleValue(): Float {
        return 0f
    }

    protected fun getMRadius() = mRadius

    protected fun setMRadius(radius: Int) {
        this.mRadius = radius
    }

    protected fun getMShapeType() = mShapeType

    protected fun setMShapeType(shapeType: Int) {
        this.mShapeType = shapeType
    }

    protected fun getMBorderWidth() = mBorderWidth

    protected fun setMBorderWidth(borderWidth: Int) {
        this.mBorderWidth = borderWidth
    }

    protected fun getMBorderColor() = mBorderColor

    protected fun setMBorderColor(borderColor: Int) {
        this.mBorderColor = borderColor
    }

    protected fun getMCirclePaint() = mCirclePaint

    protected fun setMCirclePaint(circlePaint: Paint) {
        this.mCirclePaint = circlePaint
    }

    /**
     * Any shape value other than TYPE_CIRCLE is drawn as a rounded rect.
     */
    companion object {
        const val TYPE_CIRCLE = 0
        const val TYPE_ROUND_RECT = 1
        const val ROUND_RADIUS = 16
    }

}
