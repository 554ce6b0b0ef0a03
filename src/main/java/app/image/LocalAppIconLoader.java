/*
 * Resolves the icons of installed packages through PackageManager, behind a lazily created
 * singleton. getPackageIcon returns the default activity icon for packages listed in
 * missingPackages. It returns null for uninstalled packages and packages without an icon, and the
 * package's application icon otherwise.
 */
package app.image;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import app.AppGlobals;

import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ThreadPools;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 用于加载本地应用图标
 */
public class LocalAppIconLoader {
    /**
     * volatile, so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile LocalAppIconLoader instance;
    private ConcurrentHashMap iconCache = CollectionUtils.newConcurrentHashMap();
    private CopyOnWriteArrayList missingPackages = CollectionUtils.newCopyOnWriteArrayList();
    private PackageManager packageManager = AppGlobals.getApplication().getPackageManager();
    private ThreadPoolExecutor executor = ThreadPools.createAsyncExecutor(1, "LocalIcon");
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetched once at construction and returned for every package in missingPackages.
     */
    private Drawable defaultIcon = this.packageManager.getDefaultActivityIcon();

    private LocalAppIconLoader() {
    }

    public static LocalAppIconLoader getInstance() {
        if (instance == null) {
            synchronized (LocalAppIconLoader.class) {
                if (instance == null) {
                    instance = new LocalAppIconLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 获取本地应用图标
     *
     * @param packageName 包名
     * @return 图标
     */
    public Drawable getPackageIcon(String packageName) {
        // The missing-package list is checked before PackageManager is queried.
        if (this.missingPackages.contains(packageName)) {
            return this.defaultIcon;
        }
        try {
            // 获取本地应用信息 传入包名
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(packageName, 0);

            // An icon resource id of 0 means the package declares no icon; null is returned
            // instead of the default icon.
            if (applicationInfo.icon == 0) {
                // 应用没有图标
                return null;
            }

            return this.packageManager.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package is logged and gives null.
            LogUtils.errorMessage("LocalAppInfoIconLoader", e.toString());
            return null;
        }
    }
}
