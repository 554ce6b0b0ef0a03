/*
 * Loads images into views and drawables through Glide, mostly with a shared set of options that
 * turns each decoded bitmap into RGB_565. loadImage, and GlideUtil through defaultOptions, get
 * these options from createRgb565Options, which builds a fresh RequestOptions on each call, so
 * callers may change what they receive. The conversion reads and writes two fields of Glide's
 * BitmapResource by reflection, and keeps the looked-up Field objects in poolField and bitmapField
 * for later calls. loadDrawable blocks until the load ends, so it must run off the main thread.
 */
package com.xiaomi.mipicks.baseui.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.DrawableTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.xiaomi.mipicks.common.cloud.CloudHostConfig
import com.xiaomi.mipicks.common.util.ActivityLifecycleTracker
import com.xiaomi.mipicks.common.util.UriUtils
import com.xiaomi.mipicks.platform.util.ActivityAlive
import com.xiaomi.mipicks.platform.util.DeviceLevel
import com.xiaomi.mipicks.platform.util.StringUtils
import device.DeviceInfo
import app.log.Logger
import java.lang.reflect.Field
import java.security.MessageDigest

object GlideHelper {
    private val TAG = GlideHelper::class.java.simpleName
    /**
     * Set by the first conversion and reused after it; its value in a resource is read as a
     * BitmapPool.
     */
    private var poolField: Field? = null
    private var bitmapField: Field? = null

    /**
     * An Activity counts as valid only while ActivityLifecycleTracker reports it alive; any other
     * context counts as valid when it is not null.
     */
    fun isContextValid(context: Context?): Boolean {
        return if (context is Activity) {
            ActivityLifecycleTracker.isActivityAlive(context)
        } else {
            context != null
        }
    }

    fun loadDrawable(
        context: Context?,
        resId: Int,
        requestOptions: RequestOptions,
        crossFade: Boolean
    ): Drawable {
        // submit().get() blocks until Glide finishes, so callers run this on a background thread,
        // as GlideUtil does inside Dispatchers.IO.
        val builder = Glide.with(context!!).load(resId).apply(requestOptions)
        // The cross-fade is added only when crossFade is true and DeviceLevel.isMidLevel() is
        // false; otherwise the drawable comes back with no transition.
        return if (!DeviceLevel.isMidLevel() && crossFade) {
            builder.transition(DrawableTransitionOptions().crossFade()).submit().get()
        } else {
            builder.submit().get()
        }
    }

    fun defaultOptions(): RequestOptions {
        return createRgb565Options()
    }

    @JvmStatic
    fun loadImage(
        imageView: ImageView,
        url: String?,
        holderResId: Int,
        errorResId: Int,
        listener: RequestListener<Drawable>?
    ) {
        // When the view's context is no longer alive or the url is empty, no request is made, so
        // the view also gets no placeholder and keeps what it already shows.
        if (ActivityAlive.checker.isContextAlive(imageView.context)) {
            if (StringUtils.isTextEmpty(url)) {
                return
            }
            // buildImageUrl turns a relative path into a full url before Glide sees it.
            Glide.with(imageView.context)
                .load(buildImageUrl(url))
                .apply(createRgb565Options().placeholder(holderResId).error(errorResId).diskCacheStrategy(DiskCacheStrategy.d))
                .H0(listener)
                .into(imageView)
        }
    }

    /**
     * Urls that UriUtils.isHttpUrl accepts pass through unchanged; anything else, such as a bare
     * path, is joined to the host from CloudHostConfig. Null or empty input gives an empty string.
     */
    fun buildImageUrl(url: String?): String {
        if (StringUtils.isTextEmpty(url)) {
            return ""
        }
        return if (UriUtils.isHttpUrl(url)) {
            return url ?: ""
        } else {
            UriUtils.connect(CloudHostConfig.getHost(), url)
        }
    }

    /** GlideRGB565DecodeUtil
     */
    @JvmStatic
    private fun createRgb565Options(): RequestOptions {
        // Draws a bitmap that is not RGB_565 onto a same-size RGB_565 bitmap taken from the pool
        // and stores it in the resource in place, so the same Resource object is returned either
        // way.
        val rgb565 = object : Transformation<Bitmap> {
            override fun updateDiskCacheKey(messageDigest: MessageDigest) {}
            override fun transform(
                context: Context,
                resource: Resource<Bitmap>,
                outputWidth: Int,
                outputHeight: Int
            ): Resource<Bitmap> {
                val bitmap = resource.get()
                if (bitmap.config != Bitmap.Config.RGB_565) {
                    try {
                        // Each lookup runs once and is kept in the object-level field for every
                        // later conversion.
                        if (poolField == null) {
                            poolField = BitmapResource::class.java.getDeclaredField("b")
                            poolField?.isAccessible = true
                        }
                        if (bitmapField == null) {
                            bitmapField = BitmapResource::class.java.getDeclaredField("a")
                            bitmapField?.isAccessible = true
                        }
                        // If the value read is not a BitmapPool, the bitmap stays as decoded.
                        val pool = poolField?.get(resource) as? BitmapPool
                        if (pool != null) {
                            val bitmap565 = pool[
                                bitmap.width, bitmap.height,
                                Bitmap.Config.RGB_565
                            ]
                            val canvas = Canvas(bitmap565)
                            // RGB_565 has no alpha channel, so the canvas is filled first:
                            // transparent parts of the source end up black on pads and white
                            // elsewhere.
                            canvas.drawColor(if (DeviceInfo.isPadDevice()) Color.BLACK else Color.WHITE)
                            canvas.drawBitmap(bitmap, 0f, 0f, null)
                            bitmapField?.set(resource, bitmap565)
                            // The old bitmap goes back to the pool only after the new one is
                            // stored in the resource, so later decodes can reuse it.
                            pool.put(bitmap)
                        }
                    } catch (e: Exception) {
                        // Any failure here is only logged, and the resource is returned with its
                        // original bitmap.
                        Logger.info(TAG, "GlideRGB565DecodeUtil transfrom err:" + e.message)
                    }
                }
                return resource
            }
        }
        // Used for GIFs so their frames pass through without the RGB_565 conversion.
        val noop = object : Transformation<Bitmap> {
            override fun updateDiskCacheKey(messageDigest: MessageDigest) {}
            override fun transform(
                context: Context,
                resource: Resource<Bitmap>,
                outputWidth: Int,
                outputHeight: Int
            ): Resource<Bitmap> {
                return resource
            }
        }
        // Wraps the bitmap step so Drawable and BitmapDrawable results are converted the same way.
        val drawable = DrawableTransformation(rgb565, true)
        // The decode format asks for RGB_565 up front; the transformations cover bitmaps that
        // still arrive in another config.
        return RequestOptions().q0(Bitmap::class.java, rgb565)
            .q0(Drawable::class.java, drawable)
            .q0(BitmapDrawable::class.java, drawable.asBitmapDrawable())
            .q0(GifDrawable::class.java, GifDrawableTransformation(noop))
            .format(DecodeFormat.PREFER_RGB_565)
    }
}
