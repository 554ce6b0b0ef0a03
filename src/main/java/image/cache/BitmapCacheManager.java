/*
 * Keeps a process-wide registry of clearable bitmap caches keyed by integer id, owned by a lazily
 * created singleton. The constructor registers cache 0, sized by CacheSizes.defaultCacheSize, and,
 * except on Android Go, cache 1, sized from the screen area; both pass type 1, so both are LRU
 * caches. clearAll walks the registry and empties each cache.
 */
package image.cache;

import android.util.SparseArray;

import com.xiaomi.mipicks.platform.util.SystemUtils;

import device.DeviceInfo;

public class BitmapCacheManager {

    public interface Clearable {
        void clear();
    }

    private static BitmapCacheManager instance;

    /**
     * Maps cache id to Clearable; getOrCreateCache locks on this map, while clearAll locks on the
     * manager instead.
     */
    private SparseArray caches;

    private BitmapCacheManager() {
        caches = new SparseArray();
        // Default cache size in bytes, a percentage of the app's memory class
        getOrCreateCache(0, 1, CacheSizes.defaultCacheSize());
        // Android Go devices get only cache 0; elsewhere a 1080 x 2400 screen gives 1080 * 2400 *
        // 4 * 2 = 20,736,000 bytes.
        if (!SystemUtils.isAndroidGo()) {
            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            // 4 * 2 * @deviceInfo.widthPixels * @deviceInfo.heightPixels
            getOrCreateCache(1, 1, CacheSizes.area(2, deviceInfo.getWidthPixels() *
                    deviceInfo.getHeightPixels() * 4));
        }
    }

    public static synchronized BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    private Clearable createCache(int type, int cacheSize) {
        // Only type 1 gets a real LRU cache; any other type gets one whose clear does nothing.
        if (type != 1) {
            return createNoOpCache();
        }
        return createLruCache(cacheSize);
    }

    private Clearable getOrCreateCache(int id, int type, int cacheSize) {
        synchronized (caches) {
            // An existing entry wins, so a repeated id ignores the new type and size and returns
            // the first cache.
            if (caches.get(id) == null) {
                caches.put(id, createCache(type, cacheSize));
            }
            return (Clearable)caches.get(id);
        }
    }

    private Clearable createLruCache(int cacheSize) {
        return new LruBitmapCache(cacheSize);
    }

    private Clearable createNoOpCache() {
        return new Clearable() {
            @Override
            public void clear() {
                // NOP
            }
        };
    }

    private synchronized void clearCache(Clearable cache) {
        if (cache != null) {
            cache.clear();
        }
    }

    public synchronized void clearAll() {
        for (int i = 0; i < caches.size(); i++) {
            Clearable cache = (Clearable) caches.get(caches.keyAt(i));
            clearCache(cache);
        }
    }
}
