/*
 * AB test payload holding a nullable recZoneItemStyle string, null by default.
 */
package com.xiaomi.mipicks.common.ab

class HomepageValueAb  protected constructor(): BaseAbTest(null) {
    private var recZoneItemStyle: String? = null
}
