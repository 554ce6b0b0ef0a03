/*
 * Serializable holder of a failure reason, monitor types, a report URL, integer and boolean flags,
 * an action type and a card style, each starting null, zero or false.
 */
package com.xiaomi.mipicks.common.data.download

import java.io.Serializable

class AuthResult : Serializable {
    private var failReason: String? = null
    private var monitorTypes: IntArray? = null
    private var reportUrl: String? = null
    private var autoOpenIfInstalled: Int = 0
    private var autoActivate: Int = 0
    private var autoActivateType: Int = 0
    private var allowMonitor = false
    private var actionType: String? = null
    private var cardStyle = 0
}
