package com.xiaomi.mipicks.common.cloud.firebase

// Ignores the update status
internal object TryUpdateConfigCallback : (Int) -> Unit {
    /**
     * The empty body means no status code has any effect.
     */
    override fun invoke(status: Int) {
    }
}
