/*
 * Shows an app's short introduction in a mini card row, using introWord and falling back to
 * description when introWord is empty. The shown text is kept in lastIntroWord, and bindPayload
 * compares it with the new payload's introWord.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.view.ViewGroup
import android.widget.TextView
import app.payload.Payload
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.ui.base.BaseRecyclerViewAdapter
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import com.xiaomi.market.util.FormatUtils

class IntroductionViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<Payload>(parent, R.layout.detail_mini_item_introduction) {

    private val introView: TextView = getView(R.id.intro_word)
    private var lastIntroWord: String = ""

    override fun onBindState(isEnterDarkMode: Boolean, isDarkMode: Boolean) {
        // Black text is set only when entering dark mode while isDarkMode is false.
        if (isEnterDarkMode && !isDarkMode) {
            introView.setTextColor(0xff000000.toInt())
        }
    }

    override fun bind(adapter: BaseRecyclerViewAdapter<Payload>, itemData: Payload?, position: Int) {
        super.bind(adapter, itemData, position)

        val appInfo = itemData?.data as? AppInfo
        appInfo?.let {
            // FormatUtils.isEmpty decides the fallback, so an empty introWord with description
            // "Notes app" shows "Notes app".
            val word = if (!FormatUtils.isEmpty(it.introWord)) {
                it.introWord
            } else {
                it.description
            }
            introView.text = word
            // Falls back to an empty string if introWord is empty and description is null.
            lastIntroWord = word ?: ""
        }
    }

    override fun bindPayload(
        adapter: BaseRecyclerViewAdapter<Payload>,
        itemData: Payload?,
        position: Int,
        args: MutableList<Any>
    ): Boolean {
        // True only when the stored text equals the new introWord; after a description fallback
        // the comparison is against that description, and a payload without an AppInfo compares
        // against null.
        return lastIntroWord == (itemData?.data as? AppInfo)?.introWord
    }
}
