/*
 * Open base for update requests, fixing the response type to an UpdateResponseBaseBean subtype.
 */
package com.xiaomi.mipicks.openstore.core.bean.update

import com.xiaomi.mipicks.openstore.core.bean.OpenStoreRequestBaseBean

open class UpdateRequestBaseBean<R: UpdateResponseBaseBean>(defaultResponse: R) : OpenStoreRequestBaseBean<R>(defaultResponse) {

}
