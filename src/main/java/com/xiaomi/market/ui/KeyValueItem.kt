package com.xiaomi.market.ui

import binding.BindableItem

class KeyValueItem(private var key: String, private var value: String, private val layoutId: Int) : BindableItem, Comparable<KeyValueItem> {

    override fun getLayoutId(): Int = layoutId

    /**
     * Ordering uses only the key; layoutId and value play no part.
     */
    override fun compareTo(other: KeyValueItem): Int {
        return key.compareTo(other.key)
    }

    fun getKey(): String = key
    fun getValue(): String = value
    fun setValue(value: String) {
        this.value = value
    }
}
