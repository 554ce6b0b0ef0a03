/*
 * Holds the server endpoint URLs plus a few fixed sets and range checks. The URLs are built when
 * the class loads, for the environment given by MeteredUpdateState's staging mode.
 * selectEnvironment picks a scheme and host for that mode and passes them to initBaseUrls.
 * initBaseUrls may swap the production host for a per-region dynamic host, then swaps in a staging
 * host when AppFlags.isStaging is set. It then derives every endpoint field from baseUrl. The URL
 * fields are mutable statics, so calling selectEnvironment again rebuilds all of them in place,
 * and readers see whichever environment was selected last.
 */
package com.xiaomi.market.util;

import android.text.TextUtils;

import com.xiaomi.market.model.FirebaseConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class Constants {
    public static final ArrayList<String> stringList = new ArrayList<String>() {

    };
    /**
     * Chosen once, at class load, from the device name; it is not recomputed afterwards.
     */
    public static final String homePackageName = StringUtils.isEqual(DeviceInfo.getDevice(), "beryllium") ? "com.mi.android.globallauncher" : "com.miui.home";
    public static String baseUrl;
    public static String intlBaseUrl;
    public static String appUrl;
    public static String appsUrl;
    public static String miniCardAppUrl;
    public static String thirdpartIdUrl;
    public static String appInfoUrl;
    public static String configUrl;
    public static String mimarketConfigUrl;
    public static String updateInfoV2Url;
    public static String diffSizeUrl;
    public static String mimarketUpdateUrl;
    public static String downloadUrl;
    public static String systemAppDownloadUrl;
    public static String edownloadPackageUrl;
    public static String thirdpartDownloadInfoUrl;
    public static String mimarketDownloadUrl;
    public static String diffDownloadUrl;
    public static String desktopRecAppsUrl;
    public static String desktopCategoryUrl;
    public static String downloadInstallResultUrl;
    public static String appActiveUrl;
    public static String clientConfigUrl;
    public static String serverTimeUrl;
    public static String subscribeUrl;
    public static String miniCardConfUrl;
    public static String videoUrl;

    static {
        // Runs on first use of Constants, so the URL fields are filled before any caller reads
        // them.
        selectEnvironment();
    }

    public static void selectEnvironment() {
        // Mode 1 is staging, 2 is staging-dev, 3 is preview and 4 is the sgp preview. Any other
        // value, including 0, selects production.
        switch (MeteredUpdateState.getStagingMode()) {
            case 2: //测试服
                setStagingDevHost();
                break;
            case 1: //staging 测试服
                setStagingHost();
                break;
            case 3://预览服
                setPreviewHost();
                break;
            case 4://sgp预览服
                setSgpPreviewHost();
                break;
            default://生产服
                setProductionHost();
                break;
        }
    }

    private static void initBaseUrls(String httpScheme, String host) {
        // When the remote config has no value for the flag, it counts as true.
        boolean isDynamicHostEnable = FirebaseConfig.getPrimitiveValue("isDynamicHostEnable", Boolean.TRUE);
        // Only the production host can be replaced by a dynamic host; every other environment
        // keeps its literal host.
        if (isDynamicHostEnable && "global.market.example".equals(host)) {
            // The stored host is keyed by the app region. The empty default leaves the host
            // unchanged.
            String dynamicDomain = PrefUtils.getString2(DeviceInfo.getAppRegion(), "", PrefUtils.PrefFile.MARKET_DYNAMIC_HOST);
            if (!TextUtils.isEmpty(dynamicDomain)) {
                host = dynamicDomain;
            }
        }

        if (AppFlags.isStaging) {
            // This runs after the dynamic-host step, so in staging builds the host from
            // MeteredUpdateState wins over both.
            host = MeteredUpdateState.getHost(host);
        }
        // If the scheme or host is empty, baseUrl and intlBaseUrl keep their previous values. On
        // the first call those are still null, so every URL below would begin with the text
        // "null".
        if (!TextUtils.isEmpty(httpScheme) && !TextUtils.isEmpty(host)) {
            baseUrl = httpScheme + host + "/apm/intl/";
            intlBaseUrl = httpScheme + host + "/apm/intl/";
        }

        appUrl = baseUrl + "app";
        appsUrl = baseUrl + "apps";
        miniCardAppUrl = baseUrl + "miniCard/app";
        thirdpartIdUrl = baseUrl + "thirdpart/id";
        appInfoUrl = baseUrl + "app/appinfo";
        configUrl = baseUrl + "config";
        mimarketConfigUrl = baseUrl + "config/mimarket";
        updateInfoV2Url = baseUrl + "updateinfo/v2";
        diffSizeUrl = baseUrl + "updateinfo/diffsize";
        mimarketUpdateUrl = baseUrl + "updateinfo/mimarket";
        downloadUrl = baseUrl + "download";
        systemAppDownloadUrl = baseUrl + "systemapp/download";
        edownloadPackageUrl = baseUrl + "edownload/package";
        thirdpartDownloadInfoUrl = baseUrl + "thirdpart/downloadinfo";
        mimarketDownloadUrl = baseUrl + "download/mimarket";
        diffDownloadUrl = baseUrl + "download/diff";
        // This is the only endpoint built from intlBaseUrl; all others use baseUrl. The two are
        // currently set to the same value.
        desktopRecAppsUrl = intlBaseUrl + "desktopfolder/recapps";
        desktopCategoryUrl = baseUrl + "desktopfolder/category";
        downloadInstallResultUrl = baseUrl + "statistics/downloadinstallresult";
        appActiveUrl = baseUrl + "statistics/appactive";
        clientConfigUrl = baseUrl + "config/client";
        serverTimeUrl = baseUrl + "action/serverTime";
        miniCardConfUrl = baseUrl + "zone/minicard_conf";
        videoUrl = baseUrl + "video";
        subscribeUrl = baseUrl + "statistics/subscribe";

    }

    private static void setStagingDevHost() {
        initBaseUrls("https://", "staging-dev-appapi.n.example");
    }

    private static void setPreviewHost() {
        initBaseUrls("https://", "global-previewb-app.market.pt.example");
    }

    private static void setSgpPreviewHost() {
        initBaseUrls("http://", "global-sgppreview-app.market.pt.example");
    }

    private static void setProductionHost() {
        initBaseUrls("https://", "global.market.example");
    }

    private static void setStagingHost() {
        initBaseUrls("https://", "staging-global-app.market.pt.example");
    }


    public static abstract class AutoUpdateTypes {
        public static final Set timerTypes = new HashSet(Arrays.asList(
                "timer",
                "timer&night",
                "charge",
                "lockScreen",
                "testAutoUpdate"));

        public static final Set meteredTimerTypes = new HashSet(Arrays.asList(
                "metered_timer",
                "metered_timer&night",
                "metered_charge",
                "metered_lockScreen",
                "testAutoUpdate"));
        /**
         * "testAutoUpdate" is in both sets and is stored once, so the union holds 9 names.
         */
        public static final Set autoUpdateTypes = CollectionUtils.unionToHashSet(timerTypes, meteredTimerTypes);

        public static boolean isAutoUpdateType(String updateType) {
            // The two "auto_" names are matched here and are not part of any set. A null
            // updateType returns false.
            return "auto_normal".equals(updateType) ||
                    "auto_instant".equals(updateType) ||
                    autoUpdateTypes.contains(updateType);
        }
    }

    public static abstract class ErrorRanges {
        public static boolean isServerError(int resultCode) {
            // Server errors are codes 100 to 199 inclusive. Example: 150 is true and 200 is false.
            return resultCode >= 100 && resultCode <= 199;
        }

        public static boolean isRetryableError(int resultCode) {
            // Retryable codes are 1 to 99 and 301 to 399. Example: 350 is true, while 0, 150 and
            // 300 are false.
            return (resultCode >= 1 && resultCode <= 99)
                    || (resultCode >= 301 && resultCode <= 399);
        }
    }

    public static abstract class DeviceChecks {
        public static boolean isSpecialDevice() {
            // Lowercasing makes the match case-insensitive. DeviceInfo.getDevice must not return
            // null here.
            String device = DeviceInfo.getDevice().toLowerCase();
            return "dandelion".equals(device) || "angelican".equals(device) ||
                    "cattail".equals(device) || "lancelot".equals(device);
        }
    }

    public static abstract class StateDefaults {
        public static int defaultState = 1;
    }
}
