/*
 * Handles a failed experience plan upload by logging the failure code and message at debug level.
 */
package com.xiaomi.mipicks.common.privacy

import app.log.Logger

internal object ExperiencePlanUploadFailure : (Int, String) -> Unit {
    override fun invoke(fail: Int, msg: String) {
        Logger.debug(PrivacyUtil.TAG, "Update experience plan finished. fail:$fail  msg: $msg")
    }
}
