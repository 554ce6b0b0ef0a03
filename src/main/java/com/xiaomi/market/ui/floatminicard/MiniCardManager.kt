/*
 * Decides whether an app that was just installed, or one installed days ago but not yet opened, is
 * shown as a floating mini card or as an ordinary notification. handleDownloadInstall and
 * notifyUnActiveApps check the cloud config, the overlay permission and the timing, then pass a
 * notification bean to showInstallCard or showInstallRecordCard, which skip a package already on
 * screen. postMiniCard hands off to the main thread, where launchMiniCard builds the bundle and
 * either drives MiniCardFloatWManager directly in the main process or starts FloatMiniService
 * elsewhere. handleDownloadInstall depends on state stored by an earlier prepareForPackage call.
 */
package com.xiaomi.market.ui.floatminicard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.AppGlobals
import com.xiaomi.market.data.ActiveAppManager
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.InstallRecord
import com.xiaomi.market.model.MiniCardConfig
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.model.cloudconfig.CloudConfig
import com.xiaomi.market.ui.PermissionUtils
import com.xiaomi.market.util.NotificationDisplayer
import com.xiaomi.market.util.ProcessUtils2
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.ThreadUtils2

object MiniCardManager {

    /**
     * Set only by prepareForPackage; handleDownloadInstall shows a card only while this equals
     * "minicardNew".
     */
    private var pendingPackage: String? = null
    /**
     * The first not-yet-opened record at the last prepareForPackage call; it keeps its old value
     * when that list is empty.
     */
    private var pendingRecord: InstallRecord? = null

    /**
     * True only when the floating window is attached and already holds this package, so callers do
     * not reopen the same card.
     */
    private fun isShowingPackage(packageName: String): Boolean {
        val manager = MiniCardFloatWManager.getInstance()
        return manager.isAttached() && StringUtils.isEqual(
            manager.getPackageName(), packageName
        )
    }

    private fun showInstallCard(
        context: Context,
        info: DownloadInstallInfo,
        extras: Bundle?
    ) {
        if (isShowingPackage(info.packageName)) {
            return
        }

        val notifyBean = NotificationDisplayer.createBean(info)
        postMiniCard(context, info.packageName, notifyBean, info.refInfo, extras)
    }

    private fun showInstallRecordCard(
        context: Context,
        record: InstallRecord
    ) {
        if (isShowingPackage(record.packageName)) {
            return
        }

        val notifyBean = NotificationDisplayer.createRecordBean(record)
        postMiniCard(context, record.packageName, notifyBean, record.refInfo, null)
    }


    /**
     * Reminds each installed but unopened app at most twice, and skips apps no longer installed.
     * Each stage is marked in refInfo and saved with update(), so later runs skip it.
     */
    @JvmStatic
    fun notifyUnActiveApps(context: Context) {
        val cloudConfig: CloudConfig = CloudConfig.get()
        val miniCardActiveConfig = cloudConfig.getMiniCardActiveConfig(false)
        val installRecords = mutableListOf<InstallRecord>()
        val unActiveApps = InstallRecord.getUnActiveAppsByInstallTime()
        val now = System.currentTimeMillis()
        unActiveApps?.forEach {

            if (!LocalAppManager.getInstance().isInstalled(it.packageName)) {
                return@forEach
            }
            val refPageRef = it.refInfo.getExtraParam("pageRef")
            if (miniCardActiveConfig.isPushActiveEnable(refPageRef, it.packageName)
                //跳过已发过最后一次提醒的
                && !it.refInfo.getExtraParamAsBoolean("notify_record_last")
            ) {
                // The 6-day check (518400000 ms) comes first, so it does not require the first
                // reminder to have been sent. For example, an app installed 7 days ago with no
                // flags gets one reminder, marked last. The 3-day one is 259200000 ms.
                if (now - it.installTime >= 518400000L) {
                    installRecords.add(it)
                    it.refInfo.addExtraParam("notify_record_last", true)
                    it.update()
                } else if (!it.refInfo.getExtraParamAsBoolean("notify_record_first")
                    && now - it.installTime >= 259200000L
                ) {
                    //满3天时记录第一次提醒
                    installRecords.add(it)
                    it.refInfo.addExtraParam("notify_record_first", true)
                    it.update()
                }
            }
        }
        val count = installRecords.size
        // With no overlay permission, every record becomes a notification, including the first.
        for (index in 0 until count) {
            val notifyData = installRecords[index]
            //只有第一条弹卡片，其余显示通知
            if (index == 0 && PermissionUtils.hasOverlayPermission(context)) {
                showInstallRecordCard(context, notifyData)
            } else {
                NotificationDisplayer.show(NotificationDisplayer.createRecordBean(notifyData))
            }
        }
    }


    /**
     * Returns whether the package is the "minicardNew" marker. The cached first record lets
     * handleDownloadInstall check its install time.
     */
    fun prepareForPackage(packageName: String?): Boolean {
        pendingPackage = packageName
        val installRecords = InstallRecord.getUnActiveAppsByInstallTime()
        if (installRecords.size > 0) {
            pendingRecord = installRecords[0]
        }
        return StringUtils.isEqual("minicardNew", pendingPackage)

    }

    fun handleDownloadInstall(
        context: Context,
        info: DownloadInstallInfo
    ) {
        val miniCardActiveConfig = CloudConfig.get().getMiniCardActiveConfig(false)
        val refPageRef = info.refInfo.getExtraParam("pageRef")
        // Any of these falls back to the plain install notification: unknown app, no "minicardNew"
        // from prepareForPackage, config disabled for this pageRef, no overlay permission, or a
        // cached record installed within 60000 ms of now in either direction. With no cached
        // record the time is 0, so the last check passes.
        if (AppInfo.getByPackageName(info.packageName) == null
            || !StringUtils.isEqual("minicardNew", pendingPackage)
            || !miniCardActiveConfig.isActiveEnable(refPageRef, info.packageName)
            || !PermissionUtils.hasOverlayPermission(context)
            || kotlin.math.abs(System.currentTimeMillis() - (pendingRecord?.installTime ?: 0L)) <= 60000
        ) {
            NotificationDisplayer.notifyInstall(info)
            return
        }

        val sourcePackage = info.refInfo.getExtraParam("sourcePackage")
        val isAppBusy = ActiveAppManager.isAppBusy(sourcePackage)
        val bundle = Bundle()
        // A busy source app outside the launcher list gets overlay position 2 and the big card
        // style; otherwise the bundle stays empty and defaults apply.
        if (isAppBusy && !MiniCardConfig.isInLauncherList(sourcePackage)) {
            bundle.putInt("overlayPosition", 2)
            bundle.putString("miniCardStyle", "card_big")
        }
        showInstallCard(context, info, bundle)

    }

    private fun postMiniCard(
        context: Context,
        packageName: String,
        notifyBean: NotificationDisplayer.NotifyDisplayBean,
        refInfo: RefInfo,
        extras: Bundle?
    ) {
        ThreadUtils2.runOnMainThread {
            launchMiniCard(extras, notifyBean, packageName, refInfo, context)
        }
    }

    private fun launchMiniCard(
        extras: Bundle?,
        notifyBean: NotificationDisplayer.NotifyDisplayBean,
        packageName: String,
        refInfo: RefInfo,
        context: Context
    ) {
        // Reuses the caller's extras, so keys set in handleDownloadInstall travel with these.
        val bundle = extras ?: Bundle()
        bundle.putParcelable("mini_card_notify_bean", notifyBean)
        bundle.putString("packageName", packageName)
        bundle.putParcelable("refInfo", refInfo)
        bundle.putBoolean("installNotification", true)
        // isShowingPackage is checked again here because the window may have changed between
        // posting and running. Other processes forward the same extras to FloatMiniService
        // instead.
        if (ProcessUtils2.isMainProcess()) {
            if (!isShowingPackage(packageName)) {
                val intent = Intent()
                intent.putExtras(bundle)
                MiniCardFloatWManager.getInstance().dismiss()
                MiniCardFloatWManager.getInstance().handleIntent(intent)
            }
        } else {
            val targetIntent = Intent(context, FloatMiniService::class.java)
            targetIntent.putExtras(bundle)
            AppGlobals.resolveComponent(targetIntent)
        }

    }
}
