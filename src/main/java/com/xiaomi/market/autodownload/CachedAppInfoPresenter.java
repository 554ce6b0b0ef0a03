/*
 * Drives a mini card: it shows cached app info while a fresh copy loads, then decides whether to
 * install and reports the outcome. bindView runs on the connection executor. It stores the view
 * and tracking data, creates the AutoInstaller, reads the cache, and starts the load with itself
 * as the callback. The cached display is posted through ThreadUtils2.post and is skipped once the
 * network result has arrived. onLoaded and onError pass the outcome to the view and to
 * AutoInstaller. The volatile flags are written on the executor and read from the posted task and
 * the load callbacks.
 */
package com.xiaomi.market.autodownload;

import app.track.TrackParams;

import com.xiaomi.market.data.DataParser;
import com.xiaomi.market.downloadinstall.DownloadAnalyticsUtil;
import com.xiaomi.mipicks.platform.exception.PackageNotFountException;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Cached;
import com.xiaomi.market.model.CachedConnection;
import com.xiaomi.market.model.CachedKey;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.minicard.data.MiniCardHelper;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.ThreadUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CachedAppInfoPresenter implements AutoLoadPresenter {
    private AppInfoLoader loader;
    private MiniCardView view;
    /**
     * Created in bindView. onLoaded, onError and reportResult use it without a null check, so they
     * depend on bindView's task having run first.
     */
    private volatile AutoInstaller installer;
    private String packageName;
    private RefInfo refInfo;
    /**
     * Taken from the ext_useCache extra; it decides whether cached info may be shown.
     */
    private volatile boolean useCache;
    /**
     * True when an app was found in either the model cache or the stored response.
     */
    private volatile boolean hasCache;
    private TrackParams tracker;
    private boolean startDownload;
    /**
     * Set by onLoaded; once it is true, cached info is no longer shown.
     */
    private volatile boolean loaded = false;
    private String sourceTag;

    public CachedAppInfoPresenter(RefInfo refInfo, String sourceTag) {
        this.refInfo = refInfo;
        this.sourceTag = sourceTag;
    }

    /**
     * If no result has arrived yet, shows the cached app when caching is allowed and an app is
     * present, and otherwise shows a loading state. The task is posted, so it reads the flags as
     * they are when it runs. The two tracking values are recorded even when there is no view.
     */
    private void showCachedInfo(final AppInfo appInfo) {
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && !loaded) {
                    if (useCache && appInfo != null) {
                        view.showAppInfo(appInfo);
                    } else {
                        view.setLoading(true);
                    }
                }

                tracker.put("ext_useCache", useCache);
                tracker.put("ext_hasCache", hasCache);

                SystemUpdateLog.info("CachedPresenter", "useCache: " + useCache + " hasCache: " + hasCache);
            }
        });
    }

    @Override
    public void startLoad() {
        if (view != null && loader != null) {
            loader.load(buildLoadParams(), this);
        }
    }

    @Override
    public void attach(ResultView view) {
        bindView((MiniCardView) view);
    }

    @Override
    public void onLoaded(LoadResult result) {
        // Update UI
        loaded = true;
        if (view != null) {
            view.setResult(result);
        }
        TrackUtils.reportPromotion(refInfo);

        final AppInfo info = result.getAppInfo();
        if (info != null) {
            TrackUtils.reportUrls(info.viewMonitorUrl, "viewMonitorUrl", info.adsTagId);
        }

        // Start install
        int error;
        if (!startDownload && result.getAuthResult() == null) {
            error = 6;
        } else {
            if (view == null && (!useCache || !hasCache)) {
                error = 5;
            } else {
                error = installer.install(refInfo, result.getAppInfo(), result.getGrantCode(), result.getAuthResult());
            }
            DownloadInstallTracker.reportAuthResult(result.getAppInfo(), packageName, refInfo, error);
        }

        // Report prepare result
        reportResult(error);

        // Only a successful install triggers the ad click and click-monitor reports, which are
        // sent 1000 ms later.
        if (error == 0 && info != null) {
            ThreadUtils2.postDelayed(() -> {
                DownloadAnalyticsUtil.trackAdClick(info, refInfo);
                TrackUtils.reportUrls(info.clickMonitorUrl, "clickMonitorUrl", info.adsTagId);
            }, 1000L);
        }
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onError(Exception e) {
        SystemUpdateLog.errorWithThrowable("CachedPresenter", "load app info failed.", e);

        installer.putParam("exceptionName", e.getClass().getSimpleName());
        reportResult(1);

        if (view != null) {
            if (e instanceof PackageNotFountException) {
                view.showNotFound();
            } else {
                view.showLoadFailed();
            }
        }
    }

    /**
     * Looks the app up through AppInfo.getByPackageName first and immediately shows it, or a
     * loading state. If nothing is found, it parses the stored APPINFO response and shows that app
     * too, unless the network result has already arrived. If reading or parsing fails, the error
     * is logged and hasCache keeps its earlier false value.
     */
    public void loadCachedInfo() {
        this.useCache = refInfo.getExtraParamAsBoolean("ext_useCache");

        AppInfo cachedAppInfo = AppInfo.getByPackageName(packageName);
        hasCache = cachedAppInfo != null;

        showCachedInfo(cachedAppInfo);
        try {
            if (cachedAppInfo == null) {
                Cached cached = CachedConnection.INSTANCE.getCached(CachedKey.APPINFO, packageName);
                if (cached != null && !FormatUtils.isEmpty(cached.response)) {
                    cachedAppInfo = DataParser.parseAppInfoTagged(new JSONObject(cached.response), null);
                }
                if (cachedAppInfo != null && !loaded) {
                    hasCache = true;
                    showCachedInfo(cachedAppInfo);
                }
            }
            hasCache = cachedAppInfo != null;
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("CachedPresenter", "load cached app info failed.", e);
        }
    }

    /**
     * Later puts replace earlier keys: refInfo extras can replace packageName, ref and
     * refPosition, and the view's extras can replace any of them.
     */
    public Map buildLoadParams() {
        Map params = new HashMap();
        params.put("packageName", refInfo.getExtraParam("packageName"));
        params.put("ref", refInfo.getRef());
        params.put("refPosition", refInfo.getRefPosition());
        params.putAll(refInfo.getExtraParams());

        if (view != null) {
            params.putAll(view.getExtraParams());
        }
        return params;
    }

    /**
     * Runs on CONNECTION_EXECUTOR. The installer is created before the load starts so callbacks
     * can use it. The cache read finishes before the network load starts so callbacks see the cache flags.
     */
    public void bindView(MiniCardView view) {
        ThreadUtils2.postOnExecutor(() -> {
            CachedAppInfoPresenter.this.view = view;
            packageName = refInfo.getExtraParam("packageName");
            tracker = view.getRefTrackParams();

            startDownload = refInfo.getExtraParamAsBoolean("startDownload");

            // pageRef is put twice, so the view's getPageRef2 value is the one kept.
            tracker.putApmExtra("callerPackage", view.getCallingPackage())
                    .putApmExtra("packageName", packageName)
                    .put("pageRef", refInfo.getExtraParam("pageRef"))
                    .put("pageRef", view.getPageRef2())
                    .put("sourcePackage", view.getPageName());

            // 携带launch_ref/launch_pkg信息
            refInfo.addTrackParam("launch_ref", refInfo.getRef());
            refInfo.addTrackParam("launch_pkg", view.getPageName());
            refInfo.addTrackParam("first_page_type", "minicard_dis");
            // cur_page_category is filled from the mini card type extra only when it is not
            // already present.
            if (!refInfo.hasTrackParam("cur_page_category")) {
                refInfo.addTrackParam("cur_page_category", refInfo.getExtraParam("ext_apm_minicardType"));
            }

            installer = new AutoInstaller(refInfo, tracker);
            loader = view.getLoader();
            loadCachedInfo();
            loader.load(buildLoadParams(), CachedAppInfoPresenter.this);

            MiniCardHelper.onPackageEnter(view.getHostContext(), packageName);
        }, ThreadPools.connectionExecutor);
    }

    /**
     * Passes the code to the installer, which ignores 0.
     */
    public void reportResult(int error) {
        installer.reportError(error);
    }
}
