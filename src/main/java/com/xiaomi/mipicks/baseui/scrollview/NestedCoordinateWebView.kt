/*
 * Lets a WebView join AndroidX nested scrolling on the vertical axis, switched by
 * customNestedScroll. While that flag is false, each override defers to the platform WebView. When
 * it is true, onInterceptTouchEvent and onTouchEvent track drags and velocity. They offer each
 * step to a nested-scrolling parent through childHelper before and after scrolling, and apply the
 * rest through handleOverScroll, which clamps to the content range. On release, a large enough
 * velocity starts an OverScroller fling. computeScroll advances it frame by frame with the same
 * pre-scroll, clamp, post-scroll order under the non-touch nested type.
 */
package com.xiaomi.mipicks.baseui.scrollview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.math.abs

open class NestedCoordinateWebView(context: Context, attrs: AttributeSet?) :
    WebView(context, attrs), NestedScrollingChild3 {
    /**
     * Gate for all custom behaviour. When false, every override below returns the superclass
     * result.
     */
    private var customNestedScroll = false
    /**
     * Accumulated window shift caused by nested parents during one gesture. It is reset on
     * ACTION_DOWN and added to the tracked event copy, so velocity is measured in coordinates that
     * ignore the view moving under the finger.
     */
    private var nestedOffsetY = 0
    private var isDragging = false
    private var lastRawY = 0f
    private var lastTouchY = 0
    /**
     * Scroller Y at the previous computeScroll frame. The difference to currY is the per-frame
     * fling step.
     */
    private var lastFlingY = 0
    /**
     * Raw screen position of ACTION_DOWN. The move and up branches measure total displacement from
     * it to decide between vertical and horizontal gestures.
     */
    private var downRawX = 0
    private var downRawY = 0

    private lateinit var childHelper: NestedScrollingChildHelper

    private lateinit var scroller: OverScroller
    private var touchSlop = 0
    private var minFlingVelocity = 0
    private var maxFlingVelocity = 0

    private var velocityTracker: VelocityTracker? = null
    /**
     * Reused out-arrays for nested dispatch, where index 1 carries the Y value. Callers zero
     * scrollConsumed[1] before dispatch so a stale value is not subtracted.
     */
    private val scrollConsumed = IntArray(2)
    private val scrollOffset = IntArray(2)

    init {
        val configuration = ViewConfiguration.get(context)
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        touchSlop = configuration.scaledTouchSlop
        scroller = OverScroller(context)
        childHelper = NestedScrollingChildHelper(this)
    }

    /**
     * Ends a fling and its non-touch nested scroll together, so a parent does not keep a dangling
     * TYPE_NON_TOUCH session.
     */
    private fun stopFling() {
        scroller.abortAnimation()
        stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
    }

    /**
     * Starts each intercepted gesture with an empty tracker, reusing the existing one when
     * present.
     */
    private fun clearVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        } else {
            velocityTracker!!.clear()
        }
    }

    /**
     * Unlike clearVelocityTracker, this keeps samples already collected.
     */
    private fun ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    /**
     * Shared cleanup for cancel and up: drops the drag state, frees the tracker and ends the
     * touch-type nested scroll.
     */
    private fun resetTouch() {
        isDragging = false
        recycleVelocityTracker()
        stopNestedScroll()
    }

    /**
     * Clamps a requested scroll in the same way View.overScrollBy does, but hands the result to
     * onOverScrolled itself. Overscroll margins are kept only if overScrollMode allows them for an
     * axis that can scroll. It returns true when either axis hit a limit. With all margins zero,
     * as every caller in this class passes, the Y range is 0..scrollRangeY.
     */
    private fun handleOverScroll(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int
    ): Boolean {
        val overScrollMode = overScrollMode
        val canScrollHorizontal = (computeHorizontalScrollRange() > computeHorizontalScrollExtent())
        val canScrollVertical = (computeVerticalScrollRange() > computeVerticalScrollExtent())
        val overScrollHorizontal =
            (overScrollMode == OVER_SCROLL_ALWAYS || ((overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS) && canScrollHorizontal))
        val overScrollVertical =
            (overScrollMode == OVER_SCROLL_ALWAYS || ((overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS) && canScrollVertical))
        var newOverScrollX = maxOverScrollX
        var newOverScrollY = maxOverScrollY
        if (!overScrollHorizontal) {
            newOverScrollX = 0
        }
        if (!overScrollVertical) {
            newOverScrollY = 0
        }
        // Example: scrollY 900, deltaY 150 and scrollRangeY 1000 give 1050. That is above bottom
        // 1000, so it is clamped to 1000 and clampedY becomes true.
        var newScrollX = scrollX + deltaX
        var newScrollY = scrollY + deltaY

        // Clamp values if at the limits and record
        val left = -newOverScrollX
        var right = newOverScrollX + scrollRangeX
        val top = -newOverScrollY
        var bottom = newOverScrollY + scrollRangeY
        var clampedX = false
        if (newScrollX > right) {
            newScrollX = right
            clampedX = true
        } else if (newScrollX < left) {
            newScrollX = left
            clampedX = true
        }
        var clampedY = false
        if (newScrollY > bottom) {
            newScrollY = bottom
            clampedY = true
        } else if (newScrollY < top) {
            newScrollY = top
            clampedY = true
        }
        // Spring back only when no fling-type parent exists; otherwise the parent gets the
        // leftover through dispatchNestedScroll instead.
        if (clampedY && !hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)) {
            scroller.springBack(newScrollX, newScrollY, 0, 0, 0, verticalScrollRange)
        }
        onOverScrolled(newScrollX, newScrollY, clampedX, clampedY)
        return clampedX || clampedY
    }

    private fun recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    /**
     * Y bounds are unlimited here because each frame is clamped later in computeScroll by
     * handleOverScroll. Overscroll up to half the view height is permitted. X is pinned to 0.
     */
    private fun startFling(velocityY: Int) {
        scroller.fling(
            0,
            scrollY,
            0,
            velocityY,
            0,
            0,
            Int.MIN_VALUE,
            Int.MAX_VALUE,
            0,
            height / 2
        )
        // Opens a non-touch nested scroll so computeScroll can offer fling steps to a parent.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        lastFlingY = scrollY
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private val verticalScrollRange: Int
        // Scroller 回弹时需要知道当前 y 轴可以滚动的范围
        get() = computeVerticalScrollRange()

    /**
     * Each frame takes the scroller's step, lets the parent pre-consume, applies the rest locally
     * and offers any leftover to the parent. It keeps reposting until the scroller finishes.
     */
    override fun computeScroll() {
        if (!customNestedScroll) {
            super.computeScroll()
            return
        }
        if (!scroller.isFinished) {
            scroller.computeScrollOffset()
            val currentY = scroller.currY
            // Example: currY 520 after lastFlingY 500 gives a step of 20. If the parent
            // pre-consumes 5, 15 remain for this view.
            var scrollDelta = currentY - lastFlingY
            lastFlingY = currentY

            scrollConsumed[1] = 0
            dispatchNestedPreScroll(0, scrollDelta, scrollConsumed, null, ViewCompat.TYPE_NON_TOUCH)
            scrollDelta -= scrollConsumed[1]

            if (scrollDelta != 0) {
                val oldScrollY = scrollY
                val newScrollY = oldScrollY + scrollDelta
                handleOverScroll(0, scrollDelta, scrollX, oldScrollY, 0, verticalScrollRange, 0, 0)
                // Whatever scrollY did not absorb after clamping becomes the unconsumed amount
                // offered to the parent.
                scrollDelta = newScrollY - scrollY

                scrollConsumed[1] = 0
                dispatchNestedScroll(
                    0, 0, 0, scrollDelta, scrollOffset, ViewCompat.TYPE_NON_TOUCH, scrollConsumed
                )
                scrollDelta -= scrollConsumed[1]
            }

            // A step that neither this view nor any parent could take means an edge was reached,
            // so the fling is stopped rather than left running.
            if (scrollDelta != 0) {
                stopFling()
            }
            if (!scroller.isFinished) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        if (!customNestedScroll) {
            return super.dispatchNestedFling(velocityX, velocityY, consumed)
        }
        // The consumed argument is ignored and false is always reported to the parent.
        return childHelper.dispatchNestedFling(velocityX, velocityY, false)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        if (!customNestedScroll) {
            return super.dispatchNestedPreFling(velocityX, velocityY)
        }
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?
    ): Boolean {
        if (!customNestedScroll) {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
        }
        // The untyped variants forward to the typed ones with type 0, which is
        // ViewCompat.TYPE_TOUCH.
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        if (!customNestedScroll) {
            return super.dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
            )
        }
        return dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0
        )
    }
    override fun getNestedScrollAxes(): Int {
        if (!customNestedScroll) {
            return super.getNestedScrollAxes()
        }
        return SCROLL_AXIS_VERTICAL
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        if (!customNestedScroll) {
            // The fallback ignores type and uses the platform's untyped query.
            return super.hasNestedScrollingParent()
        }
        return childHelper.hasNestedScrollingParent(type)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        if (!customNestedScroll) {
            return super.isNestedScrollingEnabled()
        }
        return childHelper.isNestedScrollingEnabled
    }

    /**
     * Steals the gesture once a vertical move passes touch slop while nestedScrollAxes lacks the
     * vertical bit. A finger landing on a running fling is also taken at once, because isDragging
     * then starts true.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!customNestedScroll) {
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = ev.y.toInt()
                clearVelocityTracker()
                velocityTracker?.addMovement(ev)
                // Advances the scroller first so isFinished reflects whether a fling is still
                // moving at this touch.
                scroller.computeScrollOffset()
                isDragging = !scroller.isFinished
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    return true
                }
                val y = ev.y.toInt()
                // 垂直滑动，e.g. ListView 不存在横向滚动
                if (((abs((y - lastTouchY).toDouble()) > touchSlop) && ((nestedScrollAxes and SCROLL_AXIS_VERTICAL) == 0))) {
                    isDragging = true
                    lastTouchY = y

                    ensureVelocityTracker()
                    velocityTracker?.addMovement(ev)
                    nestedOffsetY = 0

                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isDragging = false
                recycleVelocityTracker()
                // On release without drag, any overscrolled position is pulled back into
                // 0..verticalScrollRange.
                if (scroller.springBack(scrollX, scrollY, 0, 0, 0, verticalScrollRange)) {
                    ViewCompat.postInvalidateOnAnimation(this)
                }
                stopNestedScroll()
            }

            else -> {}
        }
        return isDragging
    }

    /**
     * Handles only the primary pointer. Each event is copied into vtev and shifted by
     * nestedOffsetY for the velocity tracker, while the original event still goes to WebView so
     * the page sees the real touch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!customNestedScroll) {
            return super.onTouchEvent(event)
        }
        // Events for secondary pointers skip all custom tracking.
        if (event.actionIndex != 0) {
            return super.onTouchEvent(event)
        }
        var vtev = MotionEvent.obtain(event)

        val actionMasked = vtev.action
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0
        }
        vtev.offsetLocation(0f, nestedOffsetY.toFloat())
        val x = event.x
        val y = event.y.toInt()
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX.toInt()
                downRawY = event.rawY.toInt()

                ensureVelocityTracker()
                //判断是否拦截事件，如果已经拦截，那么在event.ACTION_DOWN的时候就需要拦截掉事件
                isDragging = !scroller.isFinished
                if (isDragging) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (!scroller.isFinished) {
                    stopFling()
                }

                lastRawY = event.rawY
                lastTouchY = y

                startNestedScroll(SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }

            MotionEvent.ACTION_MOVE -> {
                val currentRawY = event.rawY
                val dyRaw = currentRawY - lastRawY
                val dxRaw = event.rawX - downRawX
                var isScrollY = false

                // Treated as vertical unless horizontal travel beats vertical travel by 100 pixels
                // or more. Example: dx 150 and dy 60 give 150 < 160, so vertical; dx 200 and dy 60
                // give 200 < 160 false, so horizontal.
                isScrollY = abs(dxRaw) < abs(currentRawY - downRawY) + 100
                parent?.requestDisallowInterceptTouchEvent(isScrollY)
                lastRawY = currentRawY
                Log.d(TAG, "move isScrollY = $isScrollY || y = $y  || currentRawY = $currentRawY")
                // For horizontal gestures the event goes straight to WebView after a vertical
                // shift of dyRaw, bypassing nested dispatch and the velocity tracker.
                if (isScrollY == false) {
                    vtev.recycle()
                    event.offsetLocation(0f, dyRaw)
                    return super.onTouchEvent(event)
                }

                // Positive when the finger moves up, which scrolls content down. Parents may
                // pre-consume part of it and move this view, which is recorded in nestedOffsetY.
                var dyTouch = lastTouchY - y
                if (dispatchNestedPreScroll(0, dyTouch, scrollConsumed, scrollOffset, ViewCompat.TYPE_TOUCH)) {
                    dyTouch -= scrollConsumed[1]
                    nestedOffsetY += scrollOffset[1]
                }
                if (!isDragging && abs(dyTouch) > touchSlop) {
                    var parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(true)
                    isDragging = true
                    // The slop distance is removed so scrolling starts without a jump. Example:
                    // dyTouch 20 with slop 8 applies 12.
                    dyTouch = if (dyTouch > 0) dyTouch - touchSlop else dyTouch + touchSlop
                }
                if (isDragging) {
                    // Subtracting the window shift from the parent's pre-scroll keeps the next
                    // delta measured against where the finger is relative to the view now.
                    lastTouchY = y - scrollOffset[1]
                    val oldY = scrollY
                    // Hitting a limit with no touch parent clears the tracker so release does not
                    // fling into the edge.
                    if (handleOverScroll(0, dyTouch, 0, oldY, 0, verticalScrollRange, 0, 0) && !hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
                        velocityTracker?.clear()
                    }
                    // 处理滚动后重新查看当前滚动距离，进而计算当前需要抛给父 View 的滚动距离
                    val scrolledDeltaY = scrollY - oldY
                    val unconsumedY = dyTouch - scrolledDeltaY
                    scrollConsumed[1] = 0
                    dispatchNestedScroll(
                        0, scrolledDeltaY, 0, unconsumedY, scrollOffset, ViewCompat.TYPE_TOUCH, scrollConsumed
                    )
                    // The post-scroll window shift is applied too, so both parent moves in one
                    // step are reflected in lastTouchY and nestedOffsetY.
                    lastTouchY -= scrollOffset[1]
                    nestedOffsetY += scrollOffset[1]
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    // Only a cancelled drag needs to snap back from overscroll.
                    if (scroller.springBack(0, scrollY, 0, 0, 0, verticalScrollRange)) {
                        ViewCompat.postInvalidateOnAnimation(this)
                    }
                }
                resetTouch()
            }

            MotionEvent.ACTION_UP -> {
                val event_diff_x = event.rawX - downRawX
                val event_diff_y = (event.rawY) - downRawY
                // Repeats the 100-pixel direction test on total travel from ACTION_DOWN. A
                // horizontal release is handed to WebView without fling handling.
                val scrollY: Boolean = abs(event_diff_x) < abs(event_diff_y) + 100
                if (!scrollY) {
                    resetTouch()
                    vtev.recycle()
                    return super.onTouchEvent(event)
                }
                // Velocity in pixels per second, capped at maxFlingVelocity. It is negated below
                // so its sign matches the scroll direction used for dyTouch.
                velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val velocityY = velocityTracker?.yVelocity ?: 0f
                if ((abs(velocityY.toDouble()) > minFlingVelocity)) {
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                    if (!dispatchNestedPreFling(0f, -velocityY)) { // 若父 View 不消费这个 prefling，自身再 fling
                        dispatchNestedFling(0f, -velocityY, true)
                        startFling(-velocityY.toInt())
                    }
                } else if (scroller.springBack(0, this.scrollY, 0, 0, 0, verticalScrollRange)) {
                    ViewCompat.postInvalidateOnAnimation(this)
                }
                resetTouch()
            }

            else -> {}
        }

        // ACTION_UP and ACTION_CANCEL have already freed the tracker in resetTouch, so only down
        // and move samples are recorded.
        if (velocityTracker != null) {
            velocityTracker!!.addMovement(vtev)
        }
        vtev.recycle()
        return super.onTouchEvent(event)
    }

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        if (!customNestedScroll) {
            return super.overScrollBy(
                deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent
            )
        }
        // While dragging, onTouchEvent applies scrolling through its own handleOverScroll call, so
        // WebView's overScrollBy requests in that state are dropped.
        if (!isDragging) {
            handleOverScroll(
                deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY
            )
        }
        // 自定义越界处理，始终返回 true
        return true
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (!customNestedScroll) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept)
            return
        }
        // Once a child claims the gesture, this view stops collecting velocity for it.
        if (disallowIntercept) {
            recycleVelocityTracker()
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        if (!customNestedScroll) {
            super.setNestedScrollingEnabled(enabled)
            return
        }
        childHelper.isNestedScrollingEnabled = enabled
    }

    /**
     * Typed start and stop go to childHelper, which keeps separate parents for the touch and
     * non-touch types.
     */
    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        if (!customNestedScroll) {
            return super.startNestedScroll(axes)
        }
        return childHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        if (!customNestedScroll) {
            super.stopNestedScroll()
            return
        }
        childHelper.stopNestedScroll(type)
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int
    ): Boolean {
        if (!customNestedScroll) {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
        }
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        if (!customNestedScroll) {
            return super.dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
            )
        }
        return childHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type
        )
    }


    override fun hasNestedScrollingParent(): Boolean {
        if (!customNestedScroll) {
            return super.hasNestedScrollingParent()
        }
        // The untyped query checks the touch-type parent only.
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        if (!customNestedScroll) {
            return super.startNestedScroll(axes)
        }
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH)
    }

    override fun stopNestedScroll() {
        if (!customNestedScroll) {
            super.stopNestedScroll()
            return
        }
        stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    /**
     * The NestedScrollingChild3 form fills consumed with the parts parents took. computeScroll and
     * onTouchEvent call it to learn how much scrolling is still left over.
     */
    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        if (!customNestedScroll) {
            super.dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
            )
            return
        }
        childHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed
        )
    }

    companion object {
        private const val TAG = "NestedCoordinateWebView"
    }
}
