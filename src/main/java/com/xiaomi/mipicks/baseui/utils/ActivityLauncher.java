/*
 * Launches activities from a LandingHost page after stamping the intent with page-tracking extras,
 * landing-page extras and default flags. startActivityWithDefaults fills in extras first, then
 * applyDefaultIntentFlags adds the flags declared by the target activity's IntentFlags annotation.
 * Finally, the host's launchActivity starts the activity.
 */
package com.xiaomi.mipicks.baseui.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mipicks.common.util.ActivityLifecycleTracker;
import com.xiaomi.mipicks.common.util.IntentExtras;
import com.xiaomi.mipicks.platform.BaseApp;

import access.FileAccessChecker;
import flags.IntentFlags;
import landing.LandingHost;
import landing.LandingPageInfo;
import app.locale.LocaleManager;
import app.log.Logger;
import app.reflect4.ReflectUtils;

public abstract class ActivityLauncher {
    private static String logTag = "";

    /**
     * When the calling package equals this app's own package (or both are null, as
     * TextUtils.equals allows), this returns "market_default"; otherwise it returns the caller's
     * package unchanged.
     */
    public static String getCallerPackage(LandingHost callerPage) {
        return TextUtils.equals(BaseApp.getAppPackageName(), callerPage.getCallingPackage()) ? "market_default" : callerPage.getCallingPackage();
    }

    public static void startActivityWithDefaults(LandingHost callerPage, Intent intent, int requestCode, Bundle options) {
        // Each extra is filled only when it is absent or empty, so values the caller already set
        // win over the page's defaults.
        if (TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "pageRef"))) {
            intent.putExtra("pageRef", callerPage.getPageTitle());
        }
        if (TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "sourcePackage"))) {
            intent.putExtra("sourcePackage", callerPage.getPageId());
        }
        if (TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "startFrom"))) {
            intent.putExtra("startFrom", callerPage.getInstanceId());
        }
        // Landing extras are copied only from a live landing-page host, and the cast requires such
        // a host to be an Activity.
        if (LandingPageInfo.isLandingPage(callerPage.getClass()) && ActivityLifecycleTracker.isActivityAlive((Activity) callerPage)) {
            if (TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "landingActivity"))) {
                intent.putExtra("landingActivity", callerPage.getLandingInfo().landingActivity);
            }
            if (TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "landingActivityInstanceId"))) {
                intent.putExtra("landingActivityInstanceId", callerPage.getLandingInfo().landingInstanceId);
            }
            if (TextUtils.isEmpty(IntentExtras.getStringExtra(intent, "landingPage"))) {
                intent.putExtra("landingPage", callerPage.getLandingInfo().landingPage);
            }
        }
        applyDefaultIntentFlags(intent);

        // An explicit starting-window label from the caller is kept; the empty label is forced
        // only when the app locale differs from the system locale.
        if (!intent.hasExtra(":miui:starting_window_label")
                && !LocaleManager.getInstance().isSameAsSystemLocale()) {
            /* 语言和系统不一致的时候，去掉开始图标上的label */
            intent.putExtra(":miui:starting_window_label","");
        }

        // Any launch exception is logged along with the intent and swallowed, so the caller gets
        // no signal that the start failed.
        try {
            callerPage.launchActivity(intent, requestCode, options);
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage() + "" + intent.toString());
        }
    }

    /**
     * Returns early, changing nothing, when the intent opts out, names another package, or
     * resolves to no component. These same exits also skip the mimarket package pinning at the
     * end.
     */
    private static void applyDefaultIntentFlags(Intent intent) {
        if (intent.getBooleanExtra("ignoreDefaultIntentFlag", false)) {
            return;
        }
        String pkgName = intent.getPackage();
        if (pkgName != null && !BaseApp.getAppPackageName().equals(pkgName)) {
            return;
        }
        ComponentName cn = FileAccessChecker.resolveComponent(intent);
        if (cn == null) {
            return;
        }
        // Flags come from the IntentFlags annotation on the resolved target class; a target
        // without that annotation gets no extra flags.
        if (BaseApp.getAppPackageName().equals(cn.getPackageName())) {
            Class<?> targetActivity = ReflectUtils.forName(cn.getClassName());
            IntentFlags defaultFlags = targetActivity.getAnnotation(IntentFlags.class);
            if (defaultFlags != null) {
                intent.addFlags(defaultFlags.value());
            }
        }

        if (intent.getData() != null && "mimarket".equals(intent.getData().getScheme())) {
            intent.setPackage(BaseApp.getAppPackageName());
        }
    }
}
