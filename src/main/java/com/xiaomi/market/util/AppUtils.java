/*
 * Static helpers shared across the app: checking and parsing intents, starting activities with or
 * without custom animations, building deep-link intents for an app-details screen, starting an
 * external store's update service, and reading device, network, power and permission state. Two
 * kinds of mutable state are shared. The public static debug flags are set at class load and can
 * be recomputed by initDebugFlags. The launcherCheckResult cache is filled on the first
 * isMiPicksInstalled call. Detail links run from startActivityWithRef through
 * buildDetailsIntentById or buildDetailsIntentByPackage into buildDetailsIntent, which builds the
 * query string and can return null.
 */
package com.xiaomi.market.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.xiaomi.discover.R;
import app.AppGlobals;
import app.battery.BatteryMonitor;
import app.compat2.ConnectivityCompat;
import app.compat2.SecureSettingsCompat;
import app.compat2.SystemSettingsCompat;
import app.compat2.UserIdHelper;
import config.DebugObject;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.SettingPreferenceFragment;
import com.xiaomi.market.ui.UpdateAppsActivityInner;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AppUtils {
    /**
     * Read from a debug preference when the class loads; initDebugFlags overwrites it only on its
     * marker-file branch, using whether the connection marker file exists.
     */
    public static boolean debugConnection = SettingPreferenceFragment.isDebugPrefEnabled("debug_connection");
    public static boolean skipSignCheck = false;
    /**
     * Starts false. Set only by initDebugFlags, and ANDed with the staging-mode preference in
     * isDebugSettingEnabled.
     */
    public static boolean isStaging;
    /**
     * This flag, enableBindCheckUpdateService, skipSignCheck and showForceAndUpdate are refreshed
     * only when initDebugFlags finds isStaging true; otherwise they keep their previous values.
     */
    public static boolean disableApiEncrypt;

    /**
     * Read once when the class loads; initDebugFlags never changes it.
     */
    public static boolean alwaysRunOneShot = SettingPreferenceFragment.isDebugPrefEnabled("always_run_one_shot");

    public static boolean enableBindCheckUpdateService;

    public static boolean unusedFlag = false;
    public static boolean showForceAndUpdate = false;

    // Lazy cached result of the MI Picks home activity installation check.
    private static AtomicBoolean launcherCheckResult = null;

    /**
     * Reading any extra forces the extras bundle to unparcel, so an extra whose class cannot be
     * loaded surfaces here as BadParcelableException. The intent is then reported invalid instead
     * of failing later. The "title" value itself is discarded.
     */
    public static boolean isValidIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            intent.getStringExtra("title");
            return true;
        } catch (BadParcelableException e) {
            LogUtils.w("Utils", e.getMessage(), (Throwable) e);
            return false;
        }
    }

    public static boolean isSecondUser() {
        // The secure setting is read for UserIdHelper.userId, with UserIdHelper.defaultValue as
        // the fallback. When the setting is absent, the result depends on whether the current user
        // id equals that fallback.
        int secondUserId = SecureSettingsCompat.getSecureIntForUser("second_user_id", UserIdHelper.defaultValue, UserIdHelper.userId);
        return UserIdHelper.getUserId() == secondUserId;
    }

    public static boolean isSpecialDevice() {
        // The device name is lowercased first, so "Rosy" matches "rosy"; a match on any of the
        // four names or the Constants check is enough.
        return StringUtils.isEqualToAny(DeviceInfo.getDevice().toLowerCase(), "cactus", "cereus", "riva", "rosy") || Constants.DeviceChecks.isSpecialDevice();
    }

    public static boolean isRegionEs() {
        // equals is called on the returned region itself, so a null region throws here instead of
        // yielding false.
        return DeviceInfo.getAppRegion().equals("ES");
    }

    /**
     * Returns null for null or empty input and for malformed URIs, so callers must null-check.
     * URI_INTENT_SCHEME accepts the "intent:...#Intent;...;end" form as well as plain URIs.
     */
    public static Intent parseIntentUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            LogUtils.warning("Utils", "parse intent failed : " + e.toString());
            return null;
        }
    }

    public static void startActivityWithAnim(Context context, Intent intent, int enterAnimId, int exitAnimId) {
        if (context == null || intent == null) {
            LogUtils.errorMessage("Utils", "[startActivityWithAnim] : illegal arguments");
            return;
        }
        // On OS versions whose name starts with "V12", either default open or close animation
        // clears both ids to -1, which sends the call down the plain startActivity branch. For
        // example, enterAnimId = activity_open_enter on "V12.5" gives a launch with no custom
        // animation.
        if (DeviceInfo.getOsVersionName().startsWith("V12") && (enterAnimId == R.anim.activity_open_enter || exitAnimId == R.anim.activity_close_exit)) {
            enterAnimId = -1;
            exitAnimId = -1;
        }
        // A negative id on either side disables custom animation for both. Launch exceptions are
        // not caught here and reach the caller.
        if (enterAnimId < 0 || exitAnimId < 0) {
            context.startActivity(intent);
        } else {
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(AppGlobals.getApplication(), enterAnimId, exitAnimId).toBundle());
        }
    }

    public static void startActivityWithRef(Context context, String appId, String packageName, RefInfo refInfo, boolean startDownload) {
        Intent intent;
        // A non-empty appId wins over packageName. The built intent carries
        // FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can be used. Launch failures are
        // printed and swallowed.
        if (TextUtils.isEmpty(appId)) {
            intent = buildDetailsIntentByPackage(packageName, refInfo, startDownload);
        } else {
            intent = buildDetailsIntentById(appId, refInfo, startDownload);
        }
        // Null when startDownload is requested but no AppInfo was found for the id or package.
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent, makeOpenAnimationOptions().toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openHomeWithRef(Context context, String url) {
        Intent intent = new Intent();
        // A null or empty url falls back to the home deep link; the fixed ref parameter is
        // appended in both cases. Launch failures are only logged.
        if (TextUtils.isEmpty(url)) {
            url = "mimarket://home";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ref", "com.xiaomi.discover_upgrade");
        intent.setData(Uri.parse(UriUtils.appendParams(url, params)));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.errorMessage("Utils", e.toString());
        }
    }

    public static void startMiPicksUpdateList(Context context) {
        Uri uri = Uri.parse("mimarket://update?back=true&pageRef=com.xiaomi.discover_upgrade_banner");
        LogUtils.debug("Utils", "start update list of mipicks: " + uri.toString());
        // Launch exceptions are not caught, so the caller sees a failure to resolve the URI.
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    public static String trimWhitespace(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int length = str.length();
        int index = 0;
        while (index < length && ((str.charAt(index) <= ' ' || Character.isWhitespace(str.charAt(index))) || "\u00a0\u2007\u202f".indexOf(str.charAt(index)) != -1)) {
            index++;
        }
        // This loop stops at index, so the end never crosses the start when the whole string is
        // whitespace.
        while (length > index && ((str.charAt(length - 1) <= ' ' || Character.isWhitespace(str.charAt(length - 1))) || "\u00a0\u2007\u202f".indexOf(str.charAt(length - 1)) != -1)) {
            length--;
        }
        return index >= length ? "" : str.substring(index, length);
    }

    public static boolean tryOpenGooglePlayLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!"play.google.com".equals(Uri.parse(url).getHost()) && !url.contains("market://details")) {
            return false;
        }
        Intent intent = parseIntentUri(url);
        if (intent == null) {
            return false;
        }
        // Pins the parsed intent to the store package before PkgUtils.resolveBrowserIntent adjusts
        // it.
        intent.setPackage("com.android.vending");
        Intent resolve = PkgUtils.resolveBrowserIntent(intent);
        try {
            if (!(context instanceof Activity)) {
                // FLAG_ACTIVITY_NEW_TASK is required when starting from a context that is not an
                // Activity.
                resolve.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(resolve);
            // True means only that startActivity did not throw. Any exception, including one from
            // the resolved intent, gives false.
            return true;
        } catch (Exception e) {
            LogUtils.w("Utils", e.getMessage(), (Throwable) e);
            return false;
        }
    }

    public static boolean isDebugSettingEnabled() {
        // Needs both a non-zero staging-mode preference and the isStaging flag set by
        // initDebugFlags.
        return SettingsUtils.isStagingModeEnabled() && isStaging;
    }

    public static boolean hasPermission(String permission, String packageName) {
        // True only when both strings are non-empty and checkPermission returns 0, which is
        // PackageManager.PERMISSION_GRANTED.
        return (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(permission) || AppGlobals.getApplication().getPackageManager().checkPermission(permission, packageName) != 0) ? false : true;
    }

    public static void startUpdateService(Context context, String updateSource) {
        // Skipped on low-RAM devices and when the launcher check finds no store activity. The
        // source is prefixed, so "manual" is sent as "discover-manual". Start failures are
        // printed, not rethrown.
        if (!DeviceInfo.isLowRamDevice() && isMiPicksInstalled()) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.xiaomi.mipicks", "com.xiaomi.market.data.CheckUpdateService"));
                intent.putExtra("updateSource", "discover-" + updateSource);
                ContextCompat.startForegroundService(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getCallingPackageName() {
        // Binder.getCallingUid returns this process's own uid outside a binder call. A uid shared
        // by several packages yields the first listed, and "unknown_service" is returned when
        // there are none.
        String[] packagesForUid = AppGlobals.getApplication().getPackageManager().getPackagesForUid(Binder.getCallingUid());
        return (packagesForUid == null || packagesForUid.length <= 0) ? "unknown_service" : packagesForUid[0];
    }

    public static Intent createUpdateAppsIntent() {
        Intent intent = new Intent(AppGlobals.getApplication(), UpdateAppsActivityInner.class);
        // CLEAR_TOP reuses an existing instance and finishes activities above it. No NEW_TASK flag
        // is set, so a caller starting from a non-Activity context must add it.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Every link carries the sender, the pageRef and back=false. Package name and signature are
     * added only when appInfo was found, and ref position and extra params only when refInfo is
     * non-null.
     */
    private static Intent buildDetailsIntent(AppInfo appInfo, RefInfo refInfo, boolean startDownload) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("senderPackageName", "com.xiaomi.discover");
        map.put("pageRef", "com.xiaomi.discover_upgrade");
        map.put("back", String.valueOf(false));
        if (appInfo != null) {
            map.put("packageName", appInfo.packageName);
            map.put("appSignature", appInfo.appSignature);
        }
        if (refInfo != null) {
            map.put("refPosition", String.valueOf(refInfo.getRefPosition()));
            map.put("extra_query_params", refInfo.getExtraParamsJSONString());
        }
        if (startDownload) {
            // A download cannot be requested without an app record, so null is returned even
            // though the map is already partly filled.
            if (appInfo == null) {
                return null;
            }
            map.put("startDownload", String.valueOf(true));
            map.put("appClientId", "YOUR_APP_CLIENT_ID");
            map.put("nonce", appInfo.nonce);
        }
        // UriUtils.appendParams adds the map entries to the details URI base.
        String detailsUri = UriUtils.appendParams("mimarket://details?", map);
        LogUtils.debug("Utils", detailsUri);
        Intent intent = new Intent();
        intent.setData(Uri.parse(detailsUri));
        // setFlags replaces any existing flags with NEW_TASK plus CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent buildDetailsIntentById(String appId, RefInfo refInfo, boolean startDownload) {
        // A failed lookup passes null through, which gives an intent without package fields, or
        // null when startDownload is set.
        return buildDetailsIntent(AppInfo.get(appId), refInfo, startDownload);
    }

    public static Intent buildDetailsIntentByPackage(String packageName, RefInfo refInfo, boolean startDownload) {
        return buildDetailsIntent(AppInfo.getByPackageName(packageName), refInfo, startDownload);
    }

    public static ActivityOptions makeOpenAnimationOptions() {
        // These are the same default open animations that startActivityWithAnim suppresses on
        // "V12"; startActivityWithRef uses them with no version check.
        return ActivityOptions.makeCustomAnimation(AppGlobals.getApplication(), R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    public static int getNetworkState() {
        return ConnectivityCompat.getNetworkClass();
    }

    public static com.xiaomi.mipicks.platform.net.NetworkType getNetworkType() {
        return ConnectivityCompat.getNetworkType();
    }

    public static String getUpdateOwner(String packageName) {
        // Only API 34 and above expose an update owner. Older releases return null, and lookup
        // failures, such as a package that is not installed, are logged and also give null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                return AppGlobals.getPackageManager().getInstallSourceInfo(packageName).getUpdateOwnerPackageName();
            } catch (Exception e) {
                LogUtils.errorMessage("Utils", e.getMessage());
            }
        }
        return null;
    }

    public static Intent createPackageInstalledIntent(String packageName) {
        Intent intent = new Intent("miui.intent.action.PACKAGE_INSTALLED");
        intent.putExtra("package", packageName);
        // MULTIPLE_TASK together with NEW_TASK lets each start open a separate task instead of
        // reusing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    public static int getStatusBarHeight() {
        Resources resources = AppGlobals.getApplication().getResources();
        // The framework dimension is looked up by name. getIdentifier returns 0 when it is
        // missing, in which case the height is reported as 0.
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean isCompatibleSignature(String first, String second) {
        return false;
    }

    public static boolean isUpdateAllowed() {
        // Same result as isAutoUpdateAllowed: any network connection.
        return isAutoUpdateAllowed();
    }

    public static Object getSystemServiceByName(String name) {
        return AppGlobals.getApplication().getSystemService(name);
    }

    public static void initDebugFlags() {
        // Order matters. A feature flag forces staging. Otherwise, if debug checking was enabled,
        // marker files decide isStaging and debugConnection. Only then are the staging-only
        // preferences read.
        if (FeatureFlags2.isEnabled()) {
            isStaging = true;
            DebugObject.getInstance();
        }
        // The marker-file branch runs only when staging was not already forced, so a forced
        // staging keeps the debugConnection value read at class load.
        if (!isStaging && SettingsUtils.shouldCheckDebug()) {
            File dir = FileUtils.getExternalDir();
            isStaging = new File(dir, "market_staging").exists();
            debugConnection = new File(dir, "market_staging_conn").exists();
        }
        if (isStaging) {
            LogUtils.enabled = true;
            disableApiEncrypt = SettingPreferenceFragment.isDebugPrefEnabled("disable_api_encrypt");
            enableBindCheckUpdateService = SettingPreferenceFragment.isDebugPrefEnabled("pref_key_enable_bind_check_update_service");
            skipSignCheck = SettingPreferenceFragment.isDebugPrefEnabled("debug_skip_sign_check");
            showForceAndUpdate = SettingPreferenceFragment.isDebugPrefEnabled("debug_show_force_and_update");
        }
        // AppFlags is notified on every call, whatever the outcome.
        AppFlags.onDebugFlagsRead();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Only NameNotFoundException is mapped to false; other exceptions from the package manager
        // reach the caller.
        try {
            context.getPackageManager().getPackageInfo(packageName, 16384);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLargeFontScale() {
        Configuration config = AppGlobals.getResources().getConfiguration();
        // A scale of 1.2 or more counts as large: 1.15 gives false and 1.3 gives true.
        return config.fontScale >= 1.2f;
    }

    public static boolean isAutoUpdateAllowed() {
        // Any connection is enough here, metered or not.
        return ConnectivityCompat.isNetworkConnected();
    }

    public static boolean isSilentInstallAllowed() {
        return ConnectivityCompat.isUnmeteredNetwork();
    }

    public static boolean isCompatibilityMode() {
        // Reports only whether the current network is metered.
        return ConnectivityCompat.isMeteredNetwork();
    }

    /**
     * The first call queries launcher activities restricted to the store package and caches the
     * result for the life of the process. A match caches true. No match or any exception caches
     * false. Installs or removals after the first call are therefore not seen.
     */
    public static boolean isMiPicksInstalled() {
        if (launcherCheckResult == null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage("com.xiaomi.mipicks");
            try {
                Iterator iterator = AppGlobals.getApplication().getPackageManager().queryIntentActivities(intent, 0).iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    } else if (((ResolveInfo) iterator.next()).activityInfo.packageName.equals("com.xiaomi.mipicks")) {
                        launcherCheckResult = new AtomicBoolean(true);
                        break;
                    }
                }
            } catch (Exception exception) {
            }
            if (launcherCheckResult == null) {
                launcherCheckResult = new AtomicBoolean(false);
            }
        }
        return launcherCheckResult.get();
    }

    public static boolean isPowerSaveModeOpen() {
        // A missing setting reads as 0, so power save counts as on only when the value is exactly
        // 1.
        return SystemSettingsCompat.getSystemInt("POWER_SAVE_MODE_OPEN", 0) == 1;
    }

    public static boolean isPowerSaveWithoutCharging() {
        // True only when power save is on and the battery is not charging.
        return isPowerSaveModeOpen() && !BatteryMonitor.isCharging();
    }

    public static boolean isScreenOff() {
        // Any failure, such as a missing service, reports the screen as on (false).
        try {
            return !((PowerManager) AppUtils.getSystemServiceByName(Context.POWER_SERVICE)).isScreenOn();
        } catch (Exception e) {
            return false;
        }
    }
}
