/*
 * Tells whether a Context can still be used. The private constructor on an abstract class leaves
 * only the static check callable.
 */
package com.xiaomi.mipicks.platform.util

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * 判断 Context 是否仍然存活：Application 始终可用，Activity 需未销毁且未结束
 */
abstract class ActivityAlive private constructor() {

    companion object {
        @JvmStatic
        fun isContextAlive(context: Context?): Boolean {
            if (context is Application) {
                return true
            }

            if (context is Activity) {
                val activity = context
                if (!activity.isDestroyed
                    && !activity.isFinishing
                ) {
                    return true
                }
            }

            // Null, any other Context type such as a Service, and a finishing or destroyed
            // Activity all end here as false.
            return false
        }
    }
}
