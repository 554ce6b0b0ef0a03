package imageloader

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.DrawableTransformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.xiaomi.mipicks.common.R
import com.xiaomi.mipicks.common.util.ActivityLifecycleTracker
import gif.GifTransformation
import transform.ImageTransformation
import transition.ImageTransition
import java.lang.reflect.Field
import java.security.MessageDigest

/**
 * Glide 的 RGB_565 图片加载工具类
 *
 * 功能说明：
 * - 默认情况下，Glide 使用 ARGB_8888（32 位色彩，每个像素占 4 字节）加载图片，内存占用较大。
 * - 使用 RGB_565 格式（16 位色彩，每个像素占 2 字节）可节省约一半内存，适合不需要透明通道的场景。
 * - 此工具类通过自定义转换器，将加载后的图片自动转换为 RGB_565 格式。
 *
 * 使用示例：
 * ```
 * GlideRgb565Util.loadImageArgb8888(
 *     context = this,
 *     imageView = myImageView,
 *     url = "https://example.com/image.png",
 *     placeholderResId = R.drawable.placeholder,
 *     errorResId = R.drawable.error,
 *     isCorner = false
 * )
 * ```
 *
 * 注意事项：
 * - 只有当 format 为 PREFER_RGB_565 时，才会启用 RGB_565 转换。
 * - 转换后的图片不支持透明通道（Alpha 会被丢弃），透明区域会显示为黑色。
 */
object GlideRgb565Util {
    private val TAG: String = GlideRgb565Util::class.java.getSimpleName()

    /**
     * 缓存 BitmapResource 的 b 字段
     * 用于访问资源所持有的位图池（bitmap pool）
     */
    private var poolField: Field? = null

    /**
     * 缓存 BitmapResource 的 a 字段
     * 用于替换资源所持有的位图对象（bitmap）
     */
    private var bitmapField: Field? = null

    /**
     * Fresh options are built on every call; only the reflected fields are cached across calls.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    private fun createRgb565Options(): RequestOptions {
        // 创建 RGB_565 转换器
        val gB565Transformation: ImageTransformation<Bitmap> = object : ImageTransformation<Bitmap> {
            override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

            override fun transform(
                context: Context,
                resource: Resource<Bitmap>,
                width: Int,
                height: Int
            ): Resource<Bitmap> {
                // 获取原始位图
                val bitmap: Bitmap = resource.get()
                val config = bitmap.config

                // 只有当位图不是 RGB_565 格式时才进行转换
                if (config !== Bitmap.Config.RGB_565) {
                    // If a field lookup fails or the resource is not a BitmapResource, the
                    // exception is caught below and the resource is returned unchanged in its
                    // original config.
                    try {
                        // 延迟初始化反射字段
                        if (poolField == null) {
                            // These lookups depend on BitmapResource having declared fields named
                            // exactly "b" and "a".
                            poolField = BitmapResource::class.java.getDeclaredField("b")
                            if (poolField != null) {
                                poolField!!.setAccessible(true)
                            }
                        }

                        if (bitmapField == null) {
                            bitmapField = BitmapResource::class.java.getDeclaredField("a")
                            if (bitmapField != null) {
                                bitmapField!!.setAccessible(true)
                            }
                        }

                        // 通过反射读取资源中的位图池
                        val bitmapPool = poolField?.get(resource) as? BitmapPool

                        // 转换后的位图必须有位图池
                        if (bitmapPool != null) {
                            // 从位图池获取 RGB_565 格式的位图
                            val bitmap565: Bitmap =
                                bitmapPool.get(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)

                            // 先填充黑色背景，再绘制原图，去掉透明度
                            val canvas = Canvas(bitmap565)
                            // A pooled bitmap may still hold earlier pixels, so it is cleared to
                            // black first. Pixels that were transparent in the source end up black
                            // because RGB_565 has no alpha. Example: a 100x100 image drops from
                            // 40,000 bytes in ARGB_8888 to 20,000 bytes.
                            canvas.drawColor(Color.BLACK)
                            // Drawn at offset zero with no scaling because the pooled bitmap has
                            // the same width and height. The original goes back to the pool only
                            // after it has been drawn and swapped out of the resource, so the pool
                            // cannot hand it out while it is still in use.
                            canvas.drawBitmap(bitmap, 0f, 0f, null)
                            // 将资源中的位图字段替换为 RGB_565 格式的位图
                            bitmapField?.set(resource, bitmap565)

                            // 将原始位图放回位图池
                            bitmapPool.put(bitmap)
                        }
                    } catch (e: Exception) {
                        // A failure is only logged, and the image still loads without conversion.
                        Log.i(
                            TAG,
                            "GlideRGB565DecodeUtil transfrom err:" + e.message
                        )
                    }
                }
                // The same resource object is returned. It holds the converted bitmap only when
                // conversion succeeded.
                return resource
            }
        }

        // 创建 GIF 转换器（GIF 不需要转换，直接返回）
        val gifTransformation: ImageTransformation<Bitmap> = object : ImageTransformation<Bitmap> {
            override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

            override fun transform(
                context: Context,
                resource: Resource<Bitmap>,
                width: Int,
                height: Int
            ): Resource<Bitmap> {
                // GIF frames pass through exactly as decoded.
                return resource
            }
        }

        // 创建转换器实例
        val bitmapTransformation: ImageTransformation<Bitmap> =
            gB565Transformation
        val drawableTransformation: DrawableTransformation =
            DrawableTransformation(bitmapTransformation, true)

        // 配置 Glide 选项，对不同类型的资源应用不同的转换
        var options = RequestOptions()
        options = options.q0(
            Bitmap::class.java, bitmapTransformation
        ) as RequestOptions
        options = options.q0(
            Drawable::class.java, drawableTransformation
        ) as RequestOptions
        options = options.q0(
            BitmapDrawable::class.java, drawableTransformation.asBitmapDrawable()
        ) as RequestOptions
        options = options.q0(
            GifDrawable::class.java,
            GifTransformation(gifTransformation)
        ) as RequestOptions

        // 设置偏好格式为 RGB_565
        return options.format(DecodeFormat.PREFER_RGB_565)
    }

    /**
     * 校验 Context 是否有效
     * 如果 Context 是 Activity，则检查其是否存活；否则只要 Context 不为空就有效
     */
    private fun isValidContext(context: Context?): Boolean {
        // Only Activity contexts are checked for liveness; any other non-null Context passes.
        return if (context is Activity) {
            ActivityLifecycleTracker.isActivityAlive(context)
        } else {
            context != null
        }
    }

    /**
     * 加载图片到指定的 ImageView
     *
     * @param context Android Context
     * @param imageView 目标 ImageView
     * @param url 图片 URL
     * @param placeholderResId 占位图资源 ID
     * @param errorResId 加载失败时的错误图资源 ID
     * @param isCorner 为 true 时加载附带过渡效果
     * @param format 图片解码格式，PREFER_RGB_565 表示使用 RGB_565
     */
    @JvmStatic
    fun loadImage(
        context: Context?,
        imageView: ImageView,
        url: String?,
        placeholderResId: Int,
        errorResId: Int,
        isCorner: Boolean,
        format: DecodeFormat,
        cacheSkip: Boolean = false,
        loadWidth: Int = 0,
        loadHeight: Int = 0
    ) {
        // 校验 Context 有效性，防止 Activity 已销毁时继续加载
        if (!isValidContext(context) || url == null) {
            // A null url or a rejected context skips the load entirely and leaves imageView as it
            // is.
            return
        }

        // 创建请求选项
        // - 如果使用 RGB_565 格式，返回优化的选项（带自定义转换）
        // - 否则，返回标准的 Glide 选项
        val options: BaseRequestOptions<*> = if (format === DecodeFormat.PREFER_RGB_565) {
            // Only PREFER_RGB_565 gets the converting transformations; every other format uses
            // default options.
            createRgb565Options()
        } else {
            RequestOptions()
        }
        // 配置请求选项
        (options.priority(Priority.NORMAL) as RequestOptions)
            .error(if (errorResId <= 0) R.drawable.icon_app_place_holder else errorResId)
            .diskCacheStrategy(DiskCacheStrategy.d)

        // An explicit size needs both dimensions above zero. Otherwise the view's size is used
        // once it has been laid out, and with neither no override is set. Example: loadWidth 200
        // with loadHeight 0 uses the ImageView size.
        if (loadWidth > 0 && loadHeight > 0) {
            // 在这里限制加载图片的大小
            options.override(loadWidth, loadHeight)
        } else if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            // 使用 ImageView 的实际尺寸
            options.override(imageView.getWidth(), imageView.getHeight())
        }

        options.placeholder(placeholderResId)
        // isValidContext never returns true for null, so context is non-null here.
        val builder = Glide
            .with(context!!)
            .load(url)
            .apply(options)

        // isCorner 为 true 时应用过渡动画
        if (isCorner) {
            builder.transition(ImageTransition().animated()).into(imageView)
        } else {
            builder.into(imageView)
        }
    }

    /**
     * 加载 ARGB_8888 格式的图片
     *
     * 适用于需要透明通道或高质量图片的场景。
     *
     * @param context Android Context
     * @param imageView 目标 ImageView
     * @param url 图片 URL
     * @param placeholderResId 占位图资源 ID，默认为应用占位图
     * @param errorResId 加载失败时的错误图资源 ID，默认为应用占位图
     * @param isCorner 为 true 时加载附带过渡效果
     */
    @JvmStatic
    fun loadImageArgb8888(
        context: Context?,
        imageView: ImageView,
        url: String?,
        placeholderResId: Int = R.drawable.icon_app_place_holder,
        errorResId: Int = R.drawable.icon_app_place_holder,
        isCorner: Boolean,
        cacheSkip: Boolean = false,
        loadWidth: Int = 0,
        loadHeight: Int = 0
    ) {
        // This always requests PREFER_ARGB_8888, so this path never applies the RGB_565 conversion
        // and keeps alpha.
        loadImage(
            context, imageView, url, placeholderResId, errorResId,
            isCorner, DecodeFormat.PREFER_ARGB_8888, cacheSkip, loadWidth,loadHeight
        )
    }
}
