/*
 * When its owner is destroyed, drops the callbacks stored under the owner's lifecycle and then
 * detaches itself from that lifecycle.
 */
package com.xiaomi.mipicks

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleCleanupObserver : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        OpenStoreManagerWrapper.unregister(owner.lifecycle)
        owner.lifecycle.removeObserver(this)
    }
}
