/*
 * Update request for one AppInfo whose default response is an UpdateResponseBean built from that
 * same AppInfo.
 */
package com.xiaomi.mipicks.openstore.core.bean.update

import com.xiaomi.mipicks.openstore.core.bean.AppInfo

class UpdateRequestBean(
    val appInfo: AppInfo,
    val isCacheTask: Boolean = false
) :
    UpdateRequestBaseBean<UpdateResponseBean>(UpdateResponseBean(appInfo)) {

}
