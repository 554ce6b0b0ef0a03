/*
 * Answers every call with a bundle whose minicard_enable flag is false only when getRsa() returns
 * "tier1"; the method, arg and extras are ignored.
 */
package minicard

import android.os.Bundle
import com.xiaomi.market.util.DeviceInfo

class MiniCardBundleProvider : BundleProvider {
    private val enableKey = "minicard_enable"

    override fun call(method: String?, arg: String?, extras: Bundle?): Bundle {
        val result = Bundle()
        val level = DeviceInfo.getRsa()
        result.putBoolean(enableKey, "tier1" != level)
        return result
    }
}
