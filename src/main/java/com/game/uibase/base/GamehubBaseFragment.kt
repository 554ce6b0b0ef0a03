package com.game.uibase.base

import analytics.EventBuilder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.game.platorm.utils.NetworkMonitor
import com.xiaomi.mipicks.baseui.nativeui.NativeBaseFragment
import com.xiaomi.mipicks.platform.track.TraceManager
import com.xiaomi.mipicks.uibase.R
import miuix.animation.Folme

abstract class GamehubBaseFragment : NativeBaseFragment() {
    private var hasLoaded = false
    private var retryView: View? = null
    private val eventBuilder = EventBuilder.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected fun initViews() {}

    protected open fun onRetry() {}

    /**
     * Returning null, the default, turns the retry overlay off: addRetryView and refreshRetryState
     * both return early.
     */
    open protected fun getContentContainer(): ViewGroup? = null

    /**
     * 用户切换到此页面时
     */
    protected fun onUserVisible() {}

    protected fun onUserInvisible() {}

    /**
     * 重试视图展示状态回调
     * @param visible true:展示 false:隐藏
     */
    protected open fun onRetryVisibilityChanged(visible: Boolean) {}

    /**
     * 显示无网络提示
     */
    protected fun showRetryView() {
        // With no overlay, nothing happens: no callback and no tracking event.
        val resolvedView = retryView ?: return
        // Returning when already visible makes the callback and the tracking event fire only on a
        // hidden-to-visible change.
        if (resolvedView.visibility == View.VISIBLE) return
        resolvedView.visibility = View.VISIBLE
        resolvedView.bringToFront()
        onRetryVisibilityChanged(true)
        // Reports the retry overlay being shown, tagged with this page's config.
        TraceManager.trackEvent(EventBuilder.create().add("item_type", "content")
            .add("item_type", "button")
            .add("cur_card_type", "try")
            .withConfig(getPageConfig())!!)
    }

    /**
     * 隐藏无网络提示
     */
    protected fun hideRetryView() {
        // Unlike showRetryView there is no early return, so onRetryVisibilityChanged(false) fires
        // even when the overlay is missing or already gone.
        retryView?.visibility = View.GONE
        onRetryVisibilityChanged(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasLoaded = false
        initViews()
        addRetryView()
        refreshRetryState()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onUserVisible()
        } else {
            onUserInvisible()
        }
    }

    protected fun isNetworkConnected(): Boolean {
        val monitor = NetworkMonitor.get()
        // Asks the shared monitor whether its current connected state counts as connected.
        return monitor.isConnected(monitor.connectedState)
    }

    private fun addRetryView() {
        // Keeps one overlay per view; onDestroyView clears the reference so a recreated view
        // inflates a new one.
        if (retryView != null) return
        val container = getContentContainer() ?: return
        // Inflated with attachToRoot false, then sized -1 by -1 (match parent both ways) and added
        // by hand so it covers the whole container and sits above existing children.
        this.retryView = LayoutInflater.from(container.context).inflate(R.layout.network_retry_layout,
            container,
            false).also { view ->
                view.layoutParams = ViewGroup.LayoutParams(-1, -1)
                view.visibility = View.GONE
                container.addView(view)
                view.bringToFront()
                view.findViewById<View>(R.id.retryButton).also {
                    // Adds touch feedback to the retry button before the click handler is set.
                    Folme.useAt(it).touch().clearTintColor().handleTouchOf(it)
                    it?.setOnClickListener { this.onRetryClicked(it) }
                }
            }
    }

    private fun refreshRetryState() {
        if (getContentContainer() == null) return
        if (!isNetworkConnected()) {
            showRetryView()
        } else {
            hideRetryView()
        }
    }

    private fun onRetryClicked(view: View) {
        // A tap while still offline does nothing, and the overlay stays visible.
        if (isNetworkConnected()) {
            hideRetryView()
            onRetry()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the overlay along with the destroyed view hierarchy.
        this.retryView = null
    }
}
