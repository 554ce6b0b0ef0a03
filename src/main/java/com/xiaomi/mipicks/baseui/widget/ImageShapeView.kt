/*
 * An image view that keeps its current size as floats and keeps a layer alpha that defaults to
 * fully opaque (0xFF). A DST_IN transfer mode and a paint are created once per view.
 */
package com.xiaomi.mipicks.baseui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class ImageShapeView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {
    private var width = 0f
    private var height = 0f
    private var layerAlpha = 0xFF
    private val xfermode: PorterDuffXfermode =
        PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private val paint = Paint()
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w.toFloat()
        height = h.toFloat()
    }

    override fun onDraw(canvas: Canvas) {

    }

    /**
     * Stores the alpha and calls invalidate, so the next draw pass can use the new value.
     */
    fun setLayerAlpha(alpha: Int) {
        layerAlpha = alpha
        invalidate()
    }


    interface ShapeCreateListener {
    }

    val shapeCreateListener: ShapeCreateListener?
        get() = null

    fun setShapeCreateListener(listener: ShapeCreateListener?) {}

}
