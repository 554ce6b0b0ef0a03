/*
 * On a successful experience plan upload, logs it and sets the experience_plan_upload_finish
 * preference to true; the response itself is not read.
 */
package com.xiaomi.mipicks.common.privacy

import app.log.Logger
import app.prefs.SharedPrefsHelper
import okhttp3.Response

internal object ExperiencePlanUploadSuccess : (Response) -> Unit {
    override fun invoke(it: Response) {
        Logger.debug(PrivacyUtil.TAG, "Update experience plan finished. success: ")
        SharedPrefsHelper.putBoolean("experience_plan_upload_finish", true)
    }
}
