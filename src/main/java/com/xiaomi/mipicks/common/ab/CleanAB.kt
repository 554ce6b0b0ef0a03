/*
 * AB test payload with a private pageType field defaulting to 0.
 */
package com.xiaomi.mipicks.common.ab

class CleanAB protected constructor(): BaseAbTest(null) {
    companion object {

    }
    private var pageType = 0
}
