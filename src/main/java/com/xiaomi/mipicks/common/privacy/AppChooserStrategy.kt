/*
 * Privacy strategy whose isEnabled reads PrivacySettings config, returns false, and keeps a URL
 * scheme whitelist.
 */
package com.xiaomi.mipicks.common.privacy

import settings.PrivacySettings

class AppChooserStrategy : PrivacyStrategy {

    override fun isEnabled(): Boolean {
        PrivacySettings.getConfig()
        return false
    }

    private val schemeWhiteList = arrayListOf(
        "mimarket",
        "https"
    )

}
