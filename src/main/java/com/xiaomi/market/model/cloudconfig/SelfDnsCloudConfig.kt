/*
 * Gson-mapped cloud config whose list elements are themselves SelfDnsCloudConfig objects, each
 * with an optional value that holds an optional domain.
 */
package com.xiaomi.market.model.cloudconfig

import com.xiaomi.market.model.CloudConfigItem
import com.google.gson.annotations.SerializedName

class SelfDnsCloudConfig : CloudConfigItem<List<SelfDnsCloudConfig>>() {

    @SerializedName("value")
    var selfDnsValue: SelfDnsValue? = null
        private set

    inner class SelfDnsValue {
        @SerializedName("domain")
        var domain: String? = null
            private set
    }
}
