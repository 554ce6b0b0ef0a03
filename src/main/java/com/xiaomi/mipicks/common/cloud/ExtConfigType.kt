/*
 * Lists extra cloud config sections, each paired with a string name such as pointMallConfig for
 * POINT_MALL.
 */
package com.xiaomi.mipicks.common.cloud

enum class ExtConfigType(private val value: String) {
    FIRST_LAUNCH("switchConfig"), //首次启动控制开关
    POINT_MALL("pointMallConfig"), //积分相关配置
    LAUNCHER_GUIDE("desktopGuideConfig"), //添加桌面引导配置
    NOTIFICATION_BUTTON_STYLE("notificationUpdateButtonStyle"), //通知栏更新按钮样式
    APP_CHOOSER_STYLE("appChooserStyle"), // 选择应用样式
    RESIDENT_ACTIVE_NOTIFICATION_CONFIG("residentActivationNotificationConfig"), // 常驻激活通知配置
    CHAT_ENTRANCE_CONFIG("presetWordConfig"), // 聊天入口预设词
    LAYER_UPDATE_CONFIG("layeredUpdate"), // 分层更新配置
    CONCAT_METHOD_CONFIG("contactConf"), // 联系方式配置
    COMMON_STYLE_CONFIG("commonStyle"),
}
