/*
 * Builds a floating mini card that shows an app's icon, name and install button, and lets the user
 * drag it vertically or swipe it away. bindStyle must run first: it inflates the layout, records
 * the notify flag and card style, and creates both gesture detectors. bindData then fills the
 * views and picks which detector receives touches: position 2 uses the bottom one, any other value
 * the top one. While a finger drags, the scroll listeners move the window through
 * MiniCardFloatWManager. When the finger lifts, the swipe detector dismisses the card or snaps it
 * back, and in notify mode a touch with zero vertical travel launches the installed app.
 */
package com.xiaomi.market.ui.floatminicard

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.ContextThemeWrapper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.image.ImageUtils
import app.track.TrackParams
import com.xiaomi.discover.R
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.service.AppActiveStatService
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.ui.ActivityHost
import com.xiaomi.market.ui.minicard.data.MiniCardStyle
import com.xiaomi.market.util.BaseGestureListener
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.ExceptionReporter
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.ThreadUtils2
import com.xiaomi.market.util.ViewUtils2
import com.xiaomi.market.widget.ActionDetailStyleProgressButton
import kotlin.math.abs

class FloatMiniCard(
    private val context: Context
) : MiniCardView, ActivityHost {
    private lateinit var rootView: View
    private lateinit var appIcon: ImageView
    private lateinit var appName: TextView
    private var protectIcon: ImageView? = null
    private lateinit var protectDesc: TextView

    private lateinit var installButton: ActionDetailStyleProgressButton
    private var topHandle: View? = null
    private var bottomHandle: View? = null

    private lateinit var topGestureDetector: GestureDetector
    private lateinit var bottomGestureDetector: GestureDetector

    private var refInfo: RefInfo? = null
    private var miniCardStyle: MiniCardStyle? = null
    private var packageName: String? = null

    /**
     * Set only by inflateCard. It selects the notify layout, the launch-state button, the
     * notification tracking params and tap-to-launch.
     */
    private var notify = false
    /**
     * Kept within 0..150 by setDisplayMode and returned as the top spacing.
     */
    private var offset = 0

    /**
     * Only 2 is treated as bottom. Every other value takes the top branches in bindData,
     * showLaunchState and pageCategory.
     */
    private var position = 1 // 1 top, 2 bottom
    private var cardStyle = "card_default"

    // dismisses the card when the launch state has been shown long enough
    private val hideTask = Runnable { MiniCardFloatWManager.getInstance().dismissAnimated(true) }

    /**
     * Needs bindStyle first, because every lateinit view and both detectors are assigned there.
     * Calling this earlier throws on the first lateinit access.
     */
    override fun bindData(mInfo: AppInfo, refInfo: RefInfo, positionType: Int, mCardStyle: MiniCardStyle?) {
        this.refInfo = refInfo
        this.packageName = mInfo.packageName
        this.position = positionType
        this.miniCardStyle = mCardStyle
        appName.text = mInfo.displayName
        val imageRequest = ImageUtils.getIconRequest(mInfo.icon)
        ImageLoader.getInstance().displayImageWithPlaceholderAndError(
            appIcon,
            imageRequest,
            R.drawable.place_holder_icon,
            R.drawable.place_holder_icon
        )

        // In notify mode the button only shows a launch state. Otherwise it is bound for install,
        // and a launch from the button dismisses the card without animation.
        if (notify) {
            showLaunchState(mInfo)
        } else {
            installButton.bind(mInfo, this.refInfo)
            installButton.setLaunchListener { _, _ -> MiniCardFloatWManager.getInstance().dismissAnimated(false) }
        }

        if (positionType == 2) {
            // A ViewStub is removed from the hierarchy once inflated, so a second findViewById
            // would return null and the !! would throw. The null check makes inflation happen once
            // per handle.
            if (bottomHandle == null) {
                bottomHandle = rootView.findViewById<ViewStub>(R.id.bottom_handle)!!.inflate().apply { 
                    visibility = View.VISIBLE 
                }
            }
            // Touches are routed to the detector for this position, and the detector's result is
            // returned as whether the event was consumed.
            rootView.setOnTouchListener { _, event -> bottomGestureDetector.onTouchEvent(event) }
            topHandle?.visibility = View.GONE
        } else {
            if (topHandle == null) {
                topHandle = rootView.findViewById<ViewStub>(R.id.top_handle)!!.inflate().apply {
                    visibility = View.VISIBLE
                }
            }
            rootView.setOnTouchListener { _, event -> topGestureDetector.onTouchEvent(event) }
            bottomHandle?.visibility = View.GONE
        }

        // The card's own track params are merged into the ref info before the exposure event is
        // sent, so the exposure carries both.
        refInfo?.let {
            it.addTrackParams(trackParams.params)
            TrackUtils.exposeAll(it.trackAnalyticParams, false, TrackUtils.ExposureType.REQUEST)
        }
    }

    override fun getTrackParams(): TrackParams {
        // In notify mode the category comes from position and card style. Otherwise it comes from
        // miniCardStyle, for example "detail_big" when the style reports those two parts.
        return if (notify) {
            TrackParams.newInstance()
            .put("first_page_type", "notification_install")
                .put("cur_page_type", "notification_install_minicard_dis")
                .put("cur_page_category", pageCategory)
                .put("page_package_name", packageName)
                .put("package_name", packageName)
        } else {
            TrackParams.newInstance()
                .put("cur_page_type", "minicard_dis")
                .put("cur_page_category", mCardCategory)
                .put("page_package_name", packageName)
                .put("package_name", packageName)
        }
    }

    override fun setDisplayMode(mode: Int) {
        // Examples: mode 80 gives 80, while mode 200 or -5 gives 0. Notify mode always gives 0.
        offset = if (notify || mode < 0 || mode > 150) 0 else mode
    }

    override fun getTrackInfo(): TrackParams {
        return trackParams
    }

    override fun getPageName(): String? {
        return refInfo?.getExtraParam("sourcePackage")
    }

    override fun getCallingPackage(): String? = getPageName()

    override fun getRefTrackParams(): TrackParams? = refInfo?.getTrackAnalyticParams()

    override fun getExtraParams(): MutableMap<String, String>? = refInfo?.getExtraParams()

    /**
     * Inflates the layout only; no data is bound.
     */
    override fun bindStyle(cardStyle: String, notify: Boolean) {
        inflateCard(cardStyle, notify)
    }

    override fun getPageRef2(): String? {
        return refInfo?.getExtraParam("pageRef")
    }

    override fun getResources(): Resources = rootView.resources

    override fun getRoot(): View = rootView

    override fun getString(resId: Int): String? = null

    override fun getPageType2(): String = "minicardNew"

    override fun getString(resId: Int, vararg objects: Any?): String? = null

    override fun getTopSpacing(): Int = offset

    override fun getHostContext(): Context = rootView.context

    private fun showLaunchState(mInfo: AppInfo) {
        // The button gets a fixed state and launch text and is made non-clickable. Launching then
        // happens only through the tap path in onTouchSettled.
        installButton.setState(9)
        installButton.setCurrentText(hostContext.getString(R.string.btn_launch))
        installButton.setClickable(false)

        // Only a top card auto-hides, 10000 ms after binding. A bottom card stays until it is
        // swiped or tapped.
        if (position == 1) {
            ThreadUtils2.runOnMainThreadDelayed(hideTask, 10000)
        }
    }

    private val mCardCategory: String
        get() = "${miniCardStyle?.getPageCategory()}_${miniCardStyle?.getCardStyle()}"

    private val pageCategory: String
        get() = when (position) {
            2 -> {
                if ("card_big" == cardStyle) {
                    "notification_install_floatBottomV3_Big"
                } else {
                    "notification_install_floatBottomV3"
                }
            }

            else -> {
                "notification_install_floatTopV3"
            }
        }

    private fun inflateCard(cardStyle: String, notify: Boolean) {
        this.cardStyle = cardStyle
        this.notify = notify

        val theme =
            if (DeviceInfo.isNightMode()) R.style.Phone_Theme_NoTitle_Dark_DetailMiniCard else R.style.Phone_Theme_NoTitle_DetailMiniCard

        // The big notify layout is used only when notify is set and the style is exactly
        // "card_big". Any other style in notify mode uses the plain notify layout.
        val layoutId = when {
            notify and ("card_big" == cardStyle) -> R.layout.mini_card_notify_big
            notify -> R.layout.mini_card_notify
            else -> R.layout.mini_card_float
        }

        // The FrameLayout parent supplies layout params during inflation, and attachToRoot false
        // keeps the view unattached so the window manager can add it.
        rootView = LayoutInflater.from(ContextThemeWrapper(context, theme)).inflate(
            layoutId,
            FrameLayout(context),
            false
        ).apply {
            appIcon = findViewById(R.id.appIconImage)!!
            appName = findViewById(R.id.appName)!!
            installButton = findViewById(R.id.installBtn)!!
            // Looked up without !!, so a layout lacking this view leaves the field null instead of
            // throwing.
            protectIcon = findViewById(R.id.miProtectIcon)
            protectDesc = findViewById(R.id.miProtectDesc)!!
        }

        ViewUtils2.setUiContext(rootView, this)

        val mContext: Context = rootView.context
        val flingListener = TopScrollListener()

        // Both detectors are created whatever the position, so bindData can choose either one
        // later.
        topGestureDetector = TopGestureDetector(notify, mContext, flingListener)

        val scrollListener = BottomScrollListener()
        bottomGestureDetector = BottomGestureDetector(notify, mContext, scrollListener)
    }

    /**
     * startY here receives the swipe's displacement, not a coordinate. Only zero travel in notify
     * mode counts as a tap.
     */
    private fun onTouchSettled(
        notify: Boolean,
        startY: Float
    ) {
        if (notify and (0f == startY)) {
            // The pending auto-hide is cancelled first, so it cannot fire after this explicit
            // dismissal.
            ThreadUtils2.removeCallbacks(hideTask)
            TrackUtils.trackItemClick(refInfo?.getTrackAnalyticParams())

            launchInstalledApp(context)

            MiniCardFloatWManager.getInstance().dismissAnimated(false)
        }
    }

    private fun launchInstalledApp(context: Context?) {
        if (context == null) return

        // The launch-intent lookup runs off the main thread, while the dismissal in onTouchSettled
        // proceeds without waiting for it.
        ThreadUtils2.runAsync {
            val launchIntent = LocalAppManager.getInstance().getLaunchIntent(packageName)
            if (launchIntent != null) {
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not an Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    // The launch ref is saved before startActivity, so it is recorded even if the
                    // start then throws. Both caught exceptions are reported and not rethrown.
                    AppActiveStatService.saveActiveRef(packageName, RefInfo(pageCategory, -1))
                    context.startActivity(launchIntent)
                } catch (e: ClassNotFoundException) {
                    ExceptionReporter.reportThrowable(e)
                } catch (e: ActivityNotFoundException) {
                    ExceptionReporter.reportThrowable(e)
                }
            } else {
                // With no launch intent, nothing starts and only an error is logged.
                SystemUpdateLog.errorMessage(TAG, "No launch intent found for $packageName")
            }
        }
    }

    /**
     * Records the raw Y of ACTION_DOWN and calls onSwipeEnd on UP or CANCEL, before normal gesture
     * handling. Subclasses compare the release point against startY.
     */
    abstract inner class SwipeGestureDetector(context: Context, listener: GestureDetector.OnGestureListener) :
        GestureDetector(context, listener) {
        var startY = 0f
            get() = field
            private set(y) {
                field = y
            }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Masking removes the pointer-index bits, so multi-touch action codes still compare
            // equal to the base actions.
            val action = event.action and MotionEvent.ACTION_MASK
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onSwipeEnd(event)
            }
            if (action == MotionEvent.ACTION_DOWN) {
                this.startY = event.rawY
            }
            return super.onTouchEvent(event)
        }

        abstract fun onSwipeEnd(event: MotionEvent)
    }

    inner class TopGestureDetector(
        val notify: Boolean,
        context: Context,
        listener: TopScrollListener
    ) : SwipeGestureDetector(context, listener) {
        override fun onSwipeEnd(event: MotionEvent) {
            // Example with a card height of 300: an upward drag of 70 gives 350, which is over
            // 300, so the card dismisses. An upward drag of 50 gives 250, so it snaps back, and
            // onTouchSettled receives -50 and does nothing. Any downward drag snaps back.
            val disY = event.rawY - this.startY
            if (disY > 0) { // move down
                MiniCardFloatWManager.getInstance().resetPosition()
            } else { // move up or just click
                val targetDisY = 5 * abs(disY)
                if (targetDisY > rootView.height) { // move far enough
                    // Removes the 10-second auto-hide so it does not run a second dismissal after
                    // this one.
                    ThreadUtils2.removeCallbacks(hideTask)
                    MiniCardFloatWManager.getInstance().dismissAnimated(true)
                } else {
                    MiniCardFloatWManager.getInstance().resetPosition()
                    onTouchSettled(notify, disY)
                }
            }
        }
    }

    inner class BottomGestureDetector(
        val notify: Boolean,
        context: Context,
        listener: BottomScrollListener
    ) : SwipeGestureDetector(context, listener) {
        override fun onSwipeEnd(event: MotionEvent) {
            // Mirrors the top detector with the direction reversed. A downward drag whose fivefold
            // length exceeds the card height dismisses the card, and an upward drag snaps it back.
            val disY = event.rawY - this.startY
            if (disY < 0) { // move up
                MiniCardFloatWManager.getInstance().resetPosition()
            } else { // move down or just click
                val targetDisY = 5 * abs(disY)
                if (targetDisY > rootView.height) { // move far enough
                    MiniCardFloatWManager.getInstance().dismissAnimated(true)
                } else {
                    MiniCardFloatWManager.getInstance().resetPosition()
                    onTouchSettled(notify, disY)
                }
            }
        }
    }

    class TopScrollListener : BaseGestureListener() {
        /**
         * Passes moveBy the total displacement since the down event, not the per-event distanceY.
         * Returning true consumes every scroll.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (e1 != null && e2 != null) {
                val dy = e2.rawY - e1.rawY
                MiniCardFloatWManager.getInstance().moveBy(dy.toInt())
            }
            return true
        }
    }

    class BottomScrollListener : BaseGestureListener() {
        /**
         * Same movement handling as the top listener, so both positions drag the window
         * identically.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (e1 != null && e2 != null) {
                val dy = e2.rawY - e1.rawY
                MiniCardFloatWManager.getInstance().moveBy(dy.toInt())
            }
            return true
        }
    }

    companion object {
        /**
         * Tag for the error logged when no launch intent is found.
         */
        private const val TAG = "PendingNotification"
    }
}
