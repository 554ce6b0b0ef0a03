/*
 * Parameter holder for MINI_CARD_IMMERSE_STYLE; backColor defaults to 0.
 */
package com.xiaomi.market.ab

class MiniCardImmerseAb : BaseAbTest() {
    private var backColor = 0
}
