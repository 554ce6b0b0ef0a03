/*
 * Declares four picture kinds: icon, banner, poster and other.
 */
package com.xiaomi.mipicks.common.util

enum class PicType {
    ICON,
    BANNER,
    POSTER,
    OTHER
}
