/*
 * Keeps one process-wide set of bitmap caches keyed by small integers, created on the first
 * getInstance call. The constructor registers key 0, sized by BitmapCacheConfig.defaultCacheSize,
 * and key 1, sized at four times the screen's pixel count. Both pass type 1, so both are LRU
 * caches. ImageRequest picks one through getCache and locks on it for each store, lookup and
 * evict.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.xiaomi.market.util.DeviceInfo;

public class BitmapCacheManager {
    private SparseArray caches;

    private static BitmapCacheManager instance;

    private BitmapCacheManager() {
        this.caches = new SparseArray();
        getOrCreateCache(0, 1, BitmapCacheConfig.defaultCacheSize());
        // For a 1080 by 1920 screen the budget is 1080*1920*4 = 8294400.
        getOrCreateCache(1, 1, BitmapCacheConfig.multiply(DeviceInfo.getWidthPixels() * DeviceInfo.getHeightPixels(), 4));
    }

    private BitmapCache createLruCache(int maxSize) {
        return new LruBitmapCache(maxSize);
    }

    /**
     * Used for any cache type other than 1: it keeps nothing, so every lookup misses.
     */
    private BitmapCache createNullCache() {
        return new BitmapCache(){

            @Override
            public Bitmap evict(String cacheKey) {
                return null;
            }

            @Override
            public Bitmap store(String cacheKey, Bitmap bitmap) {
                return null;
            }

            @Override
            public Bitmap getCached(String cacheKey) {
                return null;
            }
        };
    }

    public static synchronized BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    private BitmapCache chooseCache(int cacheType, int maxSize) {
        return cacheType != 1 ? createNullCache() : createLruCache(maxSize);
    }

    /**
     * The first cache registered under a key is kept; later calls with that key ignore cacheType
     * and maxSize and return it.
     */
    private BitmapCache getOrCreateCache(int key, int cacheType, int maxSize) {
        synchronized (this.caches) {
            if (this.caches.get(key) == null) {
                this.caches.put(key, this.chooseCache(cacheType, maxSize));
            }
            return (BitmapCache)this.caches.get(key);
        }
    }

    /**
     * Returns null for a key that was never registered; only 0 and 1 are registered here.
     */
    public BitmapCache getCache(int key) {
        synchronized (this.caches) {
            return (BitmapCache)this.caches.get(key);
        }
    }

    public interface BitmapCache {
        Bitmap evict(String cacheKey);

        Bitmap store(String cacheKey, Bitmap bitmap);

        Bitmap getCached(String cacheKey);
    }

}
