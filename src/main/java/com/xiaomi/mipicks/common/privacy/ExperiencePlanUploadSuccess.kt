package com.xiaomi.mipicks.common.privacy

import app.log.Logger
import app.prefs.SharedPrefsHelper
import okhttp3.y_2

internal object ExperiencePlanUploadSuccess : (y_2) -> Unit {
    override fun invoke(it: y_2) {
        Logger.debug(PrivacyUtil.TAG, "Update experience plan finished. success: ")
        // Set on any success callback; the response itself is not examined.
        SharedPrefsHelper.putBoolean("experience_plan_upload_finish", true)
    }
}
