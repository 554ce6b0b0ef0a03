/*
 * Exposes market functions to other apps through a bound service whose binder is
 * MarketServiceStub, a DefaultMarketService from the SDK. Most stub methods queue their work on
 * one shared bounded executor and answer through the caller's ResultReceiver, StatusCallback or
 * ListCallback; countInstalledPackages instead blocks the calling thread. Network calls to the
 * category and desktop-recommendation endpoints carry the device parameters from
 * buildCommonParams. Icon calls go through ImageLoader, cache a plain or masked icon, and report
 * its file URI. The service stops itself when the system reports its foreground time limit.
 */
package com.xiaomi.market.data;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.AppConstants;
import app.image.ImageFetcher;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.image.ImageUtils;
import com.market.sdk.AppstoreAppInfo;
import com.market.sdk.DefaultMarketService;
import com.market.sdk.DesktopRecommendCallbackAdapter;
import com.market.sdk.DesktopRecommendInfo;
import com.market.sdk.ListCallback;
import com.market.sdk.StatusCallback;
import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.NonEmptyMap;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.UserAgreementUtils;

import stats.StatParams;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketService extends Service {
    private static final String TAG = "Service";
    /**
     * Every stub call from every client shares this one executor, so category, icon and
     * recommendation work compete for the same threads.
     */
    private static final ThreadPoolExecutor executor =
            ThreadPools.createBoundedExecutor(3, 100, 5, "MarketService");

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub; being an inner class, it uses the static executor and helpers
        // of the enclosing service.
        return new MarketServiceStub();
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        LogUtils.d("MarketService", "dataSync foreground service timeout reached");
        stopSelf();
    }

    /**
     * A new map is built for each request, and callers merge it with putAllIfAbsent, so keys
     * already set on the connection keep their values.
     */
    public static NonEmptyMap buildCommonParams() {
        NonEmptyMap params = new NonEmptyMap(new HashMap<>());

        params.put("sdk", String.valueOf(DeviceInfo.getSdkInt()));
        params.put("os", DeviceInfo.getOsIncremental());
        params.put("la", DeviceInfo.getLanguage());
        params.put("co", DeviceInfo.getCountry());
        params.put("marketVersion", DeviceInfo.getInternalVersionCode());
        params.put("miuiBigVersionName", DeviceInfo.getOsVersionName());
        params.put("miuiBigVersionCode", DeviceInfo.getOsVersionCode());
        params.put("model", DeviceInfo.getModel());
        params.put("device", DeviceInfo.getDevice());
        params.put("resolution", DeviceInfo.getResolution());
        params.put("densityScaleFactor", DeviceInfo.getDensity());
        params.put("lo", DeviceInfo.getAppRegion());
        params.put("cpuArchitecture", DeviceInfo.getCpuArch());
        params.put("deviceType", DeviceInfo.getMemoryClass());
        params.put("androidVersion", DeviceInfo.getOsRelease());
        // The international key is added only for a non-zero channel; otherwise it is left out.
        if (AppConstants.CHANNEL != 0) {
            params.put("international", AppConstants.CHANNEL);
        }
        params.put("ARCoreApkVersion", DeviceInfo.getArCoreVersionCode());
        return params;
    }

    class MarketServiceStub extends DefaultMarketService {
        public MarketServiceStub() {
        }

        @Override
        public String getVersionName() {
            return "{\"com.xiaomi.mipicks\":{\"enable_list\":[\"IN\",\"ID\",\"RU\"]}}";
        }

        @Override
        public boolean isAvailable() {
            // The service reports itself usable only after the user agreement is accepted.
            return UserAgreementUtils.isAgreed();
        }

        @Override
        public void checkPackages(final String[] packageList, final ResultReceiver resultReceiver) {
            // Both checks throw on the binder caller's thread before any work is queued.
            if (packageList == null || packageList.length == 0) {
                throw new IllegalArgumentException("empty package list!");
            }
            if (resultReceiver == null) {
                throw new IllegalArgumentException("no receiver to receive result!");
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Connection conn = ConnectionBuilder.createConnection(Constants.desktopCategoryUrl)
                            .setFollowRedirects(false)
                            .setRetryOnFailure(false)
                            .build();
                    conn.addParam(StatParams.TAG_KEY, "MarketService.getCategoryV2");
                    conn.addParam(StatParams.THIRD_PARTY_KEY, StatParams.TRUE_VALUE);
                    RequestParams params = conn.getParams();
                    params.putAllIfAbsent(buildCommonParams());
                    // Packages are joined with ", ", so ["com.a", "com.b"] becomes "com.a, com.b".
                    params.putParam("packageName", TextUtils.join(", ", packageList));

                    int categoryId = -1;
                    String categoryName = null;
                    // On a network error, or when categoryId is missing or not an integer,
                    // categoryId stays -1 and categoryName stays null. If only categoryName is
                    // missing, optString gives an empty string.
                    if (conn.requestJson() == Connection.NetworkError.OK) {
                        try {
                            JSONObject json = conn.getJson();
                            categoryId = json.getInt("categoryId");
                            categoryName = json.optString("categoryName");
                        } catch (JSONException e) {
                        }
                    }
                    Bundle resultData = new Bundle();
                    resultData.putInt("categoryId", categoryId);
                    resultData.putString("categoryName", categoryName);
                    // The category id doubles as the result code, so -1 marks failure; for
                    // example, a reply {"categoryId":5} sends code 5 with categoryName "".
                    resultReceiver.send(categoryId, resultData);
                }
            });
        }

        @Override
        public int countInstalledPackages(String[] packageList) {
            // Runs synchronously on the calling thread and returns the categoryId from the same
            // endpoint as checkPackages. It returns -1 for a null or empty list, a network error,
            // or any exception.
            if (packageList != null && packageList.length != 0) {
                try {
                    Connection conn = ConnectionBuilder.createConnection(Constants.desktopCategoryUrl)
                            .setFollowRedirects(false)
                            .setRetryOnFailure(false)
                            .build();
                    conn.addParam(StatParams.TAG_KEY, "MarketService.getCategory");
                    conn.addParam(StatParams.THIRD_PARTY_KEY, StatParams.TRUE_VALUE);
                    RequestParams params = conn.getParams();
                    params.putAllIfAbsent(buildCommonParams());
                    params.putParam("packageName", TextUtils.join(", ", packageList));
                    if (conn.requestJson() == Connection.NetworkError.OK) {
                        return conn.getJson().getInt("categoryId");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception when query category for packageList: " + packageList);
                }
            }
            return -1;
        }

        @Override
        public void setPreference(String key, String value) {
        }

        @Override
        public void startDownload(final String packageName, final String packageUrl, final StatusCallback callback) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The local AppInfo is tried first, then the server; if both give null, the
                    // method returns and the callback is never called.
                    AppInfo appInfo = AppInfo.get(packageName);
                    if (appInfo == null) {
                        appInfo = AppInfo.getFromServer(packageName, null);
                        if (appInfo == null) {
                            return;
                        }
                    }
                    // When packageUrl is given, buildIconRequest keys the icon by it, so a hit
                    // here may be a masked icon saved by an earlier call. A cached file is
                    // reported at once.
                    Uri fileUri = ImageUtils.getUri(buildIconRequest(packageName, packageUrl));
                    if (fileUri != null) {
                        notifyImageLoaded(packageName, fileUri, callback);
                        return;
                    } else {
                        ImageRequest request = ImageUtils.getAppIconRequest(appInfo);
                        Map<String, String> headers = CollectionUtils.newHashMap();
                        headers.put(StatParams.TAG_KEY, "MarketService.loadIcon");
                        headers.put(StatParams.THIRD_PARTY_KEY, StatParams.TRUE_VALUE);
                        request.setHeaders(headers);
                        // In these listeners it is onCancelled that looks up the cached file and
                        // reports a URI; onLoaded and onError both report failure through a null
                        // URI.
                        ImageLoader.getInstance().requestBitmap(request, new ImageRequest.RequestListener() {
                            @Override
                            public void onCancelled(ImageRequest loadedRequest) {
                                Uri appIconUri = ImageUtils.getUri(loadedRequest);
                                if (appIconUri == null) {
                                    // When the loaded bitmap has no URI and its cache file does
                                    // not exist yet, the bitmap is written there as a PNG.
                                    File file = ImageFetcher.getInstance().getCacheFile(loadedRequest);
                                    if (!file.exists()) {
                                        ImageUtils.saveBitmapAsPng(loadedRequest.getCached(), file);
                                        appIconUri = ImageUtils.getUri(loadedRequest);
                                    }
                                }
                                // With a mask URL, the mask is loaded at defaultIconSize on both
                                // sides and composed onto the icon; saveMaskedIcon writes nothing
                                // unless the two bitmaps match in size.
                                if (!TextUtils.isEmpty(packageUrl)) {
                                    int iconSize = ImageUtils.defaultIconSize;
                                    ImageRequest mask = ImageUtils.getSizedRequest(packageUrl, iconSize, iconSize);
                                    Map<String, String> headers = CollectionUtils.newHashMap();
                                    headers.put(StatParams.TAG_KEY, "MarketService.loadIcon.mask");
                                    headers.put(StatParams.THIRD_PARTY_KEY, StatParams.TRUE_VALUE);
                                    mask.setHeaders(headers);
                                    ImageLoader.getInstance().requestBitmap(mask, new ImageRequest.RequestListener() {
                                        @Override
                                        public void onCancelled(ImageRequest loadedMask) {
                                            // The output request is rebuilt with the mask-derived
                                            // key, so the composed icon goes to the same file that
                                            // the cache check at the start of startDownload finds
                                            // on later calls.
                                            ImageRequest maskedIconRequest = buildIconRequest(packageName, packageUrl);
                                            saveMaskedIcon(request, mask, maskedIconRequest);
                                            Uri maskedFileUri = ImageUtils.getUri(maskedIconRequest);
                                            notifyImageLoaded(packageName, maskedFileUri, callback);
                                        }

                                        @Override
                                        public void onLoaded(ImageRequest loadedMask) {
                                            notifyImageLoaded(packageName, null, callback);
                                        }

                                        @Override
                                        public void onError(ImageRequest loadedMask) {
                                            notifyImageLoaded(packageName, null, callback);
                                        }
                                    });
                                } else {
                                    // Without a mask URL, the plain icon's URI is reported.
                                    notifyImageLoaded(packageName, ImageUtils.getUri(request), callback);
                                }
                            }

                            @Override
                            public void onLoaded(ImageRequest loadedRequest) {
                                notifyImageLoaded(packageName, null, callback);
                            }

                            @Override
                            public void onError(ImageRequest loadedRequest) {
                                notifyImageLoaded(packageName, null, callback);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void requestProgress(final String packageName, final int progressWidth, final int progressHeight, final StatusCallback callback) {
            MarketService.executor.execute(new Runnable() {

            @Override
                public void run() {
                    // packageName is used as the image source of a request sized to progressWidth
                    // by progressHeight.
                    ImageRequest request = ImageUtils.getSizedRequest(packageName, progressWidth, progressHeight);
                    Map<String, String> headers = CollectionUtils.newHashMap();
                    headers.put(StatParams.TAG_KEY, "MarketService.loadImage");
                    headers.put(StatParams.THIRD_PARTY_KEY, StatParams.TRUE_VALUE);
                    request.setHeaders(headers);
                    ImageLoader.getInstance().requestBitmap(request, new ImageRequest.RequestListener() {
                        @Override
                        public void onCancelled(ImageRequest request) {
                            Uri imageUri = ImageUtils.getUri(request);
                            notifyImageLoaded(packageName, imageUri, callback);
                        }

                        @Override
                        public void onLoaded(ImageRequest request) {
                            notifyImageLoaded(packageName, null, callback);
                        }

                        @Override
                        public void onError(ImageRequest request) {
                            notifyImageLoaded(packageName, null, callback);
                        }
                    });
                }
            });
        }

        /**
         * A null callback is ignored. A null URI goes to onImageFailed, any other URI to
         * onImageLoaded. Exceptions thrown by the callback are logged and never propagate into the
         * image loader.
         */
        final void notifyImageLoaded(String packageName, Uri fileUri, StatusCallback callback) {
            if (callback == null) {
                return;
            }
            try {
                if (fileUri != null) {
                    callback.onImageLoaded(packageName, fileUri);
                } else {
                    callback.onImageFailed(packageName);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Exception when notify image loaded : " + e);
            }
        }

        @Override
        public void queryListByTime(long t, String source, List packages, ListCallback callback) {
            // The time argument becomes the cacheCreateTime stamped on a non-empty result; no
            // extra request parameters are sent.
            requestDesktopRecommend(t, source, packages, null, callback);
        }

        @Override
        public void fetchUpdateList(final long t, final String source, final List packages, final ResultReceiver resultReceiver) {
            // Adapts the ResultReceiver to a ListCallback. The inline callback is only called
            // directly by requestDesktopRecommend, so its asBinder returns null.
            DesktopRecommendCallbackAdapter callback = new DesktopRecommendCallbackAdapter(resultReceiver);
            requestDesktopRecommend(t, source, packages, null, new ListCallback() {
                @Override
                public void onLoaded(DesktopRecommendInfo info) {
                    callback.onLoaded(info);
                }

                @Override
                public void onFailed() {
                    callback.onFailed();
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        }

        private void requestDesktopRecommend(final long cacheCreateTime, final String source, final List<String> packages, final Map<String, String> params, final ListCallback callback) {
            MarketService.executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        DesktopRecommendInfo desktopRecommendInfo = null;
                        // Built with createDefault rather than the explicit no-redirect, no-retry
                        // builder used for the category requests.
                        Connection conn = ConnectionBuilder.createDefault(Constants.desktopRecAppsUrl);
                        conn.addParam(StatParams.TAG_KEY, "MarketService.DesktopRecommend");
                        conn.addParam(StatParams.THIRD_PARTY_KEY, StatParams.TRUE_VALUE);
                        RequestParams requestParams = conn.getParams();
                        // packageName is sent only for a non-empty list, joined with a bare comma
                        // rather than the ", " used for categories.
                        if (!CollectionUtils.isCollectionEmpty(packages)) {
                            requestParams.putParam("packageName", TextUtils.join(",", packages));
                        }
                        requestParams.putParam("folderName", source);
                        // Extra parameters are added after packageName and folderName; both
                        // callers shown pass null.
                        if (params != null && !params.isEmpty()) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                requestParams.putParam(entry.getKey(), entry.getValue());
                            }
                        }

                        if (conn.requestJson() == Connection.NetworkError.OK) {
                            desktopRecommendInfo = DataParser.parseDesktopRecommend(conn.getJson());
                            // Removes recommendations for apps already installed locally or
                            // already holding a download/install record. cacheCreateTime is set only
                            // when appInfoList was non-empty before filtering.
                            if (desktopRecommendInfo != null && !CollectionUtils.isCollectionEmpty(desktopRecommendInfo.appInfoList)) {
                                Iterator<AppstoreAppInfo> iterator = desktopRecommendInfo.appInfoList.iterator();
                                while (iterator.hasNext()) {
                                    String packageName = iterator.next().pkgName;
                                    if (LocalAppManager.getInstance().hasLocalApp(packageName, true) || DownloadInstallInfo.getInfo(packageName) != null) {
                                        iterator.remove();
                                    }
                                }
                                desktopRecommendInfo.cacheCreateTime = cacheCreateTime;
                            }
                        }
                        // A non-null result goes to onLoaded even when filtering removed every
                        // entry. onFailed is reached only when the request failed or parsing gave
                        // null. If an exception is thrown, it is logged and onFailed is called.
                        if (desktopRecommendInfo != null) {
                            callback.onLoaded(desktopRecommendInfo);
                            return;
                        }
                        callback.onFailed();
                    } catch (Exception e2) {
                        LogUtils.e(TAG, e2.getMessage(), e2);
                        // onFailed is wrapped on its own so that an exception from the callback
                        // stays inside this task.
                        try {
                            callback.onFailed();
                        } catch (Exception e3) {
                            LogUtils.e(TAG, e3.getMessage(), e3);
                        }
                    }
                }
            });
        }

        final ImageRequest buildIconRequest(String packageName, String packageUrl) {
            // Without a packageUrl, the plain app icon request is returned.
            ImageRequest request = ImageUtils.getAppIconRequest(AppInfo.get(packageName));
            if (TextUtils.isEmpty(packageUrl)) {
                return request;
            }
            // Uses the same icon URL but with the MD5 of packageUrl as the cache key, so each mask
            // URL gets its own file, separate from the plain icon.
            return ImageRequest.fromUrlWithKey(request.getUrl(), DigestUtils.md5String(packageUrl));
        }

        // Draws the mask over the icon (SRC_ATOP) and caches the result under the output request's file.
        final void saveMaskedIcon(ImageRequest request, ImageRequest mask, ImageRequest output) {
            File file = new File(ImageFetcher.getInstance().getCacheFile(output).getAbsolutePath());
            // An existing output file is reused and the icon is not composed again.
            if (file.exists()) {
                return;
            }
            Bitmap bitmap = request.getCached();
            Bitmap maskBitmap = mask.getCached();
            // Both bitmaps must still be cached in memory; otherwise nothing is saved.
            if (bitmap == null || maskBitmap == null) {
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Sizes must match exactly, for example a 192x192 icon with a 192x192 mask; any
            // mismatch is logged and nothing is saved.
            if (width != maskBitmap.getWidth() || height != maskBitmap.getHeight()) {
                LogUtils.e("Service", "Illegal bitmap size : this icon size is %d, the mask width is %d", width, maskBitmap.getHeight());
                return;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // SRC_ATOP keeps the icon's alpha and blends mask pixels over the icon only inside its
            // opaque area, so the result keeps the icon's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
            ImageUtils.saveBitmapAsPng(result, file);
            // The composed bitmap is recycled only after it has been written to the file.
            result.recycle();
        }
    }
}
