/*
 * Holds two A/B test values that anyone can read but only this class can set.
 */
package com.xiaomi.market.ab

class MiniCardSimpleAb : BaseAbTest() {
    var simpleKey: Int = 0
        private set

    var abDownload: String? = null
        private set

    companion object
}
