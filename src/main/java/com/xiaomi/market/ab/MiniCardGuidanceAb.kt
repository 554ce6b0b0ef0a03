/*
 * Parameter holder for MINI_CARD_GUIDANCE_STYLE; newCard defaults to 0.
 */
package com.xiaomi.market.ab

class MiniCardGuidanceAb : BaseAbTest() {

    private var newCard = 0

    companion object
}
