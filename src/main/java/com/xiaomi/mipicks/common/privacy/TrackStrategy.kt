/*
 * Tracking privacy strategy whose enabled state comes straight from
 * PrivacySettings.isTrackEnabled, holding whitelists of action names and ref names.
 */
package com.xiaomi.mipicks.common.privacy

import settings.PrivacySettings

class TrackStrategy : PrivacyStrategy {

    override fun isEnabled(): Boolean {
        return PrivacySettings.isTrackEnabled()
    }


    private val actionWhiteList = arrayListOf(
        "download_install",
        "activate"
    )
    private val refWhiteList = arrayListOf(
        "marketDownloadService"
    )
}
