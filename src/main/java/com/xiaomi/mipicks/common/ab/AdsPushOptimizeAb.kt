/*
 * Five private integer experiment fields on BaseAbTest, each zero until assigned.
 */
package com.xiaomi.mipicks.common.ab

class AdsPushOptimizeAb protected constructor() : BaseAbTest() {
    private var pushType = 0

    private var pushNetwork = 0
    private var pushUsb = 0

    private var pushColdStart = 0

    private var adPushFormat = 0

    companion object
}
