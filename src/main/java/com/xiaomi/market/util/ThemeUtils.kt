/*
 * Reads a theme attribute and treats it as true only when its resolved value prints as the string
 * "true".
 */
package com.xiaomi.market.util

import android.content.Context
import android.util.TypedValue

object ThemeUtils {
    @JvmStatic
    fun isAttrTrue(context: Context, attr: Int): Boolean {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        // An attribute that does not resolve leaves the value empty, which coerces to null and so
        // gives false.
        return "true" == typedValue.coerceToString()
    }
}
