/*
 * AB test payload holding a nullable isCarouselDialog flag, null by default.
 */
package com.xiaomi.mipicks.common.ab

class DialogCarouselAb protected constructor(): BaseAbTest(null) {
    private var isCarouselDialog: Boolean? = null
    companion object{

    }
}
