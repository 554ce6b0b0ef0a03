/*
 * Shows the mini card's policy sentence from a string resource and turns its first two HTML spans
 * into underlined links. The links open the privacy and user agreement URLs in a browser.
 * setupPolicyLinks runs on every bind and rebuilds the text and link spans each time.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.content.Context
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.payload.Payload
import com.xiaomi.discover.R
import com.xiaomi.market.ui.base.BaseRecyclerViewAdapter
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import com.xiaomi.market.util.PkgUtils
import com.xiaomi.market.util.UserAgreementUtils

class PolicyViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<Payload>(parent, R.layout.detail_mini_item_policy_text) {

    private val policyText: TextView = getView(R.id.tv_policy)

    private fun setupPolicyLinks(context: Context) {
        val html = context.getString(R.string.mini_card_bottom_policy_text)
        val htmlText = Html.fromHtml(html)
        val s = htmlText.getSpans(0, htmlText.length, Any::class.java)
        // Only the spans' positions are reused. The builder starts from plain text, so other HTML
        // styling is dropped and only the link spans remain.
        val ss = SpannableStringBuilder(htmlText.toString())

        val urls = listOf(UserAgreementUtils.privacyUrl, UserAgreementUtils.eulaUrl)
        // At most the first two spans are linked, one per URL
        for (i in 0..1.coerceAtMost(s.lastIndex)) {
            // Span i links to urls[i], so index 0 opens the privacy URL and index 1 the EULA. With
            // no spans, lastIndex is -1 and the range 0..-1 is empty.
            val span = s[i]
            ss.setSpan(
                PolicyLinkSpan(context, urls, i, this),
                htmlText.getSpanStart(span),
                htmlText.getSpanEnd(span),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        policyText.text = ss
        // LinkMovementMethod is required for taps on a ClickableSpan to reach onClick.
        policyText.movementMethod = LinkMovementMethod.getInstance()
    }

    class PolicyLinkSpan(
        val context: Context,
        val urls: List<String>,
        val index: Int,
        val holder: PolicyViewHolder
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = PkgUtils.buildBrowserIntent(Uri.parse(urls[index]))
            context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The link takes the TextView's default text color instead of the theme's link color.
            ds.color = holder.policyText.textColors.defaultColor
            ds.isUnderlineText = true
        }
    }

    override fun bind(adapter: BaseRecyclerViewAdapter<Payload>, data: Payload?, position: Int) {
        super.bind(adapter, data, position)

        setupPolicyLinks(context)
    }
}
