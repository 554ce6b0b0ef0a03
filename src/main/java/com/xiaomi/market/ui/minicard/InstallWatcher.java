/*
 * Closes the mini card when the package it shows is installed, but only if the card was opened
 * with finishWhenInstalled.
 */
package com.xiaomi.market.ui.minicard;

import android.text.TextUtils;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.ThreadUtils2;

class InstallWatcher implements LocalAppManager.PackageChangeListener {
    final DetailMiniCardActivity activity;

    InstallWatcher(DetailMiniCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPackageRemoved(String packageName) {
    }

    @Override
    public void onPackageAdded(String packageName) {
        if (activity.refInfo != null &&
                activity.refInfo.getExtraParamAsBoolean("finishWhenInstalled") &&
                TextUtils.equals(packageName, activity.packageName)) {
            // finish is posted to the main thread, where it changes the window background and
            // starts animations.
            ThreadUtils2.runOnMainThread(activity::finish);
        }
    }
}
