/*
 * Launch helpers for store pages. shouldPrompt decides, once per process, whether a mimarket
 * update link resolves to an activity. openDetailsWithSource records a stats event and then opens
 * a package's details page in the Play Store app.
 */
package com.xiaomi.market.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import app.AppGlobals
import stats.StatsReporter
import java.util.concurrent.atomic.AtomicBoolean

object MarketLauncher {
    @JvmStatic
    fun hasServiceFor(intent: Intent?): Boolean {
        val pm: PackageManager = AppGlobals.getPackageManager()
        // The intent is force-unwrapped, so a null intent throws here.
        return pm.queryIntentServices(intent!!, 0).size > 0
    }

    /**
     * Stays null until shouldPrompt first gets past the channel test and runs its check. After
     * that it holds the cached answer.
     */
    private var promptShown: AtomicBoolean? = null

    @JvmStatic
    fun shouldPrompt(context: Context): Boolean {
        // Supported channel-and-region installs never prompt. This test runs on every call, before
        // the cache is consulted.
        if (ChannelUtils.isSupported(context)) {
            return false
        }

        if (promptShown == null) {
            val uri =
                Uri.parse("mimarket://update?ref=com.xiaomi.discover_upgrade")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            var result = false
            try {
                val activities: MutableList<ResolveInfo> =
                    context.packageManager.queryIntentActivities(intent, 0)
                result = activities.isNotEmpty()
            } catch (ignored: Exception) {
            }
            promptShown = AtomicBoolean(result)
        }
        return promptShown!!.get()
    }

    @JvmStatic
    fun openDetails(context: Context?, packageName: String?) {
        openDetailsWithSource(context, packageName, "discover")
    }

    @JvmStatic
    fun openDetailsWithSource(context: Context?, packageName: String?, source: String) {
        if (context == null || packageName.isNullOrEmpty()) {
            return
        }

        // The event is recorded before the launch, so it is counted even if startActivity then
        // fails.
        StatsReporter.trackOpenDetails(packageName, source)

        try {
            val url = UriUtils.appendQueryParam(
                "https://play.google.com/store/apps/details",
                "id",
                packageName
            )
            val intent = Intent(Intent.ACTION_VIEW)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.data = Uri.parse(url)
            // Restricting the intent to the Play Store package means that, when that app is
            // absent, the launch fails and is swallowed below instead of falling back to a
            // browser.
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }
}
