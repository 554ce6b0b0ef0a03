/*
 * Update response carrying the AppInfo it answers, with EVENT_UPDATE_APP_DEFAULT and CODE_SUCCESS
 * as defaults.
 */
package com.xiaomi.mipicks.openstore.core.bean.update

import com.xiaomi.mipicks.openstore.core.bean.AppInfo

class UpdateResponseBean(
    val appInfo: AppInfo,
    event: String = EVENT_UPDATE_APP_DEFAULT,
    responseCode: Int = CODE_SUCCESS
) : UpdateResponseBaseBean(event, responseCode) {

}
