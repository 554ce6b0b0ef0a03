/*
 * Scrolls its stacked children as one vertical column between 0 and innerScrollHeight, and shares
 * scrolling and flings with an embedded NestedScrollWebView (looked up by currentPosition in
 * childWebViewMap) or a RecyclerView. On ACTION_DOWN, dispatchTouchEvent clears the fling flags
 * and stops any fling; on ACTION_UP it may pick a flingType and start a Scroller fling on this
 * view. computeScroll then steps that fling and, depending on flingType, either hands the
 * remaining velocity to the child at the bottom edge or re-flings this view with negated velocity.
 * onNestedPreScroll and onNestedPreFling let this view take scroll distance or start its own fling
 * before the child acts. When isNoChildVisible is true, every touch, scroll and layout-independent
 * override falls back to the superclass.
 */
package com.xiaomi.mipicks.baseui.scrollview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.Scroller
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.recyclerview.widget.RecyclerView
import listener.ViewStateListener

open class NestedScrollView(context: Context, attrs: AttributeSet) : androidx.core.widget.NestedScrollView(context, attrs), NestedScrollingParent2 {

    /**
     * Written only by setMChildWebView; scrolling decisions read the web view from childWebViewMap
     * instead.
     */
    private var childWebView: NestedScrollWebView? = null
    /**
     * Previous raw Y seen by onTouchEvent; 0 means no sample yet, and it is reset to 0 on up or
     * cancel.
     */
    private var lastTouchY: Int = 0
    /**
     * Raw screen X at the last ACTION_DOWN, used to tell horizontal from vertical travel.
     */
    private var touchDownX: Int = 0
    private var touchDownY: Int = 0
    /**
     * Obtained or cleared on each ACTION_DOWN, fed on ACTION_MOVE, and recycled after a fling
     * decision or on detach.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * Becomes true once a move passes the slop outside the nested child, and stays true until up
     * or cancel.
     */
    private var isBeingDragged: Boolean = false
    private val touchSlop: Int
    /**
     * Raw Y at the intercepted ACTION_DOWN; it only changes when a drag starts.
     */
    private var interceptLastY: Int = 0
    private var interceptDownX: Int = 0
    private var nestedScrollingHelper: NestedScrollingParentHelper? = null
    private val maxFlingVelocity: Int
    /**
     * Drives every fling of this view; it is set to null on detach and rebuilt on attach.
     */
    var scroller: Scroller? = null
    /**
     * Largest allowed scrollY, recomputed in each onLayout and never negative.
     */
    var innerScrollHeight: Int = 0
        private set
    /**
     * Key into childWebViewMap that selects the active web view.
     */
    protected var currentPosition: Int = 0
    /**
     * Makes the hand-off or re-fling in computeScroll happen at most once per gesture.
     */
    private var flingStarted: Boolean = false
    /**
     * Returned by onNestedPreFling for targets that are not web views, so a fling this view
     * already started blocks the child's own fling.
     */
    private var flingHandled: Boolean = false
    /**
     * One of the FLING_ constants, or -1 when dispatchTouchEvent found no fling to run.
     */
    private var flingType: Int = 0
    /**
     * Set when a web view pre-fling has positive velocity while isChildWebViewTop() is true; it
     * stops FLING_SELF from doing anything in computeScroll.
     */
    private var webViewFlingBlocked: Boolean = false
    protected var childWebViewMap = HashMap<Int, NestedScrollWebView>()
    /**
     * When false, computeScroll still advances the scroller but applies nothing, and
     * onNestedPreScroll takes no distance.
     */
    var shouldClearFocus = true
    val childRecyclerview: RecyclerView? = null
    var viewStateListener: ViewStateListener?
        get() = null
        set(value) {}

    companion object {
        // Which kind of fling computeScroll() is currently driving
        private const val FLING_WEBVIEW = 0
        /**
         * Chosen on ACTION_UP for non-negative velocity when the recycler condition is false; it
         * hands the fling to the web view at the bottom.
         */
        private const val FLING_SELF = 1
        /**
         * Chosen on ACTION_UP for non-negative velocity when the RecyclerView cannot scroll up; it
         * hands the fling to the RecyclerView at the bottom.
         */
        private const val FLING_RECYCLER_DOWN = 2
        /**
         * Chosen in onNestedPreFling for a negative-velocity fling from a non-web-view target.
         */
        private const val FLING_RECYCLER_TOP = 3
    }

    /**
     * The scroller built here is replaced only if onDetachedFromWindow has set it to null.
     */
    init {
        val viewConfiguration = ViewConfiguration.get(context)
        this.maxFlingVelocity = viewConfiguration.scaledMaximumFlingVelocity
        this.touchSlop = viewConfiguration.scaledTouchSlop
        this.scroller = Scroller(context)
        this.scroller?.let {
            it.setFriction(0.0135f)
        }
        this.nestedScrollingHelper = NestedScrollingParentHelper(this)
    }

    private fun canRecyclerViewScrollUp() : Boolean {
        var canVerticallyScrollUp = false
        childRecyclerview?.let {
            canVerticallyScrollUp = it.canScrollVertically(-1)
        }
        Log.d("NestedScrollView","canRecycleViewScrollUp = $canVerticallyScrollUp")
        return canVerticallyScrollUp
    }

    /**
     * Returns whatever h() reports for the active web view, and false when there is none.
     */
    private fun isChildWebViewTop(): Boolean {
        return if (getMChildWebView() != null) {
            getMChildWebView()!!.h()
        } else {
            false
        }
    }

    /**
     * Does nothing while this view sits at innerScrollHeight. Otherwise the web view check comes
     * first, and the RecyclerView is reset only when that check fails.
     */
    private fun scrollChildToTop() {
        if (!isScrolledToBottom()) {
            if (isChildWebViewTop()) {
                scrollWebViewToTop()
            } else if (canRecyclerViewScrollUp()){
                scrollRecyclerViewToTop()
            }
        }
    }

    /**
     * Moves this view along the fling. The first time scrollY reaches innerScrollHeight, it passes
     * the scroller's current velocity to the child, so the motion continues inside it. The
     * scroller itself keeps running, but scrollTo clamps any later positions.
     */
    private fun continueChildFling(isWebView: Boolean, currY: Int) {
        scrollTo(0, currY)
        invalidate()
        if (scrollY == innerScrollHeight && !flingStarted) {
            flingStarted = true
            val velocity = scroller!!.currVelocity
            if (isWebView) {
                getMChildWebView()?.flingScroll(0, velocity.toInt())
            } else
                childRecyclerview?.fling(0, velocity.toInt())
        }
    }

    /**
     * For the web view, the re-fling happens on the first step no matter where this view is. For
     * the RecyclerView it happens only while not at innerScrollHeight. In both cases the new fling
     * starts from scrollY with the scroller's velocity negated, which reverses its direction.
     */
    private fun continueSelfFling(isWebView: Boolean, currY: Int) {
        scrollTo(0, currY)
        invalidate()
        if (isWebView || scrollY != innerScrollHeight) {
            if (!flingStarted) {
                flingStarted = true
                flingSelf(-scroller!!.currVelocity)
            }
        }
    }

    /**
     * Rebuilds the helper lazily because onDetachedFromWindow sets it to null. A rebuilt helper
     * reports no axes until onNestedScrollAccepted runs again.
     */
    private fun getNestedScrollingHelper(): NestedScrollingParentHelper? {
        if (this.nestedScrollingHelper == null) {
            nestedScrollingHelper = NestedScrollingParentHelper(this)
        }
        return this.nestedScrollingHelper
    }

    /**
     * Clearing on reuse keeps samples from an earlier gesture out of the new one.
     */
    private fun initOrResetVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain()
        } else {
            this.velocityTracker?.clear()
        }
    }

    private fun initVelocityTrackerIfNotExists() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain()
        }
    }

    /**
     * The bounds are MIN_VALUE to MAX_VALUE, so the scroller never stops at an edge; scrollTo does
     * the clamping. invalidate() makes the framework call computeScroll for each frame.
     */
    private fun flingSelf(velocityY: Float) {
        scroller?.let {
            it.fling(
                0, this.scrollY,
                0, velocityY.toInt(), 0, 0, Integer.MIN_VALUE,
                Integer.MAX_VALUE
            )
        }
        invalidate()
    }

    /**
     * Runs on ACTION_DOWN so a finger stops content that is still flinging.
     */
    private fun abortScrollerAnimation() {
        scroller?.let {
            if (!it.isFinished) {
                it.abortAnimation()
            }
        }
    }

    private fun scrollRecyclerViewToTop() {
        childRecyclerview?.let {
            Log.d("NestedScrollView","scrollRecyclerViewTop")
            it.scrollToPosition(0)
        }
    }

    private fun scrollWebViewToTop() {
        if (getMChildWebView() != null) {
            // Delegates to l() on the active web view.
            this.getMChildWebView()!!.l()
        }
    }

    /**
     * Set to null after recycling so an instance returned to the pool is never used again.
     */
    private fun recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    /**
     * Each branch returns right after one step, except an unrecognised flingType or a blocked
     * FLING_SELF, where nothing is scrolled or invalidated and the animation stops advancing.
     */
    override fun computeScroll() {
        if (isNoChildVisible()) {
            super.computeScroll()
            return
        }
        scroller?.let {
            if (it.computeScrollOffset()) {
                if (this.shouldClearFocus) {
                    val currY = scroller!!.currY
                    if (flingType == FLING_WEBVIEW) {
                        continueSelfFling(true, currY)
                        return
                    } else if (flingType == FLING_SELF) {
                        if (!webViewFlingBlocked) {
                            continueChildFling(true, currY)
                            return
                        }
                    } else if (flingType == FLING_RECYCLER_DOWN) {
                        continueChildFling(false, currY)
                        return
                    } else if (flingType == FLING_RECYCLER_TOP) {
                        continueSelfFling(false, currY)
                    }
                }
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Any event with two or more pointers is swallowed here and reaches neither the children
        // nor the superclass.
        if (event.getPointerCount() > 1) {
            return true
        }
        if (isNoChildVisible()) {
            return super.dispatchTouchEvent(event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                flingHandled = false
                flingStarted = false
                webViewFlingBlocked = false
                initOrResetVelocityTracker()
                abortScrollerAnimation()
                // Resetting the child here means a drag that starts on this view begins from the
                // child's top state.
                scrollChildToTop()
                touchDownX = event.rawX.toInt()
                touchDownY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                initVelocityTrackerIfNotExists()
                val vt = this.velocityTracker
                if (vt != null) {
                    vt.addMovement(event)
                }
                return super.dispatchTouchEvent(event)
            }
            // A fling is considered only when vertical travel beats horizontal travel. The web
            // view must also be present with isChildWebViewTop() false, or this view must be below
            // its bottom while the RecyclerView cannot scroll up.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                var isWebViewTop = false
                var isRecycleVCanNotScrollUp = false
                var isSubViewCanConsumed = false
                if (getMChildWebView() != null &&
                        !isChildWebViewTop()) {
                    isWebViewTop = true
                }
                if (childRecyclerview != null &&
                    !canRecyclerViewScrollUp()) {
                    isRecycleVCanNotScrollUp = true
                }
                if (this.isScrolledToBottom()) {
                    isSubViewCanConsumed = true
                }
                Log.d("NestedScrollView","isWebViewTop = $isWebViewTop  |||| isSubViewCanConsumed() = ${this.isScrolledToBottom()}")
                val offsetX = Math.abs(event.rawX.toInt() - this.touchDownX)
                val offsetY = Math.abs(event.rawY.toInt() - this.touchDownY)
                val vt = this.velocityTracker
                if (Math.abs(offsetX) < Math.abs(offsetY) && (isWebViewTop ||
                            !isSubViewCanConsumed && isRecycleVCanNotScrollUp) && vt != null) {
                    // Units are pixels per second, capped at the system maximum. The sign is
                    // flipped so that an upward flick gives a positive velocity. Example:
                    // yVelocity of -2500 gives 2500, which leads to FLING_SELF or
                    // FLING_RECYCLER_DOWN.
                    vt.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    val velocityY = (-this.velocityTracker!!.yVelocity).toInt()
                    flingType = if (velocityY < 0) {
                        if (getMChildWebView() != null) FLING_WEBVIEW else -1
                    } else if (isRecycleVCanNotScrollUp) FLING_RECYCLER_DOWN else FLING_SELF
                    recycleVelocityTracker()
                    // Slow flicks of 1000 px/s or less start nothing. flingHandled is set before
                    // super.dispatchTouchEvent delivers ACTION_UP, so onNestedPreFling sees the
                    // current value.
                    if (flingType != -1 && Math.abs(velocityY) > 1000) {
                        flingHandled = true
                        flingSelf(velocityY.toFloat())
                    }
                } else
                    flingHandled = false
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Calls l() on the newly selected web view only for calls not made from measuring, and only
     * while this view is not at its bottom.
     */
    fun selectChildPosition(position: Int, byMeasure: Boolean) {
        this.currentPosition = position
        if (!byMeasure) {
            if (!isScrolledToBottom()) {
                val webView = childWebViewMap[this.currentPosition]
                if (webView != null) {
                    webView.l()
                }
            }
        }
    }

    /**
     * True when neither the web view nor the RecyclerView exists and is VISIBLE.
     */
    fun isNoChildVisible() : Boolean {
        return ((getMChildWebView() == null ||
                getMChildWebView()!!.visibility != View.VISIBLE) &&
                (childRecyclerview == null ||
                        childRecyclerview.visibility != View.VISIBLE))
    }

    /**
     * Returns null when no web view is registered for currentPosition.
     */
    open fun getMChildWebView(): NestedScrollWebView? {
        return childWebViewMap[this.currentPosition]
    }

    override fun getNestedScrollAxes(): Int {
        return getNestedScrollingHelper()!!.nestedScrollAxes
    }

    /**
     * When innerScrollHeight is 0, this is true at scrollY 0.
     */
    open fun isScrolledToBottom(): Boolean {
        return scrollY == innerScrollHeight
    }

    /**
     * The web view is preferred; the RecyclerView is checked only when no web view is registered.
     * Bounds are compared in raw screen coordinates with both ends inclusive. Example: a child at
     * (0, 300) of size 1080 x 1500 covers y 300 to 1800.
     */
    protected fun isInNestedChildViewArea(x: Int, y: Int): Boolean {
        var nestedChild : View? = null
        val webView = getMChildWebView()
        nestedChild = webView ?: let {
            childRecyclerview
        }
        if (nestedChild != null && nestedChild.visibility == View.VISIBLE) {
            val viewLoc = IntArray(2)
            nestedChild.getLocationOnScreen(viewLoc)
            val startX = viewLoc[0]
            val startY = viewLoc[1]
            val endX = viewLoc[0] + nestedChild.measuredWidth
            val endY = viewLoc[1] + nestedChild.measuredHeight
            if (y in startY..endY && x in startX..endX) {
                return true
            }
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scroller == null) {
            scroller = Scroller(context)
            scroller?.setFriction(0.0135f)
        }
    }

    /**
     * Clearing childWebViewMap means web views must be registered again after reattaching.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.scroller?.let {
            it.abortAnimation()
            this.scroller = null
        }
        recycleVelocityTracker()
        this.setMChildWebView(null)
        this.nestedScrollingHelper = null
        this.childWebViewMap.clear()
    }

    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        if (isNoChildVisible()) {
            return super.onInterceptTouchEvent(motionEvent)
        }
        // Masking with 0xFF drops the pointer index, so pointer down and up events compare as
        // their base actions.
        when (0xFF and motionEvent.action) {
        MotionEvent.ACTION_DOWN -> {
                interceptDownX = motionEvent.rawX.toInt()
                this.interceptLastY = motionEvent.rawY.toInt()
                this.isBeingDragged = false
            }
        MotionEvent.ACTION_MOVE -> {
                val dy = motionEvent.rawY.toInt()
                val yDiff = Math.abs(dy - this.interceptLastY)
                val isInNestedArea = isInNestedChildViewArea(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())
                Log.d("NestedScrollView","isInNestedChildViewArea = $isInNestedArea")
                // Drags that start over the nested child are left to the child. Once intercepted,
                // later events go to onTouchEvent, and the parent is told to stop intercepting.
                if (yDiff > this.touchSlop && !isInNestedArea) {
                    isBeingDragged = true
                    interceptLastY = dy
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        MotionEvent.ACTION_CANCEL -> this.isBeingDragged = false
        MotionEvent.ACTION_UP -> this.isBeingDragged = false
            else -> {}
        }
        return this.isBeingDragged
    }

    /**
     * Children are stacked top to bottom at x 0, and innerScrollHeight becomes their total height
     * minus this view's height. For children of 800 and 1200 px in a 1000 px view it is 1000; it
     * is 0 when the content is shorter than the view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        this.innerScrollHeight = 0
        val childCount = this.getChildCount()
        var yPos = 0
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // Children are placed at left 0 with their measured size; padding and margins are not
            // applied.
            child.layout(0, yPos, childWidth, yPos + childHeight)
            yPos += childHeight
            this.innerScrollHeight += childHeight
        }
        this.innerScrollHeight = Math.max(0, this.innerScrollHeight - measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // byMeasure is true, so measuring only records the position and never calls l().
        this.selectChildPosition(this.currentPosition, true)
    }

    /**
     * For targets that are not web views, only a negative velocity with a RecyclerView that cannot
     * scroll up starts a self fling.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
            if (target !is NestedScrollWebView) {
                if (velocityY >= 0.0f) {
                } else if (childRecyclerview != null && !canRecyclerViewScrollUp()) {
                    flingType = FLING_RECYCLER_TOP
                    flingSelf(velocityY)
                }
                return flingHandled
            }
            // A web view fling always returns false, so the web view flings as well. With positive
            // velocity, this view also flings when isChildWebViewTop() is false, and otherwise
            // FLING_SELF is blocked.
            if (velocityY > 0.0f && !isChildWebViewTop()) {
                flingType = FLING_WEBVIEW
                flingSelf(velocityY)
            } else if (velocityY > 0.0f) {
                webViewFlingBlocked = true
            }
        return false
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (shouldClearFocus && !isNoChildVisible()) {
            val isWebViewTop: Boolean = getMChildWebView() != null && !isChildWebViewTop()
            val isSubViewCanConsumed = this.isScrolledToBottom()
            val isRecycleVCanNotScrollUp: Boolean = childRecyclerview != null && !canRecyclerViewScrollUp()
            Log.d("NestedScrollView","isSubViewCanConsumed = $isSubViewCanConsumed || isWebViewTop = $isWebViewTop 【currentPostion = $currentPosition】")
            // For positive dy it reports the distance it actually scrolled in the Y slot; for
            // negative dy it reports all of dy, so the child gets none of it.
            if (dy > 0 && (isWebViewTop || isRecycleVCanNotScrollUp) && !isSubViewCanConsumed) {
                // scrollTo clamps, so consumed reports the real change. Example: at scrollY 950
                // with innerScrollHeight 1000 and dy 80, this view moves 50 and the child receives
                // 30.
                val oldScrollY = this.scrollY
                this.scrollBy(0, dy)
                if (consumed.size > 1) {
                    consumed[1] = this.scrollY - oldScrollY
                }
            } else if (dy < 0 && isWebViewTop) {
                this.scrollBy(0, dy)
                if (consumed.size > 1) {
                    consumed[1] = dy
                }
            }
            // Runs after every pre-scroll, whether or not this view took any distance.
            this.scrollChildToTop()
        }
    }

    /**
     * Unconsumed distance from the child is not taken up by this view.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        getNestedScrollingHelper()!!.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Accepts any nested scroll that includes the vertical axis, which SCROLL_AXIS_VERTICAL
        // sets as bit 2.
        return (axes and 2) != 0
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        getNestedScrollingHelper()!!.onStopNestedScroll(target)
    }

    /**
     * Never claims a fling, so the child always flings itself.
     */
    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }

    /**
     * Every event is consumed. When a drag is intercepted, the ACTION_DOWN went to the child, so
     * lastTouchY is still 0 and the first move only records a position.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if (isNoChildVisible()) {
            return super.onTouchEvent(motionEvent)
        }
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                this.touchDownX = motionEvent.rawX.toInt()
                this.touchDownY = motionEvent.rawY.toInt()
                this.lastTouchY = touchDownY
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = motionEvent.rawX.toInt()
                val currentY = motionEvent.rawY.toInt()
                val isWebViewTop = isChildWebViewTop()
                val moveX = Math.abs(currentX - touchDownX)
                val moveY = Math.abs(currentY - touchDownY)
                // No scrolling happens while isChildWebViewTop() is true or while the gesture is
                // mostly horizontal.
                if (isWebViewTop || moveX > moveY) {
                    return true
                }
                if (lastTouchY == 0) {
                    lastTouchY = currentY
                    return true
                }
                val dy = currentY - lastTouchY
                this.lastTouchY = currentY
                // Content follows the finger. Example: a finger moving down 20 px gives dy 20 and
                // scrolls this view 20 px toward the top.
                this.scrollBy(0, -dy)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> lastTouchY = 0
        }
        return true
    }

    /**
     * scrollBy, the nested pre-scroll and the flings all pass through here, so they share the same
     * bounds.
     */
    override fun scrollTo(x: Int, y: Int) {
        if (isNoChildVisible()) {
            super.scrollTo(x, y)
            return
        }
        // Clamps to the range 0 through innerScrollHeight. innerScrollHeight is never negative,
        // so the range is never empty.
        var scrollY = y
        if (scrollY < 0) {
            scrollY = 0
        }
        if (scrollY > this.innerScrollHeight) {
            scrollY = this.innerScrollHeight
        }
        super.scrollTo(x, scrollY)
    }

    /**
     * Open so subclasses can supply their own web view handling.
     */
    open fun setMChildWebView(webView: NestedScrollWebView?) {
        childWebView = webView
    }
}
