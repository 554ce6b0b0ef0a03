/*
 * Debug row whose value is a package name. Editing it tries to enqueue that app's download through
 * InstallChecker, and the copy action removes the package from a stored debug set. After a
 * successful enqueue, two listeners report download progress and final status as toasts. One
 * progress listener instance is shared by every download started from this view, and its threshold
 * resets only when a status of 8 or higher arrives. saveConfig sends a blank value to the delete
 * path and rejects any other edit.
 */
package com.xiaomi.market.ui.debug

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import app.compat2.ActivityManagerCompat
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.DownloadProgress
import com.xiaomi.market.downloadinstall.ProgressManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.ui.ActivityHost
import com.xiaomi.market.ui.InstallChecker
import com.xiaomi.market.ui.KeyValueItem
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.mipicks.platform.BaseApp

class DownloadTestTextView(context: Context?, attrs: AttributeSet?) : DebugBaseParamsTextView(context, attrs) {

    /**
     * Instead of opening an editor, this looks up the AppInfo for the row's value and tries to
     * enqueue it at once.
     */
    override fun showEditDialog(view: View, model: KeyValueItem) {
        val appInfo = AppInfo.getByPackageName(model.getValue())
        if (appInfo != null){
            var refInfo = RefInfo.EMPTY_REF
            val activity = ActivityManagerCompat.findActivity(context)
            if (!InstallChecker.checkInstallWithCallback(
                    appInfo,
                    refInfo,
                    activity as ActivityHost
                )
            ){
                // After a failed enqueue, the cause is guessed in order: already installed, then
                // task already running, else a generic failure.
                if (LocalAppManager.getInstance().isInstalled(appInfo.packageName)){
                    BaseApp.showToastMessage("app installed", Toast.LENGTH_SHORT)
                }else if (InstallChecker.isAppDownloadInProgress(appInfo)){
                    BaseApp.showToastMessage("task exist", Toast.LENGTH_SHORT)
                }else{
                    BaseApp.showToastMessage("enqueue failed", Toast.LENGTH_SHORT)
                }
            }else{
                BaseApp.showToastMessage("enqueue success", Toast.LENGTH_SHORT)
                // The listener fields are reused, so repeated enqueues register the same
                // instances.
                appInfo.addUpdateListener(statusListener, false)
                ProgressManager.addListener(appInfo.packageName, progressListener)
            }
        }else{
            BaseApp.showToastMessage("app not exist", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Property initializers run during construction, so both listeners exist before any click.
     */
    private val progressListener = DownloadProgressListener(context)
    private val statusListener = StatusListener()


    private class DownloadProgressListener(private val context: Context?): ProgressManager.ProgressListener{
        private var lastProgress = 0
        override fun onProgressChanged(packageName: String?, progress: DownloadProgress) {
            val activity = ActivityManagerCompat.findActivity(context)
            if (activity == null || activity.isFinishing){
                return
            }
            // A toast appears only when the percent passes the last one shown by more than 5. From
            // 0 the first toast comes at 6 and the next above 11. While the activity is gone,
            // nothing is recorded.
            if (progress.getProgressPercent() > lastProgress + 5){
                lastProgress = progress.getProgressPercent()
                BaseApp.showToastMessage("$packageName  progress $lastProgress", Toast.LENGTH_SHORT)
            }
        }

        override fun onStatusChanged(packageName: String?, status: Int, errorCode: Int) {
            // Statuses 8 and above reset the threshold so the next download reports from 0.
            if (status >= 8){
                lastProgress = 0
            }
        }
    }

    private class StatusListener: AppInfo.AppInfoUpdateListener{
        override fun onStatusUpdate(appInfo: AppInfo?) {
            if (appInfo == null){
                return
            }
            // STATUS_NORMAL after an enqueue is reported as a failure. Both this and
            // STATUS_INSTALLED unregister the listener, while other statuses leave it attached.
            // The error code prints as null when no DownloadInstallInfo exists.
            if (appInfo.status == AppInfo.AppStatus.STATUS_NORMAL){
                val downloadInstallInfo = DownloadInstallInfo.getInfo(appInfo.packageName)
                BaseApp.showToastMessage("${appInfo.packageName} download failed!ErrorCode ${downloadInstallInfo?.errorCodeValue}", Toast.LENGTH_SHORT)
                appInfo.removeUpdateListener(this)
            }else if (appInfo.status == AppInfo.AppStatus.STATUS_INSTALLED){
                BaseApp.showToastMessage("${appInfo.packageName} installed success", Toast.LENGTH_SHORT)
                appInfo.removeUpdateListener(this)
            }
        }

        override fun onContentUpdate(appInfo: AppInfo?) {

        }
    }

    /**
     * The stored set is copied before removal, because Android's SharedPreferences forbids
     * changing the set getStringSet returns. The row shows deleted and returns true even if the
     * package was not in the set.
     */
    override fun copyValue(view: View, model: KeyValueItem): Boolean {
        val preferences = PrefUtils.getPreferences(PrefUtils.PrefFile.DEBUG_OPTIONS)
        var debugPackageSet = preferences.getStringSet("debug_download_packages", HashSet())
        if (debugPackageSet != null) {
            debugPackageSet = HashSet(debugPackageSet)
            debugPackageSet.remove(model.getValue())
            preferences.edit().putStringSet("debug_download_packages", debugPackageSet).apply()
        }
        valueView.text = "deleted"
        return true
    }

    override fun saveConfig(model: KeyValueItem, key: String, value: String) {
        // Whitespace-only input counts as blank and triggers deletion.
        if(value.trim().isEmpty()){
            copyValue(this,model)
        }else{
            BaseApp.showToastMessage("Can't modify. Only delete support", Toast.LENGTH_SHORT)
        }

    }

}
