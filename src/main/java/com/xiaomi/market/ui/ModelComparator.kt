/*
 * Orders DebugBaseParamsModel items by key; any other argument type fails the cast.
 */
package com.xiaomi.market.ui

class ModelComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?)= compareValues(
            (o1 as DebugBaseParamsModel).key,
            (o2 as DebugBaseParamsModel).key
        )
}
