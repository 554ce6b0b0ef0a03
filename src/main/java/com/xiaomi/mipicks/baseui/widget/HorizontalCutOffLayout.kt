/*
 * Keeps only the leading children that fit in one row and hides the rest. After normal measuring,
 * onMeasure measures each child with the parent's specs and adds up their widths until the total
 * reaches the available width. The children before that point stay VISIBLE and the others become
 * GONE. allChildGone records whether not even the first child fit.
 */
package com.xiaomi.mipicks.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class HorizontalCutOffLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    // 是否所有子view都隐藏
    var allChildGone = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        var maxCount = 0
        var totalWidth = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // measureChild does not skip GONE children, so children hidden in an earlier pass are
            // measured again and can reappear.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            totalWidth += child.measuredWidth
            // A child that makes the total equal the width is also dropped. For example, with a
            // width of 300 and children of 100, 120 and 90, the totals are 100, 220 and 310, so
            // maxCount ends at 2.
            if (totalWidth >= maxWidth) {
                break
            }
            maxCount = index + 1
        }
        for (index in 0 until childCount) {
            getChildAt(index).visibility = if (index < maxCount) VISIBLE else GONE
        }
        // This is also true when there are no children.
        allChildGone = maxCount == 0
    }
}
