/*
 * Shows an update's change log either as a collapsed two-line view with an expand icon or as the
 * full text, and keeps that choice on the UpdateRecord. showChangeLog fills both text views, picks
 * the visible one from isExpand, then calls bindClick so a tap on the collapsed view switches to
 * the full text.
 */
package com.xiaomi.market.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xiaomi.discover.R
import com.xiaomi.market.model.UpdateRecord
import com.xiaomi.market.ui.ExpandableTextView
import com.xiaomi.market.util.FormatUtils

class HistoryChangeLogView : RelativeLayout {

    private lateinit var collapseText: TextView

    private lateinit var fullText: TextView

    private lateinit var expandIcon: ImageView

    private lateinit var logView: ExpandableTextView

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.v_change_log, this)
        collapseText = findViewById<TextView>(R.id.tv_collapse_text)!!
        fullText = findViewById<TextView>(R.id.tv_full_text)!!
        expandIcon = findViewById<ImageView>(R.id.iv_expand)!!
        logView = findViewById<ExpandableTextView>(R.id.update_log)!!
        // The collapsed view shows at most two lines; fullText holds the same text without that
        // limit.
        logView.setMaxLines(2)
        collapseText.ellipsize = TextUtils.TruncateAt.END
        // Binding with no record lets a tap expand the view before showChangeLog runs, but there
        // is no record to store the state on.
        bindClick(null)
    }

    private fun bindClick(updateRecord: UpdateRecord?) {
        logView.setOnClickListener {
            onExpandClick(updateRecord, this, it)
        }
    }

    private fun onExpandClick(updateRecord: UpdateRecord?, view: HistoryChangeLogView, v: View) {
        // A record that is already expanded ignores further taps.
        if (updateRecord != null && updateRecord.isExpand) {
            return
        }
        // Writing isExpand back means a later showChangeLog with the same record starts in the
        // expanded state.
        updateRecord?.isExpand = true
        view.expandIcon.visibility = INVISIBLE
        // Removing the listener makes expansion one-way until showChangeLog binds a new one.
        view.logView.setOnClickListener(null)
        view.logView.visibility = GONE
        view.fullText.visibility = VISIBLE
    }

    fun showChangeLog(txt: String, updateRecord: UpdateRecord?) {
        // Empty text leaves the previous text, visibility and click handler as they were.
        if (FormatUtils.isEmpty(txt)) return
        fullText.text = txt
        logView.setText(txt)
        if (updateRecord != null && updateRecord.isExpand) {
            expandIcon.visibility = INVISIBLE
            logView.visibility = GONE
            fullText.visibility = VISIBLE
        } else {
            expandIcon.visibility = VISIBLE
            fullText.visibility = GONE
            logView.visibility = VISIBLE

        }
        // Rebinding captures this record, so a tap updates it and not a record from an earlier
        // call.
        bindClick(updateRecord)
    }
}
