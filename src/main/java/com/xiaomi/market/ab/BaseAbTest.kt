/*
 * Serializable base of the A/B parameter holders, with an optional main key.
 */
package com.xiaomi.market.ab

import java.io.Serializable

abstract class BaseAbTest : Serializable {
    private var mainTestKey: String? = null
}
