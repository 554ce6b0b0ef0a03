/*
 * Holds two optional integers that Gson reads from the miniCardIntent and rId keys.
 */
package com.xiaomi.market.model.cloudconfig

import com.google.gson.annotations.SerializedName

class DistributionConfigItem {
    @SerializedName("miniCardIntent")
    var miniCardIntent: Int? = null
        private set

    @SerializedName("rId")
    var rId: Int? = null
        private set
}
