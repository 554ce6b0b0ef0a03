/*
 * A/B test class that keeps one private, nullable style value, which starts as null.
 */
package com.xiaomi.market.ab

class SearchBigCardAb : BaseAbTest() {
    private var UIStyle: Int? = null
}
