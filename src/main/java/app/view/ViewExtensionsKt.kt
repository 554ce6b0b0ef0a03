/*
 * Inflates a layout with this group's context and layout params, unattached.
 */
package app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * inflate from group
 */
fun ViewGroup.inflateItemView(layoutResId: Int): View {
    return LayoutInflater.from(this.context).inflate(layoutResId, this, false)
}
