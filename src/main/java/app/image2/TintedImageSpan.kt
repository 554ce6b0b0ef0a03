/*
 * Draws an image span centred vertically in its line, optionally through a color filter from
 * ViewUtils3. If anything throws, it falls back to ImageSpan's own drawing.
 */
package app.image2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.xiaomi.market.util.ViewUtils3

class TintedImageSpan(drawable: Drawable, private val grayscale: Boolean) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        try {
            if (grayscale) {
                paint.colorFilter = ViewUtils3.createDimColorFilter(1.0f)
            }
            canvas.save()
            try {
                val drawable = drawable
                // Centres the drawable between top and bottom: top 0, bottom 40 and a drawable
                // height of 20 give a transY of 10.
                val transY = top + (bottom - top) / 2 - drawable.bounds.height() / 2
                // Only the bitmap path draws with paint, so only bitmaps get the filter. The
                // finally restore keeps the translate from leaking to later drawing.
                if (drawable is BitmapDrawable) {
                    canvas.drawBitmap(drawable.bitmap, x, transY.toFloat(), paint)
                } else {
                    canvas.translate(x, transY.toFloat())
                    drawable.draw(canvas)
                }
            } finally {
                canvas.restore()
            }
        } catch (e: Exception) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        }
    }
}
