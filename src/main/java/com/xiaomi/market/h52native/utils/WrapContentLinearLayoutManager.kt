package com.xiaomi.market.h52native.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.market.util.LogUtils

/**
 * LinearLayoutManager for lists whose items change while a layout pass runs: the inconsistency
 * RecyclerView then reports is logged and the pass skipped instead of crashing the page.
 */
class WrapContentLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) :
        super(context, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.error("WrapContentLinearLayoutManager", e.toString())
        }
    }
}
