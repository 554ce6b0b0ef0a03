package com.xiaomi.market.model.cloudconfig

import y4.c_2

/**
 * Both fields default to an empty string rather than null.
 */
class ExtConfigItem {

    @c_2("type")
    var type:String = ""

    @c_2("data")
    var data:String = ""

}
