package com.xiaomi.mipicks.common.util

import android.os.Bundle
import com.xiaomi.mipicks.common.router.MpRouter

/**
 * Copies the extras, which may be null, and uses flag as requestCode.
 */
internal class TranslucentUtilJump3(
    private val bundle: Bundle?,
    private val flag: Int
) : Function1<MpRouter.Builder, Unit> {
    override operator fun invoke(builder: MpRouter.Builder) {
        builder.setExtras(bundle)
        builder.setRequestCode(flag)
    }
}
