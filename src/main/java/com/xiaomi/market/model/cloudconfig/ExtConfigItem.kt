/*
 * Gson-mapped entry of type and data strings, both empty by default.
 */
package com.xiaomi.market.model.cloudconfig

import com.google.gson.annotations.SerializedName

class ExtConfigItem {

    @SerializedName("type")
    var type:String = ""

    @SerializedName("data")
    var data:String = ""

}
