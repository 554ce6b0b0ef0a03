/*
 * Response with category "split", empty event and response code 0.
 */
package com.xiaomi.mipicks.openstore.core.bean

open class OpenStoreResponseCheckSplitBean : OpenStoreResponseBaseBean(category = "split")
