/*
 * Collects device, build and locale facts for the rest of the app as static getters that read
 * Build fields, Android system properties, system services and app preferences, and most of them
 * keep the answer in static fields. Screen metrics, CPU ABIs, carrier, MCC and a few other values
 * go through the nested ClientProperty registry. The static initializer fills that registry, and
 * each key is resolved from an in-memory map, then from preferences, then by computing it. Several
 * answers depend on each other: hasMiuiUiVersion and isTablet rest on isLowRamDevice and
 * getOsVersionCode, and isEuropeanCarrier and getRsaLevel combine the RSA, carrier and Google
 * client-id properties. Region and locale caches can be replaced at runtime by updateRegion,
 * updateLocale and the listener added in registerSystemInfoListener.
 */
package com.xiaomi.market.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.AppGlobals;
import app.compat2.ConnectivityCompat;
import app.compat2.TelephonyManagerCompat;
import app.device.DeviceFlags;
import app.redirect2.RedirectTrafficManager;
import advertising.AdvertisingIdProxy;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.receiver.SystemInfoMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.core.util.SystemProperties;

public abstract class DeviceInfo {
    private static String mcc;
    /**
     * language and region are volatile because updateLocale, updateRegion and the system-info
     * listener can replace them while other threads read them.
     */
    private static volatile String language;
    private static volatile String region;
    private static String buildRegion;

    /**
     * Lazily builds one DisplayMetrics with double-checked locking on the class. The metrics are
     * filled into a local object and only then assigned to the volatile field, so a thread on the
     * unlocked fast path never sees a half-filled instance. The cached object is reused
     * afterwards, so later display changes are not reflected here.
     */
    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics != null) {
            return displayMetrics;
        }

        synchronized (DeviceInfo.class) {
            if (displayMetrics == null) {
                DisplayMetrics tempMetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) AppUtils.getSystemServiceByName(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(tempMetrics);
                displayMetrics = tempMetrics;
            }
        }

        return displayMetrics;
    }

    /**
     * Reads the cached string from the ClientProperty registry and parses it. Any failure,
     * including an empty or non-numeric stored value, yields 0 rather than an exception. The
     * density, dpi and height getters below follow the same pattern.
     */
    public static int getWidthPixels() {
        try {
            return Integer.parseInt(getClientProperty("width_pixels"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getHeightPixels() {
        try {
            return Integer.parseInt(getClientProperty("height_pixels"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getDensity() {
        try {
            return Float.parseFloat(getClientProperty("density"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getDensityInt() {
        try {
            return Integer.parseInt(getClientProperty("density_dpi"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getXdpi() {
        try {
            return Float.parseFloat(getClientProperty("xdpi"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getYdpi() {
        try {
            return Float.parseFloat(getClientProperty("ydpi"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getCarrier() {
        return getClientProperty("ro_carrier");
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * Caches the SIM operator name on first use, and fetchDeviceIdentifier can be called directly
     * to re-read it and overwrite the cache. A null name is stored as an empty string, which is
     * non-null, so a device without a SIM name is not queried again through this getter.
     */
    public static String getDeviceIdentifier() {
        if (deviceIdentifier == null) {
            deviceIdentifier = fetchDeviceIdentifier();
        }
        return deviceIdentifier;
    }

    public static String fetchDeviceIdentifier() {
        String carrier = TelephonyManagerCompat.getSimOperatorName();
        if (carrier == null) {
            carrier = "";
        }

        deviceIdentifier = carrier;
        return carrier;
    }

    /**
     * With a MIUI version code the answer comes from DeviceFlags. Otherwise the screen size bits
     * decide, and both LARGE and XLARGE layouts count as tablets because XLARGE has the higher
     * value.
     */
    public static boolean isTablet() {
        if (DeviceInfo.hasMiuiUiVersion()) {
            return DeviceFlags.isTablet();
        } else {
            return (AppGlobals.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
    }

    public static int getScreenLayout() {
        return AppGlobals.getApplication().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * A non-empty id stored by saveClientInstanceId wins. Otherwise the MD5 of the instance_id
     * client property is returned and nothing is written back, so later calls repeat the fallback
     * until an id is saved.
     */
    public static String getClientInstanceId() {
        String id = PrefUtils.getString("client_instance_id", "");
        if (TextUtils.isEmpty(id)) {
            // also fallback to instance id
            id = DigestUtils.md5String(getClientProperty("instance_id"));
        }
        return id;
    }

    /**
     * Empty or null ids are ignored, so a stored id is never cleared by this method.
     */
    public static void saveClientInstanceId(String id) {
        if (!TextUtils.isEmpty(id)) {
            PrefUtils.putString("client_instance_id", id);
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBuildType() {
        return Build.TYPE;
    }

    public static String getVersionName() {
        return "26.06.18.874";
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getInternalVersionCode() {
        return 2000874;
    }

    public static int getInternalVersionCodeNext() {
        return 2010874;
    }

    /**
     * Loads the region from the system property on first use or whenever the cache is empty. It
     * still answers "US" if the loaded value is empty, so callers never receive an empty region.
     */
    public static String getRegion() {
        if (TextUtils.isEmpty(region)) {
            loadRegion();
        }

        if (TextUtils.isEmpty(region)) {
            return "US";
        }

        return region;
    }

    /**
     * Overwrites any region set through updateRegion. Both the property default and the catch fall
     * back to "US".
     */
    public static void loadRegion() {
        try {
            region = SystemProperties.get("ro.miui.region", "US");
        } catch (Exception ex) {
            region = "US";
        }
    }

    /**
     * The flag written here is "true" only when the new region is "KR", whatever the previous
     * region was. shouldShowPermissionNotice reads this stored string back. The region cache is
     * replaced only after the flag is written.
     */
    public static void updateRegion(String localRegion) {
        if (("KR".equals(localRegion) || "KR".equals(region))
                && "KR".equals(localRegion)) {
            PrefUtils.putString("showPermissionNotice", "true");
        } else {
            PrefUtils.putString("showPermissionNotice", "false");
        }
        region = localRegion;
    }

    /**
     * Whole days since getInstallTime, rounded down and never negative. For example, an install
     * time 3 days and 5 hours ago gives 277,200,000 ms / 86,400,000 = 3.
     */
    public static int getDaysSinceInstall() {
        long installTime = getInstallTime();
        long deltaTime = Math.max(0, System.currentTimeMillis() - installTime);
        return (int) (deltaTime / (1000L * 60 * 60 * 24));
    }

    /**
     * The stored time is kept unless it is missing (0), later than now, or earlier than the fixed
     * cutoff while the clock is already past it. In those cases the current time replaces it and
     * is saved, so the first call with no stored value records the time of that call.
     */
    public static long getInstallTime() {
        long result = PrefUtils.getLong("installTime");
        long currentTime = System.currentTimeMillis();
        // If there are no install time recorded, or it's invalid (i.e. in the future) then update it.
        if (result == 0
                || currentTime < result
                || result < 1483200000000L && currentTime > 1483200000000L) {
            result = currentTime;
            PrefUtils.putLong("installTime", result);
        }

        return result;
    }

    /**
     * An empty preference means updateRegion has never stored a flag. In that case the notice
     * shows only for the "KR" app region when the app has never been updated, and an explicit
     * "true" also shows it. Either way the device must not be low-RAM and must report a MIUI
     * version code.
     */
    public static boolean shouldShowPermissionNotice() {
        String shown = PrefUtils.getString("showPermissionNotice", "");

        return ("".equals(shown) && "KR".equals(getAppRegion()) && MarketPackageManager.isNeverUpdated()
                || "true".equals(shown)) && hasMiuiUiVersion();
    }

    public static String getAppRegion() {
        return SettingsUtils.getRegion();
    }

    public static String getBuildRegion() {
        if (buildRegion == null) {
            buildRegion = SystemProperties.get("ro.miui.build.region");
        }

        return buildRegion;
    }

    public static boolean isIndiaWithMiuiHome() {
        return "IN".equalsIgnoreCase(getBuildRegion()) && FirebaseConfig.INSTANCE.addMiuiHomeVersion();
    }

    /**
     * Uses the default locale on the first call. After that the value changes only through
     * updateLocale.
     */
    public static String getLanguage() {
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * The cached value is the whole operator numeric string from the mcc client property, MCC plus
     * MNC, not cut to the country-code digits.
     */
    public static String getMcc() {
        if (mcc == null) {
            mcc = getClientProperty("mcc");
        }
        return mcc;
    }

    public static String getCountry() {
        if (country == null) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    /**
     * The property is re-read on every call while the cached value is empty, and a non-empty value
     * is kept for the rest of the process. getGoogleClientIdBase and getRsaFeature cache the same
     * way.
     */
    public static String getRsa() {
        if (TextUtils.isEmpty(rsaVersion)) {
            try {
                rsaVersion = SystemProperties.get("ro.com.miui.rsa");
            } catch (Exception ex) {
                rsaVersion = "";
            }
        }
        return rsaVersion;
    }

    public static String getRsaVersion() {
        return getRsa();
    }

    /**
     * Checks run in a fixed priority. Any RSA feature value gives "RSA4.0". Otherwise a non-empty
     * RSA property gives "RSA3.0_" plus that value, so "tier1" becomes "RSA3.0_tier1". Otherwise
     * the one Google client-id base gives "RSA2.0", and anything else gives "0.0".
     */
    public static String getRsaLevel() {
        if (hasRsaFeature()) {
            return "RSA4.0";
        }
        String rsa = getRsa();
        if (!TextUtils.isEmpty(rsa)) {
            return "RSA3.0_" + rsa;
        }
        if ("android-xiaomi-rev1".equals(getGoogleClientIdBase())) {
            return "RSA2.0";
        }
        return "0.0";
    }

    public static String getGoogleClientIdBase() {
        if (TextUtils.isEmpty(googleClientIdBase)) {
            try {
                googleClientIdBase = SystemProperties.get("ro.com.google.clientidbase.ms");
            } catch (Exception ex) {
                googleClientIdBase = "";
            }
        }
        return googleClientIdBase;
    }

    /**
     * A null holder means the property has not been read yet. Once created, the holder keeps the
     * first value read for the process.
     */
    public static boolean isNativeAndroid() {
        if (nativeAndroid == null) {
            nativeAndroid = new AtomicBoolean(SystemProperties.getBoolean("ro.config.native_android", false));
        }
        return nativeAndroid.get();
    }

    /**
     * The feature switch returns false without caching, and otherwise a cached answer in
     * permissionNoticeFlag is reused. The customized region property is preferred over the
     * persisted carrier name, and the three listed carrier names give true. Next, an RSA feature
     * value forces false, the "tier1" RSA value gives true and one Google client-id base gives
     * true; all other devices get false. Every answer past the feature switch is stored as "true"
     * or "false", so later calls skip the property reads.
     */
    public static boolean isEuropeanCarrier() {
        if (FeatureFlags2.isDisabled()) {
            return false;
        }

        if (!TextUtils.isEmpty(permissionNoticeFlag)) {
            return Boolean.parseBoolean(permissionNoticeFlag);
        }

        String carrierName = getCustomizedRegion(); // get value from system property
        if (TextUtils.isEmpty(carrierName)) {
            carrierName = getCarrierName(); // if not have system property, check persist.sys.carrier.name
        }

        if (!TextUtils.isEmpty(carrierName)) {
            switch (carrierName) {
                case "fr_orange":
                case "es_vodafone":
                case "es_telefonica":
                    permissionNoticeFlag = String.valueOf(true);
                    return true;
            }
        }

        if (hasRsaFeature()) {
            permissionNoticeFlag = String.valueOf(false);
            return false;
        }
        if ("tier1".equals(getRsa())) {
            permissionNoticeFlag = String.valueOf(true);
            return true;
        }

        if ("android-xiaomi-rvo3".equals(getGoogleClientIdBase())) {
            permissionNoticeFlag = String.valueOf(true);
            return true;
        }
        permissionNoticeFlag = String.valueOf(false);
        return false;
    }

    public static String getCarrierName() {
        if (carrierName == null) {
            carrierName = SystemProperties.get("persist.sys.carrier.name");
        }
        return carrierName;
    }

    /**
     * Uses the same double-checked locking as getDisplayMetrics. A null ActivityManager would
     * throw NullPointerException here.
     */
    private static ConfigurationInfo getDeviceConfigurationInfo() {
        if (deviceConfigInfo != null) {
            return deviceConfigInfo;
        }

        synchronized (DeviceInfo.class) {
            if (deviceConfigInfo == null) {
                ActivityManager am = (ActivityManager) AppUtils.getSystemServiceByName(Context.ACTIVITY_SERVICE);
                deviceConfigInfo = am.getDeviceConfigurationInfo();
            }
        }

        return deviceConfigInfo;
    }

    /**
     * Calls getDeviceConfigurationInfo only to make sure the shared field is set, then copies one
     * requirement value into a static field on every call. getInputFeatures, getNavigation and
     * getTouchScreenFlag work the same way.
     */
    public static int getKeyboardType() {
        getDeviceConfigurationInfo();
        keyboardType = deviceConfigInfo.reqKeyboardType;

        return keyboardType;
    }

    public static String getGlEsVersion() {
        if (glEsVersion != null) {
            return glEsVersion;
        }

        ConfigurationInfo cfgInfo = getDeviceConfigurationInfo();
        String glVersion = cfgInfo.getGlEsVersion();
        return glEsVersion = glVersion;
    }

    public static int getInputFeatures() {
        getDeviceConfigurationInfo();
        inputFeatures = deviceConfigInfo.reqInputFeatures;

        return inputFeatures;
    }

    public static int getNavigation() {
        getDeviceConfigurationInfo();
        navigation = deviceConfigInfo.reqNavigation;

        return navigation;
    }

    public static int getTouchScreenFlag() {
        getDeviceConfigurationInfo();
        touchScreen = deviceConfigInfo.reqTouchScreen;
        return touchScreen;
    }

    public static boolean isLollipopOrLater() {
        return getSdkInt() >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNougatOrLater() {
        return getSdkInt() >= Build.VERSION_CODES.N;
    }

    /**
     * Only the night bits of uiMode are compared, so both UI_MODE_NIGHT_UNDEFINED and
     * UI_MODE_NIGHT_NO count as day.
     */
    public static boolean isNightMode() {
        return getUiMode() == Configuration.UI_MODE_NIGHT_YES;
    }

    private static int getUiMode() {
        return AppGlobals.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * Needs all three conditions: Android Q or later, night mode, and the debug force-dark
     * property set to true.
     */
    public static boolean isForceDark() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && isNightMode()
                && SystemProperties.getBoolean("debug.hwui.force_dark", false);
    }

    public static int getLowRamFlag() {
        return isLowRamDevice() ? 1 : 0;
    }

    /**
     * Decided once per process. Native Android builds are always treated as low-RAM, and otherwise
     * ActivityManager decides. When that service is missing, the device counts as low-RAM only if
     * it has no OS version code. getOsVersionCode does not call back into this method, so it
     * cannot loop with hasMiuiUiVersion.
     */
    public static boolean isLowRamDevice() {
        if (lowRamFlag == null) {
            if (isNativeAndroid()) {
                lowRamFlag = new AtomicBoolean(true);
            } else {
                ActivityManager am = (ActivityManager) AppGlobals.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    boolean result = am.isLowRamDevice();
                    lowRamFlag = new AtomicBoolean(result);
                } else {
                    // Without ActivityManager, a device without an OS version code counts as low-RAM
                    lowRamFlag = new AtomicBoolean(TextUtils.isEmpty(DeviceInfo.getOsVersionCode()));
                }
            }
        }
        return lowRamFlag.get();
    }

    /**
     * Returns -1 when LocalAppManager has no record of the ARCore package, and otherwise its
     * installed version code.
     */
    public static int getArCoreVersionCode() {
        String earcorePackageName = "com.google.ar.core";
        LocalAppInfo earcoreAppInfo = LocalAppManager.getInstance().getLocalApp(earcorePackageName);
        if (earcoreAppInfo == null) {
            return -1;
        } else {
            return earcoreAppInfo.versionCode;
        }
    }

    /**
     * The raw JSON is read once and kept as a string, but it is parsed on every call, so each
     * caller receives a new list.
     */
    public static List getUpdatableApps() {
        if (updatableAppsJson == null) {
            updatableAppsJson = FileUtils.readRawResource(AppGlobals.getApplication(), R.raw.updatable_apps);
        }
        return GsonUtils.fromJsonList(updatableAppsJson, String.class);
    }

    /**
     * The level comes from the network class reported by ConnectivityCompat: classes 2 to 5 map to
     * 1 to 4, and anything else maps to 0. A missing Application returns 0 without caching, so a
     * later call can still compute and store the level.
     */
    public static int getMemoryClass() {
        Application app = AppGlobals.getApplication();
        if (app == null) return 0;

        if (ramLevel == -1) {
            switch (ConnectivityCompat.getNetworkClass()) {
                case 2:
                    ramLevel = 1;
                    break;
                case 3:
                    ramLevel = 2;
                    break;
                case 4:
                    ramLevel = 3;
                    break;
                case 5:
                    ramLevel = 4;
                    break;
                default:
                    ramLevel = 0;
            }

        }

        return ramLevel;
    }

    private static String updatableAppsJson;

    /**
     * -1 marks that getMemoryClass has not computed the level yet.
     */
    private static int ramLevel = -1;

    public static boolean isMiui() {
        return miuix.core.util.MiuiVersion.isMiui();
    }

    private static volatile DisplayMetrics displayMetrics;
    private static volatile ConfigurationInfo deviceConfigInfo;
    private static int keyboardType;
    private static String glEsVersion;
    private static int inputFeatures;
    private static volatile String customizedRegion;
    private static int navigation;
    private static int touchScreen;
    private static volatile String rsaVersion;
    private static volatile String googleClientIdBase;

    private static AtomicBoolean lowRamFlag;
    private static AtomicBoolean nativeAndroid;

    private static volatile String rsaFeature;
    private static volatile String cotaCarrier;
    private static volatile String carrierName;
    private static volatile String permissionNoticeFlag;

    public static String getResolution() {
        return getClientProperty("resolution");
    }

    // Values are cached in memory and in preferences.
    private static String getClientProperty(String key) {
        return ClientProperty.getValue(key);
    }

    /**
     * Each anonymous subclass supplies computeValue for one key. register stores it by key in a
     * plain HashMap that is filled during class initialization, and the resolved strings go into
     * one concurrent map shared by all keys.
     */
    private static abstract class ClientProperty {
        private static Map<String, ClientProperty> registry = CollectionUtils.newHashMap();
        private static Map<String, String> cache = CollectionUtils.newConcurrentHashMap();

        private String key;

        public ClientProperty(String key) {
            this.key = key;
        }

        /**
         * Lookup order is the memory cache, then the "client_" preference, then computeValue. A
         * non-null computed value is saved to preferences, even when empty, while a null becomes
         * "" and is kept only in memory. An empty stored preference counts as missing, so a
         * property that computes "" is recomputed in each new process but not again within one.
         * The lock is per property instance, so one key is computed by one thread at a time while
         * other keys proceed.
         */
        private synchronized String resolveValue() {
            String value = cache.get(key);
            if (value != null) return value;

            String prefKey = "client_" + key;
            value = PrefUtils.getString(prefKey, null);
            if (TextUtils.isEmpty(value)) {
                value = computeValue();
                if (value != null) {
                    PrefUtils.putString(prefKey, value);
                } else {
                    value = "";
                }
            }

            cache.put(key, value);

            return value;
        }

        abstract String computeValue();

        /**
         * An unregistered key makes registry.get return null, and the call then throws
         * NullPointerException.
         */
        public static String getValue(String key) {
            return registry.get(key).resolveValue();
        }

        public static void register(ClientProperty property) {
            registry.put(property.key, property);
        }
    }

    static {
        // Puts the smaller dimension first so the string does not depend on orientation. For
        // example, 2400 wide by 1080 high gives "1080*2400".
        ClientProperty.register(new ClientProperty("resolution") {
            @Override
            public String computeValue() {
                DisplayMetrics dm = getDisplayMetrics();
                if (dm.heightPixels >= dm.widthPixels) {
                    return dm.widthPixels + "*" + dm.heightPixels;
                } else {
                    return dm.heightPixels + "*" + dm.widthPixels;
                }
            }
        });
        ClientProperty.register(new ClientProperty("density_dpi") {
            @Override
            public String computeValue() {
                DisplayMetrics dm = getDisplayMetrics();
                return String.valueOf(dm.densityDpi);
            }
        });
        // Unlike resolution, width_pixels and height_pixels keep the orientation seen at first
        // computation, and that value is then kept in preferences.
        ClientProperty.register(new ClientProperty("width_pixels") {
            @Override
            String computeValue() {
                DisplayMetrics dm = getDisplayMetrics();
                return String.valueOf(dm.widthPixels);
            }
        });
        ClientProperty.register(new ClientProperty("height_pixels") {
            @Override
            String computeValue() {
                DisplayMetrics dm = getDisplayMetrics();
                return String.valueOf(dm.heightPixels);
            }
        });
        ClientProperty.register(new ClientProperty("density") {
            @Override
            public String computeValue() {
                DisplayMetrics dm = getDisplayMetrics();
                return String.valueOf(dm.density);
            }
        });
        ClientProperty.register(new ClientProperty("xdpi") {
            @Override
            public String computeValue() {
                DisplayMetrics dm = getDisplayMetrics();
                return String.valueOf(dm.xdpi);
            }
        });
        ClientProperty.register(new ClientProperty("ydpi") {
            @Override
            public String computeValue() {
                DisplayMetrics dm = getDisplayMetrics();
                return String.valueOf(dm.ydpi);
            }
        });
        // A random 64-bit value hashed with MD5. The result is saved in preferences on first use,
        // so the same guid comes back across restarts until that preference is cleared.
        ClientProperty.register(new ClientProperty("guid") {
            @Override
            public String computeValue() {
                return DigestUtils.md5String(String.valueOf(new Random().nextLong()));
            }
        });
        // Starts a Firebase installation-id fetch and returns "", so this key resolves to an empty
        // string within the current process. getClientInstanceId prefers an id saved through
        // saveClientInstanceId.
        ClientProperty.register(new ClientProperty("instance_id") {
            @Override
            String computeValue() {
                FirebaseManager.fetchInstallationId();
                return "";
            }
        });
        // "unknown" is returned when the ro.carrier.name property is absent.
        ClientProperty.register(new ClientProperty("ro_carrier") {
            @Override
            public String computeValue() {
                return SystemProperties.get("ro.carrier.name", "unknown");
            }
        });
        // On Lollipop and later the comma-separated ABI list property is used as is. If it is
        // empty, or the SDK is older, the two legacy Build ABI fields are joined instead, giving a
        // string such as "arm64-v8a,armeabi-v7a".
        ClientProperty.register(new ClientProperty("cpu_arch") {
            @Override
            String computeValue() {
                List<String> abis = new ArrayList<>();
                if (DeviceInfo.isLollipopOrLater()) {
                    String lAbis = SystemProperties.get("ro.product.cpu.abilist");
                    if (!TextUtils.isEmpty(lAbis)) {
                        abis = CollectionUtils.newArrayListOf(TextUtils.split(lAbis, ","));
                    }
                }

                if (abis.isEmpty()) {
                    abis.add(Build.CPU_ABI);
                    abis.add(Build.CPU_ABI2);
                }
                return TextUtils.join(",", abis);
            }
        });
        ClientProperty.register(new ClientProperty("xms_client_id") {
            @Override
            String computeValue() {
                return SystemProperties.get("ro.miui.xms.clientidbase");
            }
        });
        ClientProperty.register(new ClientProperty("is_notch") {
            @Override
            String computeValue() {
                return SystemProperties.get("ro.miui.notch");
            }
        });
        // Uses the SIM operator when the SIM is ready and the registered network operator
        // otherwise. A missing TelephonyManager gives "", which is saved to preferences and
        // therefore recomputed in the next process.
        ClientProperty.register(new ClientProperty("mcc") {
            @Override
            String computeValue() {
                TelephonyManager tm = (TelephonyManager) AppGlobals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return "";
                }

                String operator;
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    operator = tm.getSimOperator();
                } else {
                    operator = tm.getNetworkOperator();
                }

                return operator;
            }
        });
    }

    /**
     * Low-RAM devices never count as having a MIUI version, even when the version code property is
     * set.
     */
    public static boolean hasMiuiUiVersion() {
        if (isLowRamDevice()) {
            return false;
        }

        return !TextUtils.isEmpty(DeviceInfo.getOsVersionCode());
    }

    public static String getAccountId() {
        if (!PersonalizedAdUtils.isPersonalizedAdAllowed()) {
            return "";
        }

        return AdvertisingIdProxy.getCachedAdId();
    }

    /**
     * isMiui selects the property: the ro.mi.os code on MIUI builds and the ro.miui.ui code
     * otherwise. The value is cached after the first non-null read.
     */
    public static String getOsVersionCode() {
        if (osVersionCode == null) {
            if (isMiui()) {
                osVersionCode = SystemProperties.get("ro.mi.os.version.code");
            } else {
                osVersionCode = SystemProperties.get("ro.miui.ui.version.code");
            }
        }

        return osVersionCode;
    }

    /**
     * Low-RAM devices report Build.VERSION.BASE_OS instead of either property. A non-empty
     * property value gets "-dev" appended when DeviceFlags.release is false. The result is cached,
     * so the suffix is added only once.
     */
    public static String getOsVersionName() {
        if (osVersionName == null) {
            if (isLowRamDevice()) {
                osVersionName = Build.VERSION.BASE_OS;
            } else {
                if (isMiui()) {
                    osVersionName = SystemProperties.get("ro.mi.os.version.name");
                } else {
                    osVersionName = SystemProperties.get("ro.miui.ui.version.name");
                }
                if (!TextUtils.isEmpty(osVersionName)) {
                    if (!DeviceFlags.release) {
                        osVersionName += "-dev";
                    }
                }
            }
        }
        return osVersionName;
    }

    public static String getOsIncremental() {
        if (osIncremental == null) {
            if (isMiui()) {
                osIncremental = SystemProperties.get("ro.mi.os.version.incremental");
            } else {
                osIncremental = Build.VERSION.INCREMENTAL;
            }
        }
        return osIncremental;
    }

    private static String osVersionCode;

    private static String osVersionName;

    private static String osIncremental;

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getCpuArch() {
        return getClientProperty("cpu_arch");
    }

    public static String getXmsClientId() {
        return getClientProperty("xms_client_id");
    }

    private static String xmsVersion;

    /**
     * The "" default keeps the cache non-null, so the property is read only on the first call.
     */
    public static String getXmsVersionName() {
        if (xmsVersion != null) {
            return xmsVersion;
        }

        String v = SystemProperties.get("ro.miui.xms.version", "");
        return xmsVersion = v;
    }

    private static String deviceIdentifier;

    /**
     * Calls each lazy getter once so the static caches and client properties are filled before
     * other callers need them. getInternalVersionCode returns a constant and caches nothing.
     */
    public static void preloadDeviceInfo() {
        getLanguage();
        getCountry();
        getCarrier();
        getInternalVersionCode();
        getOsVersionName();
        getResolution();
        getAppRegion();
        getBuildRegion();
        getCpuArch();
        getMcc();
    }

    public static boolean isNotch() {
        return "1".equals(getClientProperty("is_notch"));
    }

    public static String getCotaCarrier() {
        if (cotaCarrier == null) {
            cotaCarrier = SystemProperties.get("persist.sys.cota.carrier");
        }
        return cotaCarrier;
    }

    public static boolean hasRsaFeature() {
        return !TextUtils.isEmpty(getRsaFeature());
    }

    public static String getRsaFeature() {
        if (TextUtils.isEmpty(rsaFeature)) {
            rsaFeature = SystemProperties.get("ro.com.miui.rsa.feature");
        }
        return rsaFeature;
    }

    public static String getCustomizedRegion() {
        if (customizedRegion == null) {
            customizedRegion = SystemProperties.get("ro.miui.customized.region");
        }

        return customizedRegion;
    }

    /**
     * Returns -1 when no first-launch time has been stored, and otherwise whole days, rounded down
     * and never negative.
     */
    public static int getDaysSinceFirstLaunch() {
        long firstTime = getFirstLaunchTime();

        if (firstTime == -1) return -1;

        long deltaTime = Math.max(0, System.currentTimeMillis() - firstTime);
        return (int) (deltaTime / (1000L * 60 * 60 * 24));
    }

    public static long getFirstLaunchTime() {
        return PrefUtils.getLongWithDefault("first_launch_time", -1L);
    }

    /**
     * Replaces both locale caches, so getLanguage and getCountry follow a configuration change
     * instead of the default locale read at first use.
     */
    public static void updateLocale(Configuration config) {
        language = config.locale.getLanguage();
        country = config.locale.getCountry();
    }

    /**
     * On each system-info change the region is re-read from the system property, replacing any
     * value set by updateRegion. App names and the redirect update-page state are then reset. The
     * region passed to the listener is not used.
     */
    public static void registerSystemInfoListener() {
        SystemInfoMonitor.addListener(new SystemInfoMonitor.OnSystemInfoChangedListener() {
            @Override
            public void onChanged(String region) {
                DeviceInfo.loadRegion();
                AppNameUtils.reset();
                RedirectTrafficManager.Companion.getInstance().resetUpdatePageState();
            }
        });
    }

    /**
     * Volatile because updateLocale can replace it while getCountry is reading it.
     */
    private static volatile String country;
}
