/*
 * Inflates the layout that subclasses name through getLayoutResId. It stores the hidden flag on
 * save and, on recreation, hides the fragment again so a restored instance keeps its visibility.
 * Resume and pause toggle a resumed flag.
 */
package com.xiaomi.mipicks.baseui.nativeui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xiaomi.mipicks.baseui.BaseFragment

abstract class NativeBaseFragment : BaseFragment() {
    protected abstract fun getLayoutResId(): Int

    private var resumed = false
    /**
     * Evaluated once while the fragment is being constructed, so an override of
     * isNativeLayoutEnabled runs before subclass fields are initialized.
     */
    private var useNativeLayout = isNativeLayoutEnabled()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // commitAllowingStateLoss lets the hide go through even if state was already saved.
        // Without it, a fragment hidden before recreation would reappear.
        if (savedInstanceState != null && savedInstanceState.getBoolean(BUNDLE_KEY_HIDDEN)) {
            fragmentManager?.beginTransaction()?.hide(this)?.commitAllowingStateLoss()
        }
        return inflater.inflate(getLayoutResId(), container, false)
    }

    protected open fun isNativeLayoutEnabled() = true

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the flag is in the bundle that onCreateView later reads.
        outState.putBoolean(BUNDLE_KEY_HIDDEN, isHidden)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val BUNDLE_KEY_HIDDEN = "isFragmentHidden"
    }
}
