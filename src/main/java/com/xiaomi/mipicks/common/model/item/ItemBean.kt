/*
 * Abstract serializable base for list items, extending BaseExposureTracker and carrying ids, ad
 * and tracking fields, monitor URL lists and package data; every field starts null except
 * itemPosition, which starts at 0.
 */
package com.xiaomi.mipicks.common.model.item

import exposure.BaseExposureTracker
import java.io.Serializable

abstract class ItemBean : BaseExposureTracker(), Serializable {
    var id: Long? = null

    var position : Int? = null

    /**
     * 项在列表中的位置，小于等于0认为没有值。
     */
    var itemPosition : Int = 0

    var ads: Int?=null

    var widgetStyle: String? = null

    var adsEcpmEncrypt: String? = null
    var adsTagId: String? = null
    var outerTraceId: String? = null

    var attrInfo: String? = null

    var rId: Int? = null

    var ext: String? = null

    var appId: Int? = null
    var appType :Boolean? = null
    var packageName : String? = null

    var viewMonitorUrl: List<String>? = null

    var clickMonitorUrl: List<String>? = null

    var clickUrl: String? = null

    var itemTraceId : String? = null
}
