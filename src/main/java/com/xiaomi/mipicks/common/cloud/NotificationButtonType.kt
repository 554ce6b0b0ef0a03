/*
 * Three notification update button styles, numbered 0 to 2.
 */
package com.xiaomi.mipicks.common.cloud

enum class NotificationButtonType(private val value: Int) {
    NOTIFICATION_STYLE_ICON_DEFAULT(0), //默认
    NOTIFICATION_STYLE_ICON_GREEN(1), //青绿色
    NOTIFICATION_BUTTON_STYLE(2) //按钮样式
}
