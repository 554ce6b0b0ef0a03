/*
 * Converts a drawable into an ARGB_8888 bitmap drawn at its intrinsic size, and reports a remote
 * image load to tracking when MarketAppGlideModule says the crop mode should be tracked. Both are
 * stateless functions on a singleton, exposed to Java as statics.
 */
package app.imageutil

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.xiaomi.mipicks.common.image.MarketAppGlideModule
import com.xiaomi.mipicks.platform.track.TraceManager

object ImageExUtils {
    private val tag = "ImageExUtils"
    /**
     * Drawable to bitmap.
     */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        // The drawable needs a positive intrinsic width and height, since createBitmap rejects
        // sizes of zero or below.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        // Inside apply, width and height are the canvas's, so the drawable's own bounds are set to
        // fill the whole bitmap before it draws.
        drawable.draw(Canvas(bitmap).apply { drawable.setBounds(0, 0, width, height) })
        return bitmap
    }

    /**
     * 上传加载远程图片返回码
     */
    @JvmStatic
    fun traceRemoteImage(
        isCenterCrop: Boolean,
        picUrl: String,
        stat: String?
    ) {
        val reporter = MarketAppGlideModule
        if (reporter.shouldTrack(isCenterCrop)) {
            val properties = reporter.buildTrackParams(isCenterCrop, picUrl, "REMOTE", -1L, stat)
            TraceManager.trackMap(properties)
        }
    }
}
