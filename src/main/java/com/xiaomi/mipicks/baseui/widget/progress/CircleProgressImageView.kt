/*
 * Draws the image as a small round icon centred inside two grey rings, with a brand-coloured arc
 * on top that shows progress. onDraw turns the drawable into a ringSize-square bitmap on every
 * pass. It then draws in a fixed order: the masked icon, the inner ring, the outer track and the
 * progress arc, so later layers cover earlier ones. setProgress stores a value from 0 to 100 and
 * asks for a redraw. The helpers share one stroke paint and change its colour and width before
 * each use.
 */
package com.xiaomi.mipicks.baseui.widget.progress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.xiaomi.mipicks.common.util.ResourceUtils
import com.xiaomi.mipicks.uibase.R

open class CircleProgressImageView : AppCompatImageView {

    /**
     * Volatile, so a value written on one thread is seen by the next onDraw.
     */
    @Volatile
    private var progress = 0.0F

    private var width = 0
    private var height = 0
    private var strokeWidth = 0
    private var innerStrokeWidth = 0
    private var backgroundColor = 0
    private var bitmap: Bitmap? = null
    private var minSize = 0
    private var maxSize = 0
    private var ringSize = 0
    private var xfermode: PorterDuffXfermode? = null
    private val matrix: Matrix = Matrix()
    private var progressPaint: Paint = Paint()
    private var maskPaint: Paint = Paint()
    var realCurrentPackageName: String? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * 绘制内部间隙环
     */
    private fun drawInnerRing(canvas: Canvas) {
        // Colour and width are set even when nothing is drawn, because the stroke paint is shared
        // with the other rings.
        progressPaint.color = backgroundColor
        progressPaint.strokeWidth = innerStrokeWidth.toFloat()
        if (innerStrokeWidth > 0) {
            // A stroke is centred on its radius. A radius of (ringSize - stroke) / 2 therefore
            // puts the band just inside the icon's edge. For example, with a ringSize of 30 and a
            // stroke of 2, the radius is 14 and the band covers 13 to 15.
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                (ringSize - innerStrokeWidth) / 2f,
                progressPaint
            )
        }
    }

    private fun drawMaskedImage(canvas: Canvas) {
        bitmap?.let { safeBitmap ->
            // 先绘图，后设置Xfermode
            maskPaint.color = Color.WHITE
            maskPaint.isAntiAlias = true
            maskPaint.xfermode = null
            // Drawing into an off-screen layer limits the transfer mode to the circle and the
            // icon, so it does not erase what is already on the canvas.
            canvas.saveLayer(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                null,
                Canvas.ALL_SAVE_FLAG
            )
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                ringSize / 2f,
                maskPaint
            )
            // SRC_IN keeps the bitmap only where the white circle was drawn. The offset centres
            // the ringSize-square bitmap on that circle.
            maskPaint.xfermode = xfermode
            canvas.drawBitmap(
                safeBitmap,
                (width - ringSize) / 2f,
                (height - ringSize) / 2f,
                maskPaint
            )
            canvas.restore()
        }
    }

    /**
     * 绘制进度最外层进度条
     */
    private fun drawProgressArc(canvas: Canvas) {
        progressPaint.color = ContextCompat.getColor(context, R.color.brand)
        progressPaint.strokeWidth = strokeWidth.toFloat()
        // The oval is inset by half the stroke so the whole arc stays inside the view. Its bounds
        // come from width on both axes.
        if (strokeWidth > 0) {
            // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise by progress
            // * 3.6 degrees. A progress of 25 gives 90 degrees and a progress of 100 gives a full
            // circle. It is drawn over the outer ring, which acts as its track.
            canvas.drawArc(
                strokeWidth / 2f,
                strokeWidth / 2f,
                width - strokeWidth / 2f,
                width - strokeWidth / 2f,
                -90f,
                progress * 3.6f,
                false,
                progressPaint
            )
        }
    }

    /**
     * 绘制外层粗环
     */
    private fun drawOuterRing(canvas: Canvas) {
        progressPaint.color = backgroundColor
        progressPaint.strokeWidth = strokeWidth.toFloat()
        if (strokeWidth > 0) {
            // Integer division truncates the centre, so a width of 41 gives 20. The radius (width
            // - stroke) / 2 makes the stroke's outer edge touch the left and right sides of the
            // view.
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                ((width - strokeWidth) / 2).toFloat(),
                progressPaint
            )
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        backgroundColor = ContextCompat.getColor(context, R.color.progress_circle_download_icon_bg)
        // The sizes are given in dp and turned into pixels for the current display, so if a value
        // rounds to zero its ring is skipped.
        strokeWidth = ResourceUtils.dpToPxWithContext(context, 2f)
        innerStrokeWidth = ResourceUtils.dpToPxWithContext(context, 0.74f)
        minSize = ResourceUtils.dpToPxWithContext(context, 10f)
        maxSize = ResourceUtils.dpToPxWithContext(context, 20f)
        ringSize = ResourceUtils.dpToPxWithContext(context, 10f)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = backgroundColor
        progressPaint.isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        isDrawingCacheEnabled = true
        // Without this call, a view that does not draw by default would never have onDraw called.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = drawable
        // Returns before any drawing when the view has no size or the drawable has no intrinsic
        // size to scale from.
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.intrinsicHeight <= 0 || drawable.intrinsicWidth <= 0) {
            return
        }
        // A new bitmap is made on every draw, so a change of drawable shows up on the next pass
        // without extra tracking.
        bitmap = drawable.toBitmap(ringSize, ringSize)
        drawMaskedImage(canvas)
        drawInnerRing(canvas)
        drawOuterRing(canvas)
        drawProgressArc(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
    }

    /**
     * Sets the progress of this view and invalidates it.
     */
    fun setProgress(progress: Float) {
        // Values from 0 to 100 map to a full circle. No clamping is done here.
        this.progress = progress
        invalidate()
    }
}
