/*
 * Lifecycle observer that, when its owner is destroyed, unregisters itself and cancels the held
 * CancelableRunnable. The cancellable field must be set before onDestroy fires, and after that the
 * task does not start.
 */
package com.xiaomi.mipicks.platform.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class CancelableRunnableObserver implements DefaultLifecycleObserver {
    ThreadUtils.CancelableRunnable cancellable;

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        cancellable.cancel();
    }
}
