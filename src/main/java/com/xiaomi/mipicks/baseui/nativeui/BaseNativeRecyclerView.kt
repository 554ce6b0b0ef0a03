/*
 * Gives a RecyclerView with a horizontal layout manager a way to settle touch conflicts with its
 * parent. setLayoutManager records the orientation, and dispatchTouchEvent compares each move step
 * to decide whether the parent may intercept. A shared width can also be forced onto each added
 * child.
 */
package com.xiaomi.mipicks.baseui.nativeui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.xiaomi.mipicks.common.util.ResourceUtils
import miuix.recyclerview.widget.RecyclerView
import kotlin.math.abs

open class BaseNativeRecyclerView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {
    private var lastX = 0
    private var lastY = 0
    private var horizontal = false
    /**
     * Vertical excess a move step must exceed before the gesture is released to the parent, taken
     * from ResourceUtils.dpToPx(10f).
     */
    private val slopThreshold = ResourceUtils.dpToPx(10f)
    private val childWidthHolder = ChildWidthHolder()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Vertical lists skip the arbitration entirely and use stock dispatch.
        if (!horizontal) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x.toInt()
                val currentY = ev.y.toInt()
                val dX = abs(currentX - lastX)
                val dY = abs(currentY - lastY)
                // Horizontal movement dominates, so the parent is blocked only if the list can
                // still scroll that way. A finger moving right (currentX > lastX) needs
                // canScrollHorizontally(-1). At an edge, the parent may take over.
                if (dX > dY) {
                    // scroll x
                    if ((currentX > lastX && canScrollHorizontally(-1)) || (currentX < lastX && canScrollHorizontally(
                            1
                        ))
                    ) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                } else if ((dY - dX) > slopThreshold) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return false
                }
                // Positions update on every move, so the deltas are per step rather than measured
                // from ACTION_DOWN.
                lastX = currentX
                lastY = currentY
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // A width of zero means no override, and the child keeps its own layout width.
        if (childWidthHolder.width == 0f) {
            return
        }
        val lp = child?.layoutParams ?: return
        lp.width = childWidthHolder.width.toInt()
    }

    init {
        setSpringEnabled(false)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // A null layout manager counts as not horizontal.
        horizontal = layout?.canScrollHorizontally() ?: false
    }

    private inner class ChildWidthHolder {
        var width = 0f
    }
}
