package com.xiaomi.market.model.cloudconfig

import com.xiaomi.market.model.CloudConfigItem
import y4.c_2

class SelfDnsCloudConfig : CloudConfigItem<List<SelfDnsCloudConfig>>() {

    @c_2("value")
    var selfDnsValue: SelfDnsValue? = null
        private set

    /**
     * Being an inner class, each value keeps a reference to its outer config.
     */
    inner class SelfDnsValue {
        @c_2("domain")
        var domain: String? = null
            private set
    }
}
