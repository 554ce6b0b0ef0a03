/*
 * A container whose height is switched between two fixed values during layout, depending on
 * whether the cut-off row could show any child. Changing the height goes through applyHeight. That
 * method also keeps a full-size background view behind the other children and shows or hides the
 * cut-off row to match.
 */
package com.xiaomi.mipicks.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.xiaomi.mipicks.common.util.ResourceUtils
import com.xiaomi.mipicks.uibase.R

class UnitAppDiscountView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var discountTextView: TextView? = null
    private var cutOffLayout: HorizontalCutOffLayout? = null
    private var backgroundView: View? = null

    // collapsed状态的高度
    private var collapsedHeight: Int = ResourceUtils.dpToPx(132f)

    // expanded状态的高度
    private var expandedHeight: Int = ResourceUtils.dpToPx(100f)

    /**
     * The first call only creates the background view at index 0, so it sits behind every other
     * child. It then returns early, and the row's visibility is not updated on that call. Later
     * calls resize the existing background.
     */
    private fun applyHeight(height: Int) {
        layoutParams.height = height
        if (backgroundView == null) {
            backgroundView = View(context).apply {
                setBackgroundResource(R.drawable.shape_unit_btn_bg)
            }
            addView(backgroundView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return
        } else {
            val lp = backgroundView?.layoutParams
            lp?.height = height
            backgroundView?.layoutParams = lp
        }
        if (cutOffLayout?.allChildGone == true) {
            cutOffLayout?.visibility = GONE
        } else {
            cutOffLayout?.visibility = VISIBLE
        }
    }

    /**
     * Runs after normal layout. It switches to expandedHeight when the row shows nothing and the
     * height is collapsedHeight. It goes back to collapsedHeight when the row has visible
     * children, the height is expandedHeight and a discount text view exists. Any other height is
     * left unchanged.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (cutOffLayout?.allChildGone == true) {
            if (layoutParams.height == collapsedHeight) {
                // 子view布局一行放不下, 高度从collapsedHeight切换到expandedHeight
                applyHeight(expandedHeight)
            }
        } else if (layoutParams.height == expandedHeight && discountTextView != null) {
            // 有优惠信息, 且子view布局和容器高度都是expanded
            // 子view布局从expanded切换到collapsed
            applyHeight(collapsedHeight)
        }
    }
}
