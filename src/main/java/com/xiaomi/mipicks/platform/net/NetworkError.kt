package com.xiaomi.mipicks.platform.net

/**
 * 网络错误码
 */
enum class NetworkError {
    /**
     * 成功
     */
    OK,
    /**
     * 取消
     */
    CANCLE,
    /**
     * 定向
     */
    REDIRECT,
    /**
     * URL错误
     */
    URL_ERROR,
    /**
     * 网络报错
     */
    NETWORK_ERROR,
    /**
     * 认证错误
     */
    AUTH_ERROR,
    /**
     * 客户端错误
     */
    CLIENT_ERROR,
    /**
     * 服务器错误
     */
    SERVER_ERROR,
    /**
     * 结果错误
     */
    RESULT_ERROR,
    /**
     * 未知错误
     */
    UNKNOWN_ERROR,
    /**
     * 使用缓存
     */
    USE_CACHE
}
