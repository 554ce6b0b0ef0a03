package com.xiaomi.mipicks.platform.net;

public enum NetworkAccessibility {
    //APP可以访问网络
    ACCESSABLE,

    //网络未连接
    NOT_CONNECTED,

    //网络需要登录的场景
    CAPTIVE_PORTAL,

    //连接网络但无法访问外网
    OTHER_UNACCESSIBLE,

    //不支持的检测
    NOT_SUPPORTED,

    /**
     * Ordinals follow declaration order, so inserting or reordering constants changes ordinal()
     * results.
     */
    UNKNOWN
}
