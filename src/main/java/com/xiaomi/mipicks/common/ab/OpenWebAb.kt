/*
 * AB test payload with a private speedUp value defaulting to 0.
 */
package com.xiaomi.mipicks.common.ab

class OpenWebAb protected constructor(): BaseAbTest(null) {
    private var speedUp = 0
}
