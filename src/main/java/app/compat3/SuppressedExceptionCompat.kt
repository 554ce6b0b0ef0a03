/*
 * Adds a suppressed exception through the platform Throwable.addSuppressed on KitKat or later, and
 * through the base class otherwise.
 */
package app.compat3

import android.os.Build
import app.compat1.SuppressedExceptionBase

/**
 * 和 [SuppressedExceptionBase] 的区别在于它作了 sdk 检测, Android sdk 级别足够时用 Throwable 自带的
 *
 * [java.lang.Throwable.addSuppressed]
 */
internal abstract class SuppressedExceptionCompat : SuppressedExceptionBase() {

    override fun addSuppressed(throwable: Throwable, suppressed: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            throwable.addSuppressed(suppressed)
        } else {
            super.addSuppressed(throwable, suppressed)
        }
    }

    private fun isSdkAtLeast(apiLevel: Int): Boolean {
        val thisVersion = SdkIntHolder.sdkInt
        // An unreadable SDK level counts as new enough, so the platform call is used.
        return (thisVersion == null) || (thisVersion >= apiLevel)
    }

    private object SdkIntHolder {
        @JvmField
        val sdkInt: Int? = run {
            try {
                val buildVersion = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildVersion.getField("SDK_INT")
                val value = sdkIntField.get(null)
                return@run if (value is Int) value else null
            } catch (t: Throwable) {
                return@run null
            }
        }
            ?.takeIf { it > 0 }
    }
}
