/*
 * Shows an app's rating, install count and size as one line of text in a mini card, with a tinted
 * star icon drawn just after the rating. onAppInfoBound writes to mSimpleInfo, so onSetupViews
 * must have run first for that lateinit field to be set.
 */
package com.xiaomi.market.ui.minicard.optimize

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xiaomi.discover.R
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.util.DownloadCountFormatter
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.SystemUpdateLog
import app.image2.TintedImageSpan
import java.util.Locale

class BottomSimpleMiniFrag : BaseMiniFrag() {

    companion object {
        private const val TAG = "BottomSimpleMiniFrag"
    }

    private lateinit var mSimpleInfo: TextView

    override fun onSetupViews(view: View) {
        mSimpleInfo = view.findViewById(R.id.simple_info)!!
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mini_bottom_simple_frag, container, false)
    }

    override fun onAppInfoBound(detail: AppInfo) {
        // Converts 8dp to pixels, rounding by adding 0.5. At density 2.75 this gives 22.5,
        // truncated to 22, which is used as both width and height of the icon.
        val sidePadding = (8 * resources.displayMetrics.density + 0.5f).toInt()
        // Locale.US keeps a dot as the decimal separator, so a rating of 3.87 becomes "3.9" in any
        // locale.
        val star = String.format(Locale.US, "%.1f", detail.rating)
        val drawable = ContextCompat.getDrawable(getHostContext(), R.drawable.mini_card_ic_rating)
        drawable?.setBounds(0, 0, sidePadding, sidePadding)
        val imgSpan = drawable?.let { TintedImageSpan(it, getHostContext().isDarkMode()) }
        val downloads = DownloadCountFormatter.formatDownloadCountOrLess(detail.downloadCount)
        // The plural form is chosen from the raw count, while the formatted downloads text fills
        // the placeholder.
        val dlString = getHostContext().resources.getQuantityString(R.plurals.native_install_count, detail.downloadCount.toInt(), downloads)
        val apkSize = FormatUtils.formatFileSize(detail.size.toLong())

        val spanStr = SpannableStringBuilder()
        // For a rating of "4.5" the text starts "4.5", then three spaces at indexes 3 to 5, then "
        // |  ".
        spanStr
            .append(star)
            .append("  ")
            .append(" ")
            .append(" |  ")
            .append(dlString).append("  |  ")
            .append(apkSize)
        try {
            // The span covers only index star.length + 1, which is 4 for "4.5", so the icon
            // replaces the second space. Any exception is logged, and the text is still set
            // without the icon.
            spanStr.setSpan(imgSpan, star.length + 1, star.length + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        } catch (e: Exception) {
            SystemUpdateLog.errorMessage(TAG, "set span error")
        }
        mSimpleInfo.text = spanStr
    }

}
