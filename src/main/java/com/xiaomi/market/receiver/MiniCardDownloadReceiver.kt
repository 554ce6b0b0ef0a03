/*
 * Handles four mini card broadcast actions, matched by string, on a background thread; onReceive
 * itself only logs. A destroy event with a packageName cancels that package's task if the package
 * is installed, and otherwise initializes the self engine. Pause and resume both pass 5 to
 * TaskManager. A package-canceled event cancels the named package's task. Actions not listed are
 * ignored.
 */
package com.xiaomi.market.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.download.SelfEngineUtils
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.TaskManager
import com.xiaomi.market.ui.minicard.data.MiniCardHelper
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.ThreadUtils

/**
 * 接收小卡片下载相关的广播事件
 */
class MiniCardDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Intents without an action are dropped before logging or any background work.
        val action = intent.action ?: return
        LogUtils.debug(
            "MiniCardHelper",
            "receive $action isMiniCardProcess-${MiniCardHelper.isEnabled()}"
        )
        // The intent and context are captured by the Runnable and read later on the background
        // thread.
        ThreadUtils.runInBackground(Runnable {
            when (action) {
                "com.xiaomi.market.action.MINICARD_ACTIVITY_DESTROY" -> {
                    //miniCard destroy时取消下载
                    val packageName = intent.getStringExtra("packageName")
                    if (packageName != null) {
                        val isInstalled = LocalAppManager.getInstance().isInstalled(packageName)

                        if (isInstalled) {
                            TaskManager.getInstance()
                                .cancelTask(packageName, 10)
                            LogUtils.debug("MiniCardHelper", "cancel in destroy")
                        } else {
                            SelfEngineUtils.init(context)//初始化自研引擎
                        }

                    }
                }
                "com.xiaomi.market.action.MINICARD_PAUSE_DOWNLOAD" -> {
                    TaskManager.getInstance()
                        .pauseAll(5)
                }
                "com.xiaomi.market.action.MINICARD_RESUME_DOWNLOAD" -> {
                    TaskManager.getInstance()
                        .resumePausedByType(5)
                }
                "com.xiaomi.market.action.MINICARD_PACKAGE_CANCELED" -> {
                    val packageName = intent.getStringExtra("packageName")
                    // Without a packageName extra, the cancel broadcast does nothing.
                    if (packageName != null) {
                        TaskManager.getInstance()
                            .cancelTask(packageName, 11)
                    }
                }
            }
        })
    }

    companion object

}
