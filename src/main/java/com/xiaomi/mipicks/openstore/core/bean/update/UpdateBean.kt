/*
 * Declares the string event names and integer result codes used by the update request and response
 * beans. UpdateResponseBaseBean defaults its code to CODE_SUCCESS (0), and UpdateResponseBean
 * defaults its event to EVENT_UPDATE_APP_DEFAULT.
 */
package com.xiaomi.mipicks.openstore.core.bean.update

const val EVENT_UPDATE_APP_DEFAULT = "EVENT_UPDATE_APP_DEFAULT"
const val EVENT_DOWNLOAD = "EVENT_DOWNLOAD"
const val EVENT_INSTALL = "EVENT_INSTALL"
const val EVENT_LOCAL_CHECK = "EVENT_LOCAL_CHECK"
const val CODE_IS_LATEST_VERSION = 1
const val CODE_IS_LATEST_VERSION_CLOUD = 2
const val CODE_IS_MIUI_APP = 100
const val UN_ILLEGAL_APP_INFO = 101
const val UN_INSTALLED_APP = 102
const val CODE_IS_USER_DISABLE = 103
const val CODE_UNAVAILABLE_WHITE_LIST = 104
const val CODE_DOWNLOAD_FAILED = 202
const val UN_LOCAL_APP = 200
const val UN_UPDATE_LIMIT_TIMES = 201
const val CODE_DOWNLOAD_EXCEPTION = 203
const val CODE_WAITTING_CHARGING = 204
const val CODE_INSTALL_EXCEPTION = 10000
const val CODE_SUCCESS = 0
