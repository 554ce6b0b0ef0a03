/*
 * Draws the image view's content clipped to a custom shape, with adjustable opacity. On the first
 * draw with a nonzero size and a ShapeCreator set, the creator's path is painted into an offscreen
 * mask bitmap. Each draw then renders the image into a layer saved with layerAlpha and composites
 * the mask with DST_IN, which keeps image pixels only where the mask is opaque. Until both size
 * and creator are available, nothing is drawn, not even the image itself.
 */
package com.xiaomi.market.ui.minicard.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ImageShapeView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var layerBounds: RectF? = null
    private var maskBitmap: Bitmap? = null

    var shapeCreateListener: ShapeCreator? = null

    /**
     * Alpha from 0 to 255 applied to the whole layer. 0xFF is fully opaque.
     */
    private var layerAlpha: Int = 0xFF

    fun setLayerAlpha(alpha: Int) {
        layerAlpha = alpha
        invalidate()
    }

    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private val maskPaint = Paint()

    private fun updateBounds() {
        layerBounds = RectF(0f, 0f, viewWidth, viewHeight)
    }

    /**
     * The mask has the view size in whole pixels. The path is painted with the paint's default
     * opaque colour on a transparent bitmap, and everything outside it stays transparent.
     */
    private fun createMask() {
        maskBitmap = Bitmap.createBitmap(
            viewWidth.toInt(),
            viewHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )?.apply {
            shapeCreateListener?.let { creator ->
                Canvas(this).also { maskCanvas ->
                    maskCanvas.drawPath(
                        creator.createPath(
                            viewWidth,
                            viewHeight
                        ), maskPaint
                    )
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Returns before super.onDraw, so a zero-sized view draws no image at all.
        if (viewWidth == 0f || viewHeight == 0f) {
            return
        }

        if (shapeCreateListener == null) {
            return
        }

        // Bounds and mask are built lazily here and reused while they are non-null.
        if (layerBounds == null) {
            updateBounds()
        }

        if (maskBitmap == null) {
            createMask()
        }

        if (maskBitmap == null) {
            return
        }

        // Everything between saveLayerAlpha and restoreToCount goes into an offscreen layer, so
        // DST_IN trims only the image and not what is already under the view.
        val layer = canvas.saveLayerAlpha(layerBounds, layerAlpha)
        super.onDraw(canvas)
        // Attached after createMask has used the same paint, so the path itself was painted
        // without the transfer mode.
        maskPaint.xfermode = xfermode
        canvas.drawBitmap(maskBitmap!!, 0f, 0f, maskPaint)
        canvas.restoreToCount(layer)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    object ShapeFactory {
        /**
         * Rounds only the top corners, using quadratic curves whose control points are the
         * corners. For example, width 100 with radius 10 gives a straight top edge from x 10 to
         * 90. The radius should be at most half the width and at most the height.
         */
        fun createRoundRectPath(width: Float, height: Float, radius: Float): Path = Path()
            .apply {
                // Start on the left edge below the top-left corner
                moveTo(0f, radius)
                // Top-left corner rounded
                quadTo(0f, 0f, radius, 0f)
                // Top edge
                lineTo(width - radius, 0f)
                // Top-right corner rounded
                quadTo(width, 0f, width, radius)
                // Right edge
                lineTo(width, height)
                // Bottom edge (no bottom rounding)
                lineTo(0f, height)
                // Left edge
                lineTo(0f, radius)
                close()
            }
    }

    /**
     * Supplies the mask outline in view pixels. It is queried when the mask is first built.
     */
    interface ShapeCreator {
        fun createPath(width: Float, height: Float): Path
    }
}
