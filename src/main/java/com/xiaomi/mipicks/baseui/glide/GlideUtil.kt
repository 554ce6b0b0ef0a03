/*
 * Loads a drawable on Dispatchers.IO, returning null when the context is invalid or the url is
 * null, and falling back to a resource image when the load fails. Options come from GlideHelper's
 * RGB_565 set or a plain RequestOptions, then gain priority, size and rounding. The url is
 * rewritten by ImageUrlUtils and wrapped together with the unrewritten url in a
 * TrackableImageModel. The blocking Glide calls here and in GlideHelper.loadDrawable rely on
 * running inside withContext(Dispatchers.IO).
 */
package com.xiaomi.mipicks.baseui.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.xiaomi.mipicks.common.image.MarketAppGlideModule
import com.xiaomi.mipicks.common.util.ImageUrlUtils
import com.xiaomi.mipicks.platform.util.DeviceLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GlideUtil {
    suspend fun get(
        context: Context?, url: String?, format: DecodeFormat, width: Int, height: Int,
        rounded: Boolean, trackLoadTime: Boolean, crossFade: Boolean, defaultImage: Int
    ): Drawable? {
        return withContext(Dispatchers.IO) {
            if (!GlideHelper.isContextValid(context)) {
                return@withContext null
            }
            var imageUrl = url ?: return@withContext null
            // Only PREFER_RGB_565 picks the converting options; any other format uses plain
            // defaults.
            val options: RequestOptions = if (format === DecodeFormat.PREFER_RGB_565) {
                GlideHelper.defaultOptions()
            } else {
                RequestOptions()
            }
            // The returned values are not kept; RequestOptions setters change options itself,
            // which is how these settings reach apply below.
            options.priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.d)
            // Size and rounding apply only when both sides are positive. The radius is half the
            // width: at 120 by 120 it is 60, a full circle, and at 120 by 80 it is still 60.
            if (width > 0 && height > 0) {
                options.override(width, height)
                if (rounded) {
                    options.n0(RoundedCorners(width / 2))
                }
            }
            var optUrl = ImageUrlUtils.rewriteImageUrl(imageUrl)
            // Tracking is added to both urls so the model's two values stay matched.
            if (trackLoadTime) {
                optUrl = ImageUrlUtils.withLoadTimeTracking(optUrl)
                imageUrl = ImageUrlUtils.withLoadTimeTracking(imageUrl)
            }
            val model: Any = MarketAppGlideModule.TrackableImageModel(optUrl, imageUrl)
            val builder = Glide.with(context!!).load(model).apply(options)
            try {
                // A null result makes !! throw, which the catch below handles like any other
                // failure.
                if (!DeviceLevel.isMidLevel() && crossFade) {
                    builder.transition(DrawableTransitionOptions().crossFade()).submit().get()!!
                } else {
                    builder.submit().get()!!
                }
            } catch (e: Exception) {
                // The fallback image uses the same options, so it gets the same size, rounding and
                // format as the requested one.
                GlideHelper.loadDrawable(context, defaultImage, options, crossFade)
            }
        }
    }

    suspend fun defaultGet(
        width: Int,
        context: Context?,
        defaultImage: Int,
        crossFade: Boolean
    ): Drawable {
        return withContext(Dispatchers.IO) {
            val options = GlideHelper.defaultOptions()
            options.priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.d)
            // With width 96 the image is forced to 96 by 96 with radius 48, a circle; a width of 0
            // or less keeps the resource's own size with no rounding.
            if (width > 0) {
                options.override(width, width)
                options.n0(RoundedCorners(width / 2))
            }
            GlideHelper.loadDrawable(context, defaultImage, options, crossFade)
        }
    }
}
