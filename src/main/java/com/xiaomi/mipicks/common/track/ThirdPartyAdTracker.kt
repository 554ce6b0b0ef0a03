/*
 * Takes ad tracking events and successful responses and routes both into the private recordEvent.
 * A success also calls recordEvent with its defaults. When the debug switch is on, a success also
 * logs the response message and shows a toast.
 */
package com.xiaomi.mipicks.common.track

import com.xiaomi.mipicks.platform.BaseApp
import config.FeatureSwitch
import app.log.Logger
import okhttp3.Response

abstract class ThirdPartyAdTracker {

    fun trackEvent(type: Int, msg: String) {
        recordEvent(type, msg)
    }

    fun onResponse(response: Response) {
        logSuccess(response)
    }


    private fun recordEvent(type: Int = 0, msg: String = "") {
    }

    private fun logSuccess(response: Response) {
        recordEvent()
        if (FeatureSwitch.isDebugEnabled()) {
            Logger.debug(TAG, "<-- success: ${response.message}")
            BaseApp.Utility.showToastMessage("Ad new request result: 200", 1)
        }
    }

    companion object {
        private const val TAG = "ThirdPartyAdTrack"
    }
}
