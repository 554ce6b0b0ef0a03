/*
 * Bundle constants; CONTROL_FLAG_SERVER_REJECTED is checked as a downloadCtl bit.
 */
package com.xiaomi.market.retrofit.response.bean

class BundleConst {
    companion object {
        const val UNFITNESS_TYPE_INCOMPATIBLE = 1

        const val FITNESS_UNFIT = 1

        const val CONTROL_FLAG_SERVER_REJECTED = 1
    }
}
