/*
 * LRU cache of bitmaps keyed by string, whose capacity counts bytes because each entry weighs its
 * bitmap's byte count; clear evicts every entry.
 */
package image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruBitmapCache extends LruCache<String, Bitmap>
        implements BitmapCacheManager.Clearable {

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public void clear() {
        evictAll();
    }
}
