package com.xiaomi.market.model.cloudconfig

import y4.c_2

/**
 * Both values start as null and have private setters, so callers only read them.
 */
class DistributionConfigItem {
    @c_2("miniCardIntent")
    var miniCardIntent: Int? = null
        private set

    @c_2("rId")
    var rId: Int? = null
        private set
}
