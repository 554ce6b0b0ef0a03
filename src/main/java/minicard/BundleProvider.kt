package minicard

import android.os.Bundle

/** Answers one ContentProvider.call method with a Bundle. */
interface BundleProvider {
    fun call(method: String?, arg: String?, extras: Bundle?): Bundle
}
