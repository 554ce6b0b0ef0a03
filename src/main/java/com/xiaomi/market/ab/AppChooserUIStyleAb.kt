/*
 * Parameter holder for APP_CHOOSER_UI_STYLE; both style fields default to 0.
 */
package com.xiaomi.market.ab

class AppChooserUIStyleAb : BaseAbTest() {

    private var appChooserUIStyle = 0

    private var defaultMarketUIStyle = 0

    companion object
}
