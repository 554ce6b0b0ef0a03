/*
 * Middle-style mini card whose inflation and detail hooks do nothing. It only supplies its layout,
 * the "middle_normal" page category and the "middle" card type, and it dims the close and more
 * icons for dark mode.
 */
package com.xiaomi.market.ui.minicard

import android.view.View
import android.widget.ImageView
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.util.ViewUtils3

class MiddleDetailMiniCardFragment : BaseMiniCardFragment() {
    override fun getLayoutRes(): Int = R.layout.detail_mini_card_middle

    override fun getPageCategory(): String = "middle_normal"

    override fun getCardType(): String = "middle"

    override fun onViewInflated(view: View) {
    }

    override fun onDetailBound(detail: AppInfo, fromCache: Boolean) {
    }

    override fun applyDarkMode(rootView: View, isDarkMode: Boolean) {
        ViewUtils3.applyImageDimming(rootView.findViewById<ImageView>(R.id.iv_close), 0.9f, isDarkMode)
        ViewUtils3.applyImageDimming(rootView.findViewById<ImageView>(R.id.iv_more), 1f, isDarkMode)
    }
}
