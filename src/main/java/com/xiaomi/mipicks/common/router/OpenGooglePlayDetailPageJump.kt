/*
 * Router builder step that attaches the given package name to the jump as the package_name extra.
 */
package com.xiaomi.mipicks.common.router

import androidx.core.os.bundleOf

internal class OpenGooglePlayDetailPageJump(
    private val packageName: String
): (MpRouter.Builder) -> Unit  {

    override fun invoke(jump: MpRouter.Builder) {
        jump.setExtras(bundleOf("package_name" to packageName))
    }
}
