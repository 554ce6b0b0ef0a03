/*
 * Describes one image to fetch, identified by a URL and an optional key suffix, and carries the
 * state shared by everyone loading it. fromUrl and fromUrlWithKey go through a 100-entry LRU, so
 * the same URL and suffix return the same object while it stays cached. The constructor derives
 * fileName from the URL alone, naming the downloaded file, and cacheKey from URL plus suffix,
 * naming the processed file and the bitmap cache entry. resolveUrl builds full URLs from the image
 * host and an optional ImageSpec. Listeners are notified once, by release or a notify call, then
 * dropped.
 */
package app.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.market.sdk.utils.VersionUtils;
import com.xiaomi.market.model.HostConfig;
import com.xiaomi.mipicks.common.provider.MarketFileProvider;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.UriUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageRequest {

    /**
     * Host for spec-based URLs; setImageHost overrides it, and resolveImageHost fills it from
     * HostConfig while it is empty.
     */
    private static String imageHost;
    private static RequestCache requestCache;

    private int source;
    private ImageView.ScaleType scaleType;
    private String url;
    private String cacheKey;
    private String fileName;
    private AtomicBoolean cancelled;
    private int width;
    private int height;
    private ImageSpec spec;
    private boolean loaded;
    private boolean downloaded;
    private long downloadDuration;
    private long downloadLength;
    private String cacheName;
    private Map headers;
    private final Object lock;
    /**
     * Listeners for the current load; each notify method calls them all and then empties the list.
     */
    private CopyOnWriteArrayList listeners;
    /**
     * Holder count from retain; release notifies success once it reaches zero or below.
     */
    private AtomicInteger refCount;
    /**
     * Cache used by putInCache, getCached and evictFromCache; the constructor sets it to cache 0.
     */
    private BitmapCacheManager.BitmapCache bitmapCache;
    private boolean processed;

    public static void noop(String s) {
    }

    public static void setImageHost(String imageHost) {
        ImageRequest.imageHost = imageHost;
    }

    static {
        requestCache = new RequestCache(100);
    }

    public static interface RequestListener {
        void onLoaded(ImageRequest imageRequest);

        void onCancelled(ImageRequest imageRequest);

        void onError(ImageRequest imageRequest);
    }

    /**
     * Size and format path segment for the image host. sizeMode 0 uses longEdge, 1 width, 2 height
     * and 3 width and height; format 0 is jpeg, 1 png and 2 webp.
     */
    public static class ImageSpec {
        private int longEdge;
        private int width;
        private int height;
        /**
         * Nothing in this class changes the quality, so every path ends in q100.
         */
        private int quality = 100;
        private int sizeMode;
        private int format;

        public static ImageSpec forLongEdge(int longEdge, int fileType) {
            ImageSpec imageSpec = new ImageSpec();
            imageSpec.longEdge = longEdge;
            imageSpec.sizeMode = 0;
            imageSpec.format = fileType;
            return imageSpec;
        }

        public static ImageSpec forWidth(int width, int fileType) {
            ImageSpec imageSpec = new ImageSpec();
            imageSpec.width = width;
            imageSpec.sizeMode = 1;
            imageSpec.format = fileType;
            return imageSpec;
        }

        public static ImageSpec forHeight(int height, int fileType) {
            ImageSpec imageSpec = new ImageSpec();
            imageSpec.height = height;
            imageSpec.sizeMode = 2;
            imageSpec.format = fileType;
            return imageSpec;
        }

        public static ImageSpec forWidthHeight(int width, int height, int fileType) {
            ImageSpec imageSpec = new ImageSpec();
            imageSpec.width = width;
            imageSpec.height = height;
            imageSpec.sizeMode = 3;
            imageSpec.format = fileType;
            return imageSpec;
        }

        /**
         * The format must be 0 to 2 and the dimensions the sizeMode uses must be positive; any
         * other sizeMode fails.
         */
        public boolean isValid() {
            if (this.format != 0 && this.format != 1 && this.format != 2) {
                return false;
            }
            if (this.sizeMode == 0 && this.longEdge > 0) {
                return true;
            }
            if (this.sizeMode == 1 && this.width > 0) {
                return true;
            }
            if (this.sizeMode == 2 && this.height > 0) {
                return true;
            }
            return this.sizeMode == 3 && this.width > 0 && this.height > 0;
        }

        /**
         * Example: forWidthHeight(200, 100, 2) gives "webp/w200h100q100" and forLongEdge(120, 0)
         * gives "jpeg/l120q100". An invalid spec gives null, which resolveUrl treats as no spec.
         */
        String toPathString() {
            if (!this.isValid()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            if (this.format != 0) {
                if (this.format != 1) {
                    if (this.format == 2) {
                        sb.append("webp");
                    }
                } else {
                    sb.append("png");
                }
            } else {
                sb.append("jpeg");
            }
            sb.append("/");
            if (this.sizeMode == 0) {
                sb.append("l" + this.longEdge);
            } else if (this.sizeMode == 1) {
                sb.append("w" + this.width);
            } else if (this.sizeMode == 2) {
                sb.append("h" + this.height);
            } else if (this.sizeMode == 3) {
                sb.append("w" + this.width);
                sb.append("h" + this.height);
            }
            sb.append("q" + this.quality);
            return sb.toString();
        }
    }

    /**
     * Counts entries, not bytes, since sizeOf is not overridden. A request evicted here is later
     * rebuilt as a new object, so it shares no listeners or counts with the old one.
     */
    private static class RequestCache extends LruCache {
        public RequestCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Locked so lookup and insert act as one step and two threads cannot create different
         * objects for one key. An empty URL gets a fresh invalid request that is not stored. The
         * key is the URL alone when the suffix is empty, else URL plus suffix.
         */
        public ImageRequest getOrCreate(String url, String suffix) {
            synchronized (this) {
                if (TextUtils.isEmpty(url)) {
                    return ImageRequest.invalid();
                }
                String cacheKey = TextUtils.isEmpty(suffix) ? url : url + suffix;
                ImageRequest imageRequest = (ImageRequest)this.get(cacheKey);
                if (imageRequest == null) {
                    imageRequest = new ImageRequest(url, suffix);
                    this.put(cacheKey, imageRequest);
                }
                return imageRequest;
            }
        }
    }

    public static interface RequestFilter {
        boolean accept(String inputPath, String outputPath, ImageRequest imageRequest);
    }

    /**
     * Copies the cached file into the shared icon directory under cacheKey, only when no file of
     * that name is already there; without that directory the original file is returned.
     */
    private File copyToShareable(File file) {
        File iconDir = FileUtils.getIconDir();
        if (iconDir == null) {
            LogUtils.warning("Image", "sdcard not avaiable");
            return file;
        }
        File shareTo = new File(iconDir, getCacheKey());
        if (!shareTo.exists()) {
            FileUtils.copyFile(file.getAbsolutePath(), shareTo.getAbsolutePath());
        }
        return shareTo;
    }

    public static ImageRequest fromUrl(String url) {
        return ImageRequest.requestCache.getOrCreate(url, null);
    }

    public static ImageRequest fromUrlWithKey(String url, String cacheKey) {
        return ImageRequest.requestCache.getOrCreate(url, cacheKey);
    }

    public static ImageRequest invalid() {
        return new ImageRequest("com_xiaomi_market_client_image_invalid");
    }

    /**
     * Reads HostConfig only while the field is empty, so a value from setImageHost wins.
     */
    private String resolveImageHost() {
        if (TextUtils.isEmpty(ImageRequest.imageHost)) {
            ImageRequest.imageHost = HostConfig.getImageHost();
        }
        return ImageRequest.imageHost;
    }

    /**
     * Any string starting with "http" matches, which already covers "https".
     */
    private boolean isHttpUrl(String s) {
        return s != null && (s.startsWith("http") || s.startsWith("https"));
    }

    public boolean isCancelled() {
        return this.cancelled.get();
    }

    /**
     * Requests from invalid() carry a marker URL, and this compares against it.
     */
    public boolean hasValidUrl() {
        return !TextUtils.equals(this.url, "com_xiaomi_market_client_image_invalid");
    }

    /**
     * Listeners are called, then cleared, and the count is reset, so a later retain starts from
     * zero.
     */
    public void notifySuccess() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((RequestListener) iterator.next()).onLoaded(this);
        }
        this.listeners.clear();
        this.refCount.set(0);
    }

    public void notifyError() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((RequestListener) iterator.next()).onError(this);
        }
        this.refCount.set(0);
        this.listeners.clear();
    }

    public void notifyCancelled() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((RequestListener) iterator.next()).onCancelled(this);
        }
        this.refCount.set(0);
        this.listeners.clear();
    }

    public void retain() {
        this.refCount.incrementAndGet();
    }

    public void addListener(RequestListener listener) {
        if (listener == null) {
            return;
        }
        this.listeners.addIfAbsent(listener);
    }

    public final void evictFromCache() {
        // The bitmap cache may be shared with other requests. Calls lock on it so store, evict
        // and lookup do not interleave.
        BitmapCacheManager.BitmapCache bitmapCache = this.bitmapCache;
        synchronized (bitmapCache) {
            bitmapCache.evict(this.cacheKey);
        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Only the first non-null map is kept; passing null leaves the field open for a later call.
     */
    public void setHeaders(Map headers) {
        synchronized (this.lock) {
            if (this.headers == null) {
                this.headers = headers;
            }
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDownloadInfo(boolean finished, long duration, long length) {
        this.downloaded = finished;
        this.downloadDuration = duration;
        this.downloadLength = length;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled.set(cancelled);
    }

    /**
     * Selects the cache for this request only. The constructor starts each request on cache 0.
     */
    public void selectCache(int cacheId) {
        this.bitmapCache = BitmapCacheManager.getInstance().getCache(cacheId);
    }

    /**
     * Stores under cacheKey, replacing any bitmap there, so requests that differ only by suffix
     * keep separate entries.
     */
    public final void putInCache(Bitmap bitmap) {
        BitmapCacheManager.BitmapCache bitmapCache = this.bitmapCache;
        synchronized (bitmapCache) {
            bitmapCache.store(this.cacheKey, bitmap);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setSpec(ImageSpec imageSpec) {
        this.spec = imageSpec;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return true if the last reference was released and the listeners were notified
     */
    public boolean release() {
        // Example: after two retain calls, the first release leaves 1 and returns false; the
        // second reaches 0, notifies and returns true. A release with no retain goes to -1, still
        // notifies, and notifySuccess resets the count to 0.
        if (this.refCount.decrementAndGet() <= 0) {
            this.notifySuccess();
            return true;
        }
        return false;
    }

    /**
     * Names a file in ImageFetcher's cache directory by cacheKey. getFileInCache uses the
     * downloader's directory and the URL-only fileName, so one download serves every suffix of a
     * URL.
     */
    public File getFile() {
        File cacheDir = ImageFetcher.getInstance().getCacheDir();
        return new File(cacheDir, this.cacheKey);
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof ImageRequest) {
            if (!(TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.cacheKey))) {
                return this.url.equals(((ImageRequest)object).url) && this.cacheKey.equals(((ImageRequest)object).cacheKey);
            }
        }
        return false;
    }

    public Map getHeaders() {
        return this.headers;
    }

    public File getFileInCache() {
        File cacheDir = ImageDownloader.getInstance().getCacheDir();
        return new File(cacheDir, this.fileName);
    }

    @Override
    public int hashCode() {
        if (this.url == null) {
            return 0;
        }
        return this.url.hashCode();
    }

    public long getDownloadLength() {
        return this.downloadLength;
    }

    public int getHeight() {
        return this.height;
    }

    public final String getUrl() {
        return this.url;
    }

    public long getDownloadDuration() {
        return this.downloadDuration;
    }

    /**
     * Returns null and logs when cacheName is empty.
     */
    public final File getPngFile(File file) {
        if (TextUtils.isEmpty(this.cacheName)) {
            LogUtils.errorMessage("Image", "Image has no cache name");
            return null;
        }
        return new File(file, this.cacheName + ".png");
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public final Bitmap getCached() {
        BitmapCacheManager.BitmapCache bitmapCache = this.bitmapCache;
        synchronized (bitmapCache) {
            return bitmapCache.getCached(this.cacheKey);
        }
    }

    public String getCacheName() {
        return this.cacheName;
    }

    public RequestFilter getSourceFilter() {
        return ImageUtils.getProcessor(this.source);
    }

    public ImageView.ScaleType getScaleType() {
        return this.scaleType;
    }

    /**
     * Returns null when ImageFetcher has no cached file. On the versions checked, a content URI
     * comes from MarketFileProvider. Otherwise the file is copied out by copyToShareable, given
     * mode 292 and returned as a file URI.
     */
    public Uri getUri() {
        File cacheFile = ImageFetcher.getInstance().getCacheFile(this);
        if (!FileUtils.fileExists(cacheFile)) {
            return null;
        }
        if (VersionUtils.isVersionAtLeast("7.9.8") || VersionUtils.isMiuiVersion("V9.0.0.0")) {
            return MarketFileProvider.getUriForFile(cacheFile);
        }
        File shareable = this.copyToShareable(cacheFile);
        FileUtils.chmod(shareable.getAbsolutePath(), 292);
        return Uri.fromFile(shareable);
    }

    /**
     * URLs starting with http are returned unchanged. Others are joined to HostConfig's image host
     * when there is no usable spec, or to resolveImageHost plus the spec path when there is.
     * Example: "a/b.png" with forWidth(300, 1) joins the host, "png/w300q100" and "a/b.png".
     */
    public final String resolveUrl() {
        String updatedUrl = this.url;
        if (!this.isHttpUrl(updatedUrl)) {
            if (this.spec == null) {
                String imageHost = HostConfig.getImageHost();
                return UriUtils.joinPath(imageHost, updatedUrl);
            } else {
                String pathString = this.spec.toPathString();
                if (TextUtils.isEmpty(pathString)) {
                    String imageHost = HostConfig.getImageHost();
                    return UriUtils.joinPath(imageHost, updatedUrl);
                } else {
                    String path = UriUtils.joinPath(this.resolveImageHost(), pathString);
                    return UriUtils.joinPath(path, updatedUrl);
                }
            }
        }
        return updatedUrl;
    }

    /**
     * Returns null and logs if parsing the resolved URL throws.
     */
    public final Uri toUri() {
        String resolvedUrl = this.resolveUrl();
        try {
            return Uri.parse(resolvedUrl);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("Image", e.getMessage(), e);
            return null;
        }
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isFromNetwork() {
        return this.source == 2;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    private ImageRequest(String url) {
        this(url, null);
    }

    private ImageRequest(String url, String cacheKey) {
        this.source = 0;
        this.cancelled = new AtomicBoolean(false);
        this.loaded = false;
        // Stays -1 until setDownloadInfo records a download, as does downloadLength.
        this.downloadDuration = -1L;
        this.downloaded = false;
        this.downloadLength = -1L;
        this.lock = new Object();
        this.listeners = new CopyOnWriteArrayList();
        this.refCount = new AtomicInteger(0);
        this.processed = true;

        boolean isValid = !TextUtils.isEmpty(url);
        if (isValid) {
            this.url = url;
            // String concatenation renders a null suffix as "null", so for fromUrl the cacheKey is
            // the MD5 of the URL followed by "null".
            String cacheKeyKey = url + cacheKey;
            this.fileName = DigestUtils.md5String(url);
            String cacheKeyValue = cacheKeyKey;
            if (!this.processed) {
                cacheKeyValue += "_not_process";
            }
            this.cacheKey = DigestUtils.md5String(cacheKeyValue);
            // Absolute http URLs get a thirdparty_ prefix on the key.
            if (this.isHttpUrl(url)) {
                this.cacheKey = "thirdparty_" + this.cacheKey;
            }
        }
        // Starts this request on cache key 0.
        this.selectCache(0);
    }
}
