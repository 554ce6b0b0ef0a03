/*
 * Two notification kinds, each holding a private integer code.
 */
package com.xiaomi.mipicks.baseui.widget.notification

enum class NotificationType(private val value: Int) {
    NORMAL(0), RESIDENT(1);
}
