/*
 * AB test payload with a nullable searchResultPackageMatchLogic value, null by default.
 */
package com.xiaomi.mipicks.common.ab

class SearchPackageExchangeAb  protected constructor(): BaseAbTest(null) {
    private var searchResultPackageMatchLogic: Int? = null
    companion object{

    }
}
