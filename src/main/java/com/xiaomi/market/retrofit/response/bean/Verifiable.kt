/*
 * Single-check contract: implementations report whether their parsed data is usable.
 */
package com.xiaomi.market.retrofit.response.bean

interface Verifiable {
    fun isValid(): Boolean
}
