/*
 * AB test payload with a private useV3 value defaulting to 0.
 */
package com.xiaomi.mipicks.common.ab

class HomeApiV3  protected constructor(): BaseAbTest(null) {
    private var useV3 = 0
}
