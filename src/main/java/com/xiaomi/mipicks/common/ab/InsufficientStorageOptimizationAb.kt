/*
 * AB test payload with a nullable storageOptimize value, null by default.
 */
package com.xiaomi.mipicks.common.ab

class InsufficientStorageOptimizationAb protected constructor(): BaseAbTest(null) {

    companion object {

    }
    private var storageOptimize: Int? = null
}
