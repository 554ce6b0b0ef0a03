/*
 * Holds one header parameter: a display value, an optional icon URL or icon resource, a
 * description, and optional tracking data and click callback.
 */
package app.header

data class AppParam(
    val param: String?,
    val icon: String?,
    val iconResId: Int?,
    val desc: String?,
    val errIconResId: Int? = null,
    val needDescMarquee: Boolean = false,
    val trackParams: Map<*, *>? = null,
    val clickHandler: (() -> Unit)? = null,
)
