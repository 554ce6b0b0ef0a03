/*
 * Parameter holder for MINI_CARD_HEIGHT; cardHigh is null until filled.
 */
package com.xiaomi.market.ab

class MiniCardHeightAb : BaseAbTest() {
    private var cardHigh: Int? = null

}
