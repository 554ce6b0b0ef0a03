/*
 * A routing activity that sends an incoming intent on and finishes within onCreate. The agreement
 * screen and the permission notice each take over the intent and stop routing. Launcher or monkey
 * intents and URIs with host "update" open the update page. Other intents are resolved and
 * forwarded unless they resolve back here. The update page is either UpdateAppsActivityInner or a
 * VIEW intent to another package, decided at once or after an asynchronous query. Every launch
 * goes through launchIntent, and startActivityForResult first finishes this activity when it is
 * the root of its new task.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.AppGlobals;
import app.redirect2.RedirectTrafficManager;

import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.MarketLauncher;
import com.xiaomi.market.util.ReflectUtils;
import com.xiaomi.market.util.Statistics;
import com.xiaomi.market.util.UserAgreementUtils;

import java.util.List;

/**
 * Routes incoming intents, mostly to the update page.
 */
public class JoinActivity extends BaseActivity {

    private static final String TAG = "JoinActivity";

    /**
     * Sets MIUI flags on the intent via reflection.
     */
    private void applyMiuiFlags(Intent intent) {
        // Phones return without change; on tablets, setMiuiFlags is called by name through
        // ReflectUtils with a signature built for one int argument and a void result.
        if (!DeviceInfo.isTablet()) {
            return;
        }
        Class[] parameterTypes = {int.class};
        String methodSignature = ReflectUtils.getSignature(void.class, parameterTypes);
        Object[] args = {4};
        ReflectUtils.invokeMethodWithResult(Intent.class, intent, "setMiuiFlags", methodSignature, args);
    }

    /**
     * Builds a VIEW intent aimed at a fixed package, with an update URI that names the ref and
     * where Back should return.
     */
    private Intent buildMipicksIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage("com.xiaomi.mipicks");
        Uri uri = Uri.parse("mimarket://update?ref=com.xiaomi.discover_upgrade_entrance&" +
                "backNeedTaskRoot=true&backUrl=com.android.settings");
        LogUtils.d(TAG, "mipicks update page uri: " + uri.toString());
        intent.setData(uri);
        intent.putExtra("updateFilterType", 1);
        return  intent;
    }

    private void routeIntent() {
        Intent intent = getIntent();
        // Without agreement the original intent goes to the agreement screen with request code 0,
        // and nothing else is launched.
        if (!UserAgreementUtils.isAgreed()) {
            UserAgreementUtils.startAgreementActivityForIntent(this, intent, 0, true);
            return;
        }
        if (tryHandleOnMiui(intent, 0)) {
            return;
        }
        // launcher or monkey entries open the update page
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN) &&
                intent.getCategories() != null && (intent.getCategories().contains(Intent.CATEGORY_LAUNCHER) ||
                intent.getCategories().contains(Intent.CATEGORY_MONKEY))) {
            launchUpdatePage(intent);
            return;
        }

        if (intent.getData() != null && "update".equals(intent.getData().getHost())) {
            launchUpdatePage(intent);
            return;
        }

        // When nothing resolves, only an error is logged; onCreate still finishes the activity.
        List<ResolveInfo> resolveInfos = AppGlobals.getPackageManager().queryIntentActivities(intent, 0);
        if (CollectionUtils.isCollectionEmpty(resolveInfos)) {
            LogUtils.e(TAG, "no activity found to handle intent: " + intent);
            return;
        }

        // The first match is used, and an alias is replaced by its target activity so the
        // comparison below sees the real class.
        String name = resolveInfos.get(0).activityInfo.name;
        if (resolveInfos.get(0).activityInfo.targetActivity != null) {
            name = resolveInfos.get(0).activityInfo.targetActivity;
        }

        // Forwarding an intent that resolves to this activity would start it again, so the update
        // page is shown instead.
        if (name.equals(JoinActivity.class.getCanonicalName())) {
            // the intent resolves back to this activity, show the update page instead
            launchUpdatePage(intent);
            return;
        }

        launchIntent(intent);
    }

    /**
     * Applies the flags, starts the activity, then sends the launch statistics event.
     */
    private void launchIntent(Intent intent) {
        applyMiuiFlags(intent);
        startActivity(intent);
        Statistics.sendAppLaunchEvent();
    }

    private void launchUpdatePage(Intent intent) {
        // When no prompt is needed, the in-app update page is opened directly.
        if (!MarketLauncher.shouldPrompt(AppGlobals.getApplication())) {
            intent.setClass(AppGlobals.getApplication(), UpdateAppsActivityInner.class);
            launchIntent(intent);
            return;
        }
        if (RedirectTrafficManager.Companion.getInstance().isTrafficRedirectSupported()) {
            // A one-element array, so the anonymous listener can replace the intent held by a
            // final local.
            final Intent[] intents = {intent};
            RedirectTrafficManager.Companion.getInstance().queryUpdatePageSupport(new RedirectTrafficManager.Listener() {
                @Override
                public void onResult(boolean supported) {
                    String callingPackage = getCallingPackage();
                    // A call from the same package that buildMipicksIntent targets opens the
                    // in-app page, so the request is not sent back to its caller.
                    if (supported && !"com.xiaomi.mipicks".equals(callingPackage)) {
                        intents[0] = buildMipicksIntent();
                    } else {
                        intents[0].setClass(AppGlobals.getApplication(), UpdateAppsActivityInner.class);
                    }
                    launchIntent(intents[0]);
                }
            });
        } else {
            // The same decision as the callback above, made at once from checkUpdatePageEnabled.
            boolean supported = RedirectTrafficManager.Companion.getInstance().checkUpdatePageEnabled();
            String callingPackage = getCallingPackage();
            if (supported && !"com.xiaomi.mipicks".equals(callingPackage)) {
                intent = buildMipicksIntent();
            } else {
                intent.setClass(AppGlobals.getApplication(), UpdateAppsActivityInner.class);
            }
            launchIntent(intent);
        }
    }


    /**
     * Returns true when the permission notice took over the intent, which ends routing.
     */
    public boolean tryHandleOnMiui(Intent intent, int startForResultRequestCode) {
        if (DeviceInfo.shouldShowPermissionNotice()) {
            UserAgreementUtils.startPermissionNotice(this, intent, startForResultRequestCode, true);
            return true;
        }
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeIntent();
        finish();
    }

    /**
     * Activity.startActivity also calls this method, so every launch here passes through it.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            // the current activity creates a new task
            if (isTaskRoot()) {
                // the current activity is the root of the new task
                finish();
            }
        }
        LogUtils.d(TAG, "launch: " + intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
