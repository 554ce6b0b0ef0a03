/*
 * Request whose default response is a new split response, giving category "split".
 */
package com.xiaomi.mipicks.openstore.core.bean

open class OpenStoreRequestCheckSplitBean :
    OpenStoreRequestBaseBean<OpenStoreResponseCheckSplitBean>(OpenStoreResponseCheckSplitBean())
