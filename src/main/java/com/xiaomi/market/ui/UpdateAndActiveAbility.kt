/*
 * Activity reached through a URI that checks a request to update and activate one package, then
 * hands it to UpdateAndActiveSingleService. handleIntent refuses European carrier devices and
 * reads pkgName and deepLink from the query. It requires pkgName to equal targetPackage and to be
 * installed locally. Each outcome is reported as a dev track event whose fail_reason field also
 * carries the success marker. onResume finishes the activity, so it never stays open.
 */
package com.xiaomi.market.ui

import android.content.Intent
import android.net.Uri
import app.AppGlobals
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.service.UpdateAndActiveSingleService
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.Statistics
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.SystemUpdateLog

class UpdateAndActiveAbility : BaseActivity() {
    private val targetPackage = "com.xiaomi.glgm"
    private val logTag = "UpdateAndActiveAbility"
    /**
     * handleIntent's result is ignored; this always returns true.
     */
    override fun initFromIntent(freshened: Boolean): Boolean {
        super.initFromIntent(freshened)
        handleIntent()
        return true
    }

    private fun handleIntent(): Boolean {
        val status = mutableMapOf<String, String>()
        // Every reported status carries the carrier check result under isCooperate.
        status["isCooperate"] = DeviceInfo.isEuropeanCarrier().toString()

        if (DeviceInfo.isEuropeanCarrier()) {
            status["fail_reason"] = "isCooperate"
            reportStatus(status)
            return false
        }

        // A missing URI returns without reporting any status.
        val uri: Uri = intent.data ?: return false
        var deeplink: String? = null
        var pkgName: String? = null
        for (key in uri.queryParameterNames) {
            if ("deepLink" == key) {
                // A deepLink parameter with an empty value is ignored, leaving deeplink null so no
                // deepLink extra is sent.
                val para: String = uri.getQueryParameter(key) ?: continue
                if (!StringUtils.isEmpty(para)) {
                    deeplink = para
                }
            }

            if ("pkgName" == key) {
                pkgName = uri.getQueryParameter(key)
            }
        }

        // True exactly when pkgName is non-null; an empty pkgName still passes here and then fails
        // the targetPackage comparison.
        if (listOfNotNull(pkgName).isNotEmpty()) {
            if (targetPackage != pkgName) {
                status["fail_reason"] = "pkgName invalid,$pkgName"
                reportStatus(status)
                return false
            }
            if (!LocalAppManager.getInstance().hasLocalApp(pkgName!!, true)) {
                status["fail_reason"] = "notInstalled"
                reportStatus(status)
                return false
            }
            // The success marker is written into fail_reason, so this one field records both
            // failures and success.
            status["fail_reason"] = "stepFirstCheckSuccess"
            reportStatus(status)
            val targetIntent = Intent(activity, UpdateAndActiveSingleService::class.java)
            deeplink?.let {
                targetIntent.putExtra("deepLink", deeplink)
            }
            targetIntent.putExtra("pkgName", pkgName)
            AppGlobals.resolveComponent(targetIntent)

        } else {
            status["fail_reason"] = "pkgNameIsNull"
            reportStatus(status)
            SystemUpdateLog.debug(logTag, "pkg is null")
            return false
        }
        return true
    }

    private fun reportStatus(status: Map<String, String>) {
        Statistics.sendDevTrackEvent(status)
    }

    override fun onResume() {
        super.onResume()
        // The activity closes on every resume, whatever handleIntent decided.
        this@UpdateAndActiveAbility.finish()
    }

}
