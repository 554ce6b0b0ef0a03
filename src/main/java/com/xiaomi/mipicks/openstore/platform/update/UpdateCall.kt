/*
 * Handles "updateapp" events by parsing the message JSON into an UpdateRequestBean and running a
 * chain of three steps: local check, then download, then install. Each step reports its code
 * through notifyUpdate, which tracks the result and sends an UpdateResponseBean. A non-zero code
 * ends the chain at that step. The first access of this object registers the TaskManager listener.
 */
package com.xiaomi.mipicks.openstore.platform.update

import app.event.TagEventHandler
import app.logging.Logger
import app.track.TrackParams
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.mipicks.openstore.core.EventMsg
import com.xiaomi.mipicks.openstore.core.bean.AppInfo
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateRequestBean
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateResponseBean
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider
import com.xiaomi.mipicks.openstore.platform.OpenStorePlatformWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UpdateCall: TagEventHandler("updateapp") {
    private val TAG: String = "UpdateCall"

    /**
     * The object initialises on first access, so this registration runs when UpdateCall is first
     * used.
     */
    init {
        OpenUpdateAppListenerManager.registerListener()
    }

    /**
     * This returns "" for every event.
     */
    override fun convert(msg: EventMsg): String {
        return when (msg.event) {
            else -> ""
        }
    }

    /**
     * Parsing happens off the caller's thread. A null parse result dispatches nothing. Only
     * "EVENT_UPDATE_APP_DEFAULT" starts the chain, and it enters at the local check.
     */
    override fun call(msg: EventMsg) {
        AppCoroutineScope.INSTANCE.launch(Dispatchers.IO) {
            val requestBean = MoshiProvider.fromJson(msg.json, UpdateRequestBean::class.java)
            when (msg.event) {
                "EVENT_UPDATE_APP_DEFAULT" -> {
                    requestBean?.let {
                        dispatchEvent("EVENT_LOCAL_CHECK", it)
                    }
                }
                else -> {
                    Logger.error(TAG, "eventName is $msg ")
                }
            }
        }
    }


    /**
     * The check result is reported before branching, so a failed check is still sent as
     * EVENT_LOCAL_CHECK.
     */
    fun checkLocal(requestBean: UpdateRequestBean) {
        val localCheck = LocalCheckApp.check(requestBean.appInfo)
        notifyUpdate(requestBean.appInfo, "EVENT_LOCAL_CHECK", localCheck)
        if (localCheck != 0) {
            return
        }
        dispatchEvent("EVENT_DOWNLOAD", requestBean)
    }


    /**
     * Unknown step names are ignored. "EVENT_UPDATE_APP_DEFAULT" only reports code 0 and does no
     * work.
     */
    fun dispatchEvent(step: String, requestBean: UpdateRequestBean) {
        when (step) {
            "EVENT_LOCAL_CHECK" -> {
                checkLocal(requestBean)
            }
            "EVENT_DOWNLOAD" -> {
                downloadApp(requestBean)
            }
            "EVENT_INSTALL" -> {
                installApp(requestBean)
            }
            "EVENT_UPDATE_APP_DEFAULT" -> {
                notifyUpdate(requestBean.appInfo, "EVENT_UPDATE_APP_DEFAULT", 0)
            }
            else -> {

            }
        }
    }

    fun downloadApp(requestBean: UpdateRequestBean) {
        val downloadApp = OpenDownloadAppManager.downloadApp(requestBean.appInfo)
        // A code of 2 is reported as EVENT_UPDATE_APP_DEFAULT and the chain stops. A code of 0 is
        // reported as EVENT_DOWNLOAD and install follows. Any other code is reported as
        // EVENT_DOWNLOAD and the chain stops.
        val eventName: String = if(downloadApp <= 2 && downloadApp >= 1) {
            // 返回码 1~2 按默认更新事件上报
            "EVENT_UPDATE_APP_DEFAULT"
        } else {
            "EVENT_DOWNLOAD"
        }

        notifyUpdate(requestBean.appInfo, eventName, downloadApp)
        // Only code 0 moves on to install.
        if (downloadApp != 0) {
            return
        }

        dispatchEvent("EVENT_INSTALL", requestBean)
    }

    fun installApp(requestBean: UpdateRequestBean) {
        val appInfo = requestBean.appInfo
        val installApp = OpenInstallAppManager.installApp(appInfo)
        var updateStatus = "EVENT_INSTALL"
        // On success the reported app is the one from the install statuses when present, otherwise
        // the request's app, with EVENT_UPDATE_APP_DEFAULT and code 0. A failure reports
        // EVENT_INSTALL with the install code.
        if (installApp == 0) {
            val updateAppInfo = OpenInstallAppManager.getInstallStatuses()?.get(appInfo.packageName)
            updateStatus = "EVENT_UPDATE_APP_DEFAULT"
            notifyUpdate(updateAppInfo?.appInfo ?: appInfo, updateStatus, installApp)
        } else {

            notifyUpdate(appInfo, updateStatus, installApp)
        }

    }

    /**
     * Every step's result passes through here. It is logged at error level, tracked, then sent.
     */
    fun notifyUpdate(app: AppInfo, event: String, code: Int) {
        val response = UpdateResponseBean(app, event, code)
        Logger.error(TAG,"notifyUpdateApp : event:" + event + " : code:" + code + " name:" + app.packageName)
        trackUpdate(app, event, code)
        OpenStorePlatformWrapper.sendResponse(response)
    }

    /**
     * versionCode is tracked as the old version and targetVersion as the new one.
     */
    fun trackUpdate(app: AppInfo, event: String, errorCode: Int) {
        val params = TrackParams.newInstance()
        params.put("package_name", app.packageName)
        params.put("old_version_code", app.versionCode)
        params.put("version_code", app.targetVersion)
        params.put("event_id", event)
        params.put("response_code", errorCode)
        TrackUtils.trackDev("dev_ipc_update_third_app", params)
    }


}
