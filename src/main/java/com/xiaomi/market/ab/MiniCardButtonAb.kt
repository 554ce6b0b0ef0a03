/*
 * Parameter holder for MINI_CARD_DOWNLOAD_BUTTON; btnPosition is null by default.
 */
package com.xiaomi.market.ab

class MiniCardButtonAb : BaseAbTest() {
    var btnPosition: Int? =null
        private set
}
