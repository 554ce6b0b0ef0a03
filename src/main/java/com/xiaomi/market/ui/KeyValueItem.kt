package com.xiaomi.market.ui

import sortable.SortableItem

class KeyValueItem(private var key: String, private var value: String, private val sortOrder: Int) : SortableItem, Comparable<KeyValueItem> {

    override fun getSortOrder(): Int = sortOrder

    /**
     * Ordering uses only the key. sortOrder and value play no part, so this order can differ from
     * getSortOrder.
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
