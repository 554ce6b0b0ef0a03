/*
 * Maps each download check source to a camel-case name, which toString returns instead of the enum
 * constant's name.
 */
package com.xiaomi.market.service

enum class DownloadCheckSource(private val camelName: String) {
    DOWN_INSTALL_LOCAL("downInstallLocal"),
    DOWN_INSTALL_SERVER_LOCAL("downInstallServerLocal"),
    CONDITION_CHECK_RETRY("conditionCheckRetry"),
    SCREEN_OFF("screenOff");

    override fun toString() = camelName
}
