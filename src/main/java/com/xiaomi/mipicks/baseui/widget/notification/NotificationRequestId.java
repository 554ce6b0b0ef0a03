/*
 * Lists the notification request sources, giving each a fixed integer id.
 */
package com.xiaomi.mipicks.baseui.widget.notification;

/**
 * 通知栏消息请求id
 */
public enum NotificationRequestId {
    PUSH(1),
    SEARCH_BAR(2),
    APP(3);

    private final int id;

    NotificationRequestId(int id) {
        this.id = id;
    }
}
