/*
 * Wraps android.util.LruCache as a BitmapCache whose budget is in bytes, since sizeOf charges each
 * entry its bitmap's getByteCount. store and evict return the bitmap previously under the key, or
 * null.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruBitmapCache extends LruCache implements BitmapCacheManager.BitmapCache{
    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap evict(String cacheKey) {
        return (Bitmap) this.remove(cacheKey);
    }

    @Override
    public Bitmap store(String cacheKey, Bitmap bitmap) {
        return (Bitmap) this.put(cacheKey, bitmap);
    }

    protected int sizeOfBitmap(String cacheKey, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * A recycled bitmap is removed and reported as a miss, so callers never receive one.
     */
    @Override
    public Bitmap getCached(String cacheKey) {
        Bitmap bitmap = (Bitmap) this.get(cacheKey);
        if (bitmap == null || bitmap.isRecycled()) {
            this.evict(cacheKey);
            return null;
        }
        return bitmap;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return this.sizeOfBitmap((String)key, (Bitmap)value);
    }
}
