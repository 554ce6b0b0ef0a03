package com.xiaomi.mipicks.common.util

import android.os.Bundle
import com.xiaomi.mipicks.common.router.MpRouter

/**
 * Copies the extras, which may be null, and the requestCode.
 */
internal class TranslucentUtilJump3(
    private val extras: Bundle?,
    private val requestCode: Int
) : Function1<MpRouter.Builder, Unit> {
    override operator fun invoke(builder: MpRouter.Builder) {
        builder.setExtras(extras)
        builder.setRequestCode(requestCode)
    }
}
