/*
 * Builds ImageRequest objects for app icons, screenshots and sized images, and supplies bitmap
 * helpers for decoding, scaling, blurring, overlaying and saving as PNG. The static initializer
 * reads the screen density, a square custom icon size and the screenshot dimensions from
 * resources, and fills a table of request filters indexed by source number, which getProcessor
 * reads. Both filters decode an input file, rescale it and write the result through
 * saveBitmapAsPng. scaleBitmap blurs strongly shrunk ARGB_8888 bitmaps first through blurCopy,
 * which runs applyBlur while holding a lock that guards one lazily created RenderScript context.
 */
package app.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import app.AppGlobals;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.image.ImageProcessor;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class ImageUtils {
    /**
     * Indexed by request source number: 1 and 2 share one FileScaleProcessor, 4 is a
     * FixedSizeProcessor, and 0 and 3 are null. Set once by initConfig.
     */
    private static ImageRequest.RequestFilter[] processors;
    private static Resources resources;
    /**
     * Both stay 0 until initConfig sets them from the same dimension, so the custom size is always
     * square.
     */
    private static int customIconWidth = 0;
    private static int customIconHeight = 0;
    /**
     * Public and mutable; getIconRequest reads it on each call as the requested icon width.
     */
    public static int defaultIconSize = 168;
    private static int screenshotWidth;
    private static int screenshotHeight;
    /**
     * Density in dpi, stamped on every bitmap that scaleBitmap creates.
     */
    private static int screenDensity;
    /**
     * Created on the first blur and reused afterwards; only read or written while renderLock is
     * held.
     */
    private static RenderScript renderScript;
    private static Object renderLock = new Object();

    static {
        // Runs at class load, so the application must already be reachable through AppGlobals. An
        // IllegalArgumentException thrown from initConfig makes class initialization fail.
        initConfig();
    }

    /**
     * Returns true only when compress reported success and flush did not throw. If the file cannot
     * be opened, compress fails, or any exception occurs (including a null bitmap), the error is
     * logged and the file is deleted, so no partial output is left.
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, File file) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        boolean saved = false;
        if (bufferedOutputStream != null) {
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                saved = compressed;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closed in finally so the file handle is released even when compress throws.
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            LogUtils.errorMessage(ImageUtils.class.getSimpleName(), "tryProcessImage error, remove the input and output file.");
            file.delete();
        }
        return saved;
    }

    /**
     * Target is the square custom icon size read in initConfig.
     */
    public static Bitmap scaleToCustomSize(Bitmap bitmap) {
        return scaleBitmap(bitmap, customIconWidth, customIconHeight);
    }

    /**
     * Returns the same object when the bitmap is null or already the requested size. Otherwise it
     * returns a new bitmap of exactly width x height, which ignores aspect ratio, and it never
     * recycles the input.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (!(bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height))) {
            // Takes the smaller of the width and height shrink factors and adds 0.1. For example,
            // 300x300 down to 100x100 gives 3.1, which leads to a blur radius of (int) 2.1 = 2.
            float shrinkRatio = 0.1f + Math.min(((float) bitmap.getWidth()) / ((float) width), ((float) bitmap.getHeight()) / ((float) height));
            // Only ARGB_8888 bitmaps shrunk about twofold or more are blurred before scaling. The
            // radius is at least 1, which is within the range ScriptIntrinsicBlur accepts.
            if (shrinkRatio >= 2.0f && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                bitmap = blurCopy(bitmap, (int) (shrinkRatio - 1.0f));
            }
            // Filtering is on, so scaling uses bilinear sampling instead of nearest-neighbour.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.setDensity(screenDensity);
        }
        return bitmap;
    }

    /**
     * Returns null if either bitmap is null, and returns source itself, leaving target untouched,
     * when the sizes already match. Otherwise it stretches the whole source over the whole target
     * with filtering and returns target.
     */
    private static Bitmap drawScaled(Bitmap source, Bitmap target) {
        if (!(source == null || target == null)) {
            if (source.getWidth() == target.getWidth() && source.getHeight() == target.getHeight()) {
                return source;
            }
            Canvas canvas = new Canvas(target);
            canvas.drawARGB(0, 0, 0, 0);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
            canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, target.getWidth(), target.getHeight()), paint);
            return target;
        }
        return null;
    }

    /**
     * Redraws the bitmap into a new ARGB_8888 bitmap of the same size and recycles the argument,
     * so callers must not use the argument afterwards. A zero-width or zero-height bitmap is
     * returned as is and is not recycled.
     */
    private static Bitmap convertF16ToArgb(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return bitmap;
        }
        Bitmap argbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(argbBitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return argbBitmap;
    }

    /**
     * 创建一个兼容的Bitmap类型
     *
     * @param input 传入一个Bitmap
     * @return 生成一个相同尺寸的Bitmap
     */
    private static Bitmap createCompatibleBitmap(Bitmap input) {
        // Falls back to ARGB_8888 when the input reports no config.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (input.getConfig() != null) {
            config = input.getConfig();
        }
        // 创建一个新的Bitmap对象
        return Bitmap.createBitmap(input.getWidth(), input.getHeight(), config);
    }

    /**
     * Returns null if the file is missing or cannot be decoded. options may be null. Reads through
     * a 16 KB buffer, and the file stream is closed in every case.
     */
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        FileInputStream fileInputStream = null;
        Bitmap bitmap = null;
        try {
            fileInputStream = new FileInputStream(pathName);
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fileInputStream, 16384), null, options);
        } catch (Exception e) {
            // 解码失败时返回已得到的结果
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 预下载App高清图标
     *
     * @param appInfo 应用详情
     */
    public static void preloadIcon(AppInfo appInfo) {
        // 下载高清图标
        String hdIcon = appInfo.hdIcon;
        // This condition and the one below are opposites, so each call issues one request: the HD
        // icon through ImageDownloader, or else the plain icon through ImageLoader. Neither
        // request has a callback.
        if (AppFlags.isCompatibleSignature(hdIcon, appInfo.packageName)) {
            // 下载高清图标
            ImageRequest hdIconRequest = ImageUtils.getHdIconRequest(hdIcon);
            ImageDownloader.getInstance().load(hdIconRequest, null);
        }

        // 下载图标
        if (!AppFlags.isCompatibleSignature(hdIcon, appInfo.packageName)) {
            // 下载普通的ico图标
            ImageRequest iconRequest = ImageUtils.getIconRequest(appInfo.icon);
            ImageLoader.getInstance().requestBitmap(iconRequest, null);
        }
    }

    /**
     * 将Drawable 转换为 Bitmap
     *
     * @param drawable 图标
     * @return 位图
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, and Bitmap.createBitmap rejects
        // non-positive sizes, so such drawables throw instead of returning.
        if (drawable == null) {
            return null;
        }
        // 构建与原始 Drawable 尺寸对应的 Bitmap 对象
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // 创建新的Canvas对象
        Canvas canvas = new Canvas(bitmap);
        // 设置 Drawable 的边界为 Canvas 的大小
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // 将 drawable 绘制到 Canvas 上
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 对bitmap进行模糊处理并复制
     *
     * @param source 传入的图片
     * @param radius 模糊半径
     * @return 模糊后的图片
     */
    public static Bitmap blurCopy(Bitmap source, int radius) {
        // source must be non-null, because createCompatibleBitmap dereferences it. Since the sizes
        // match, blurInto writes into target and returns it.
        Bitmap target = createCompatibleBitmap(source);
        blurInto(source, target, radius);
        return target;
    }

    /**
     * 将一个输入的 Bitmap 应用模糊效果，并将结果输出到另一个 Bitmap 中
     *
     * @param input  模糊前的图片
     * @param output 模糊后的图片
     * @param radius 模糊半径
     * @return 模糊后的图片
     */
    public static Bitmap blurInto(Bitmap input, Bitmap output, int radius) {
        if (input == null) {
            return null;
        }
        // A missing or differently sized output is replaced by a fresh bitmap, so callers must use
        // the returned bitmap rather than the one they passed in.
        if (output == null || input.getWidth() != output.getWidth() || input.getHeight() != output.getHeight()) {
            // 创建一个新的Bitmap对象
            output = createCompatibleBitmap(input);
        }
        // 应用实际的模糊处理的效果
        return applyBlur(input, output, radius);
    }

    /**
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25. Larger radii are halved while the
     * image is shrunk by the same factor. For example, radius 60 becomes 30 at downscale 2 and
     * then 15 at downscale 4. A radius of 0 passes through unchanged and is rejected by setRadius.
     */
    private static Bitmap applyBlur(Bitmap input, Bitmap output, int radius) {
        Bitmap blurInput;
        Bitmap blurOutput;
        Allocation inputAllocation;
        ScriptIntrinsicBlur blurScript;
        int downscale = 1;
        while (radius > 25) {
            downscale *= 2;
            radius /= 2;
        }
        int width = input.getWidth();
        int height = input.getHeight();
        if (downscale == 1) {
            blurInput = input;
        } else {
            // Each dimension is clamped to at least 1 pixel. Because the shrink factor is at least
            // 2 here, scaleBitmap may itself blur an ARGB_8888 input before scaling it. That
            // happens before renderLock is taken, so the locks never nest.
            blurInput = scaleBitmap(input, Math.max(width / downscale, 1), Math.max(height / downscale, 1));
        }
        Context application = AppGlobals.getApplication();
        // When the application returns no application context, it is wrapped in a context that
        // returns itself, so RenderScript.create receives one that is non-null.
        if (application.getApplicationContext() == null) {
            application = new ContextWrapper(application) {
                @Override // android.content.ContextWrapper
                public Context getApplicationContext() {
                    return this;
                }
            };
        }

        // RGBA_F16 格式的位图先转换为 ARGB_8888
        try {
            // RGBA_F16 is found by name, so this also runs where that constant does not exist. Any
            // failure leaves blurInput as it is. The blur below works on 8-bit RGBA elements (U8_4).
            Object[] enumConstants = application.getClassLoader().loadClass("android.graphics.Bitmap$Config").getEnumConstants();
            for (int i = 0; i < enumConstants.length; i++) {
                Enum config = (Enum) enumConstants[i];
                if ("RGBA_F16".equals(config.name()) && blurInput.getConfig() == config) {
                    // convertF16ToArgb recycles the bitmap it is given. When no downscale
                    // happened, that is the caller's input, so a copy of it is given instead.
                    blurInput = convertF16ToArgb(blurInput == input ? input.copy(input.getConfig(), false) : blurInput);
                    break;
                }
            }
        } catch (Exception unused) {
        }

        // Serializes creation of the shared RenderScript context and every blur that uses it.
        synchronized (renderLock) {
            if (renderScript == null) {
                renderScript = RenderScript.create(application);
            }
            // Without downscaling, the blur is written straight into the output, or through a
            // temporary when the row sizes differ (see below). Otherwise it is written back over the
            // shrunken copy and drawn up to output size afterwards.
            if (downscale == 1) {
                blurOutput = output;
            } else {
                blurOutput = blurInput;
            }
            // The allocation takes its layout from blurInput and is copied into blurOutput, so both
            // need the same row size. A mismatch is resolved with an ARGB_8888 copy and, if still
            // needed, an ARGB_8888 temporary that is drawn into the output afterwards.
            if (blurInput.getRowBytes() != blurOutput.getRowBytes()) {
                // The copy is mutable ARGB_8888. The previous blurInput is recycled only if it is
                // a temporary, never if it is the caller's input.
                Bitmap argbCopy = blurInput.copy(Bitmap.Config.ARGB_8888, true);
                if (blurInput != input) {
                    blurInput.recycle();
                }
                blurInput = argbCopy;
            }
            if (blurInput.getRowBytes() != blurOutput.getRowBytes()) {
                // If the row sizes still differ, blurring goes into this temporary. It is copied
                // or scaled into output below and recycled at the end.
                blurOutput = Bitmap.createBitmap(blurInput.getWidth(), blurInput.getHeight(), Bitmap.Config.ARGB_8888);
            }

            inputAllocation = Allocation.createFromBitmap(renderScript, blurInput);
            // The output allocation has the same type as the input allocation, so copyTo needs a
            // bitmap with matching row size, which the checks above guarantee.
            Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            // U8_4 means four 8-bit channels, which is why RGBA_F16 input is converted to
            // ARGB_8888 earlier.
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurScript.setRadius((float) radius);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(blurOutput);
            // Without downscaling, the temporary is drawn with SRC so that its pixels, alpha
            // included, replace output's pixels instead of blending with them. With downscaling,
            // drawScaled stretches the small blurred copy up to the size of output.
            if (blurOutput != output && downscale == 1) {
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                new Canvas(output).drawBitmap(blurOutput, 0.0f, 0.0f, paint);
            } else if (blurOutput != output) {
                drawScaled(blurOutput, output);
            }
            // Only temporaries are recycled. The caller's input and output are never recycled. The
            // RenderScript objects are destroyed on every call, and only the context itself is
            // kept.
            if (blurInput != input) {
                blurInput.recycle();
            }
            if (blurOutput != output) {
                blurOutput.recycle();
            }
            inputAllocation.destroy();
            outputAllocation.destroy();
            blurScript.destroy();
        }
        return output;
    }

    /**
     * A width of 0 or less leaves the size spec unset. Source 8 lies beyond the processors table,
     * so getProcessor returns null for it.
     */
    public static ImageRequest buildCroppedRequest(String url, int width) {
        ImageRequest request = ImageRequest.fromUrl(url);
        request.setSource(8);
        request.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (width > 0) {
            request.setSpec(ImageRequest.ImageSpec.forWidth(width, 2));
        }
        return request;
    }

    public static ImageRequest getAppIconRequest(AppInfo appInfo) {
        if (appInfo == null) {
            // A null app gets an invalid request rather than null.
            return ImageRequest.invalid();
        }
        return getIconRequest(appInfo.icon);
    }

    public static ImageRequest getOriginalScreenshotRequest(String url) {
        // The extra key "original_screen_shot" keeps this entry apart from other requests for the
        // same URL. The spec limits the long edge to 2100.
        ImageRequest request = ImageRequest.fromUrlWithKey(url, "original_screen_shot");
        request.setSpec(ImageRequest.ImageSpec.forLongEdge(2100, 2));
        request.setSource(7);
        request.setScaleType(ImageView.ScaleType.FIT_CENTER);
        request.selectCache(0);
        return request;
    }

    public static ImageRequest getHdIconRequest(String url) {
        ImageRequest request = ImageRequest.fromUrl(url);
        // Source 2 maps to FileScaleProcessor. No spec is set, so no target size is requested.
        request.setSource(2);
        request.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return request;
    }

    /**
     * 加载图标
     *
     * @param url 图标地址
     * @return 图标请求
     */
    public static ImageRequest getIconRequest(String url) {
        // 创建图片下载请求
        ImageRequest request = ImageRequest.fromUrl(url);
        // 设置加载来源为应用图标来源
        request.setSource(1);
        // 设置图片缩放类型为居中裁剪
        request.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置图片加载规格 默认168
        request.setSpec(ImageRequest.ImageSpec.forWidth(defaultIconSize, 2));
        // Source 1 maps to FileScaleProcessor, which upscales icons smaller than the custom icon
        // size.
        return request;
    }

    public static Uri getUri(ImageRequest imageRequest) {
        if (imageRequest == null) {
            return null;
        }
        // A null request gives a null Uri rather than throwing.
        return imageRequest.getUri();
    }

    public static ImageRequest getSizedRequest(String url, int width, int height) {
        // The key encodes the size, for example "300_200", so different sizes of one URL are
        // cached separately. Only when both sides are positive are the exact size and source 9
        // set; otherwise the spec uses whichever side is positive, or stays unset.
        ImageRequest request = ImageRequest.fromUrlWithKey(url, width + "_" + height);
        if (width > 0 && height > 0) {
            request.setWidth(width);
            request.setHeight(height);
            request.setSource(9);
            request.setSpec(ImageRequest.ImageSpec.forWidthHeight(width, height, 2));
        } else if (width > 0) {
            request.setSpec(ImageRequest.ImageSpec.forWidth(width, 2));
        } else if (height > 0) {
            request.setSpec(ImageRequest.ImageSpec.forHeight(height, 2));
        }
        return request;
    }

    public static ImageRequest.RequestFilter getProcessor(int source) {
        // Returns null for negative or too-large sources, and the table itself holds null at
        // indexes 0 and 3.
        if (source < 0 || source >= processors.length) {
            return null;
        }
        return processors[source];
    }

    private static ImageRequest getScreenshotRequest(AppInfo appInfo, int index, int targetSize) {
        // Returns an invalid request when there is no screenshot list or the index is outside it.
        if (appInfo == null || appInfo.screenShot == null || index < 0 || index >= appInfo.screenShot.size()) {
            return ImageRequest.invalid();
        }
        boolean tablet = true;
        // suitableType 0 or 2 takes the long-edge, FIT_CENTER request with source 6. Any other
        // value takes the height-limited, CENTER_INSIDE request with source 5.
        if (!(appInfo.suitableType == 0 || appInfo.suitableType == 2)) {
            tablet = false;
        }
        String url = appInfo.screenShot.get(index);
        if (tablet) {
            return getTabletScreenshotRequest(url, targetSize);
        }
        return getPhoneScreenshotRequest(url, targetSize);
    }

    private static ImageRequest getPhoneScreenshotRequest(String url, int height) {
        ImageRequest request = ImageRequest.fromUrl(url);
        request.setSource(5);
        request.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A height of 0 or less leaves the spec unset, so no target size is requested.
        if (height > 0) {
            request.setSpec(ImageRequest.ImageSpec.forHeight(height, 2));
        }
        return request;
    }

    private static ImageRequest getTabletScreenshotRequest(String url, int longEdge) {
        ImageRequest request = ImageRequest.fromUrl(url);
        request.setSource(6);
        request.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Same rule as the phone path: a long edge of 0 or less requests no size.
        if (longEdge > 0) {
            request.setSpec(ImageRequest.ImageSpec.forLongEdge(longEdge, 2));
        }
        return request;
    }

    private static void initConfig() {
        resources = AppGlobals.getApplication().getResources();
        screenDensity = resources.getDisplayMetrics().densityDpi;
        customIconWidth = resources.getDimensionPixelSize(R.dimen.customized_icon_size);
        customIconHeight = customIconWidth;
        screenshotWidth = resources.getDimensionPixelSize(R.dimen.screenshot_width);
        screenshotHeight = resources.getDimensionPixelSize(R.dimen.screenshot_height);
        // ImageProcessor validates the screenshot size. Rejection stops initialization with an
        // exception whose message reports only the height.
        if (!ImageProcessor.setScreenshotSize(screenshotWidth, screenshotHeight)) {
            throw new IllegalArgumentException("Invalid screenshot height - " + screenshotHeight);
        }
        FileScaleProcessor fileScaleProcessor = new FileScaleProcessor();
        // Array position equals source number, so sources 1, 2 and 4 have filters, and every
        // source of 5 or more has none.
        processors = new ImageRequest.RequestFilter[]{null, fileScaleProcessor, fileScaleProcessor, null, new FixedSizeProcessor()};
    }

    public static void loadAppIcon(ImageSwitcher imageSwitcher, AppInfo appInfo, boolean forceLoad) {
        // Unless loading is forced, the placeholder is shown when updates are not allowed and
        // the app is not installed locally. appInfo must not be null.
        if (!forceLoad && !AppFlags.isUpdateAllowed() && LocalAppManager.getInstance().findLocalApp(appInfo.packageName, true) == null) {
            ImageLoader.getInstance().setImageResource(imageSwitcher, R.drawable.place_holder_icon);
            return;
        }
        // Loads via getIconRequest, with the placeholder shown until the image arrives.
        ImageLoader.getInstance().loadImage(imageSwitcher, getIconRequest(appInfo.icon), R.drawable.place_holder_icon);
    }

    public static void loadIcon(ImageSwitcher imageSwitcher, String url) {
        // Unlike loadAppIcon, this depends only on the update flag, with no forced load and no
        // check for a local install.
        if (AppFlags.isUpdateAllowed()) {
            ImageRequest iconRequest = getIconRequest(url);
            ImageLoader.getInstance().loadImage(imageSwitcher, iconRequest, R.drawable.place_holder_icon);
            return;
        }
        ImageLoader.getInstance().setImageResource(imageSwitcher, R.drawable.place_holder_icon);
    }

    public static void loadScreenshot(ImageSwitcher imageSwitcher, AppInfo appInfo, int index, int placeholderResId, boolean forceLoad) {
        // The pad height is the target size passed to the screenshot request. placeholderResId
        // serves as both the placeholder and the fallback resource.
        int padHeight = AppGlobals.getApplication().getResources().getDimensionPixelSize(R.dimen.screenshot_height_pad);
        if (AppFlags.isUpdateAllowed() || forceLoad) {
            // appInfo.screenShot must be non-null. An empty list only logs, and the switcher keeps
            // its current image.
            if (!appInfo.screenShot.isEmpty()) {
                ImageLoader.getInstance().loadImage(imageSwitcher, getScreenshotRequest(appInfo, index, padHeight), placeholderResId);
            } else {
                LogUtils.errorMessage(ImageUtils.class.getSimpleName(), "No Screenshot for app id - " + appInfo.appId);
            }
        } else {
            ImageLoader.getInstance().setImageResource(imageSwitcher, placeholderResId);
        }
    }

    public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay, float scale, int extraWidth, int extraHeight, PorterDuff.Mode mode) {
        if (base == null || overlay == null) {
            return null;
        }
        // Example: a 100x100 base, a 40x40 overlay, scale of 0.5 and extraWidth and extraHeight of
        // 10 give a 110x110 canvas. The overlay is scaled to 20x20 and drawn at (90,90), flush with
        // the bottom-right corner.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Filtered scaling by scale in both axes gives a new bitmap; the overlay argument is not
        // changed.
        Bitmap scaledOverlay = Bitmap.createBitmap(overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), matrix, true);
        Bitmap result = Bitmap.createBitmap(base.getWidth() + extraWidth, base.getHeight() + extraHeight, base.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.drawBitmap(base, 0.0f, 0.0f, paint);
        // Only the overlay is drawn with the given blend mode; the base is drawn with the default
        // paint.
        paint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(scaledOverlay, (float) ((base.getWidth() - scaledOverlay.getWidth()) + extraWidth), (float) ((base.getHeight() - scaledOverlay.getHeight()) + extraHeight), paint);
        return result;
    }

    /**
     * Null and already recycled bitmaps are ignored, so calling this twice on one bitmap is
     * harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Filter that decodes the input file, scales it to exactly the request's width and height, and
     * writes the result as PNG to the output path.
     */
    private static class FixedSizeProcessor implements ImageRequest.RequestFilter {
        private FixedSizeProcessor() {
        }

        @Override // app.image.ImageRequest.RequestFilter
        public boolean accept(String inputPath, String outputPath, ImageRequest imageRequest) {
            // An undecodable file reaches saveBitmapAsPng as null, which reports it as false.
            Bitmap decoded = ImageUtils.decodeFile(inputPath, null);
            // The width and height come from the request; getSizedRequest sets them only when both
            // are positive.
            Bitmap scaled = ImageUtils.scaleBitmap(decoded, imageRequest.getWidth(), imageRequest.getHeight());
            try {
                return ImageUtils.saveBitmapAsPng(scaled, new File(outputPath));
            } catch (Exception e) {
                LogUtils.errorMessage(ImageUtils.class.getSimpleName(), "Exception when process fixed size image : " + e);
                return false;
            } finally {
                // scaleBitmap may return the decoded bitmap itself. recycleBitmap skips bitmaps that
                // are already recycled, so recycling both is harmless.
                ImageUtils.recycleBitmap(decoded);
                ImageUtils.recycleBitmap(scaled);
            }
        }
    }

    /**
     * Filter that enlarges images below the custom icon size to that size and leaves larger images
     * as they are. A failed save also deletes the input file.
     */
    private static class FileScaleProcessor implements ImageRequest.RequestFilter {
        public FileScaleProcessor() {
        }

        @Override // app.image.ImageRequest.RequestFilter
        public boolean accept(String inputPath, String outputPath, ImageRequest imageRequest) {
            FileInputStream fileInputStream = null;
            Bitmap decoded = null;
            Bitmap scaled = null;
            try {
                File file = new File(inputPath);
                fileInputStream = new FileInputStream(file);
                // If decoding fails, decoded is null, scaleIfSmall throws, and the catch returns
                // false without deleting the input.
                decoded = BitmapFactory.decodeStream(fileInputStream);
                scaled = scaleIfSmall(decoded, imageRequest);
                if (ImageUtils.saveBitmapAsPng(scaled, new File(outputPath))) {
                    return true;
                }
                file.delete();
                return false;
            } catch (Exception e) {
                return false;
            } finally {
                ImageUtils.recycleBitmap(decoded);
                ImageUtils.recycleBitmap(scaled);
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LogUtils.errorMessage(ImageUtils.class.getSimpleName(), "IOException: " + e);
                    }
                }
            }
        }

        public Bitmap scaleIfSmall(Bitmap bitmap, ImageRequest imageRequest) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // If either positive side is below the custom size, the bitmap is stretched to the
            // square custom size. For example, with a size of 144, a 120x200 image becomes
            // 144x144. Otherwise the same bitmap is returned.
            return ((height > 0 && height < ImageUtils.customIconHeight) || (width > 0 && width < ImageUtils.customIconWidth)) ? ImageUtils.scaleToCustomSize(bitmap) : bitmap;
        }
    }
}
