/*
 * Builds a horizontal RecyclerView and makes it act as a pager with PagerSnapHelper. Each item is
 * a full-width ImageView that loads one URL with a placeholder. After the content is set, the
 * pager jumps to the clamped start index. The companion start() points any intent at this screen
 * and launches it.
 */
package com.xiaomi.market.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.image.ImageUtils
import com.xiaomi.discover.R
import miuix.appcompat.app.AppCompatActivity

/**
 * Shows an app's screenshots one page each, side by side, opened at the tapped one. The intent
 * carries the list as "screenshot" and the index as "screen_index".
 */
class AppScreenshotsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the pager stays empty instead of failing, and
        // the index clamp below still has a valid range.
        val urls = intent.getStringArrayListExtra("screenshot") ?: arrayListOf()
        val pager = RecyclerView(this)
        pager.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Snapping makes each fling settle on one screenshot, which turns the scrolling list into
        // pages.
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    // Each item takes the pager's own width, so one screenshot fills the view at
                    // each snap.
                    layoutParams = RecyclerView.LayoutParams(parent.width, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                ImageLoader.getInstance().displayImageWithPlaceholder(holder.itemView as ImageView,
                    ImageUtils.getIconRequest(urls[position]), R.drawable.place_holder_screen)
            }

            override fun getItemCount() = urls.size
        }
        setContentView(pager)
        // Clamps the requested index. With 5 URLs, 7 becomes 4 and -1 becomes 0; with none, the
        // range is 0..0.
        pager.scrollToPosition(intent.getIntExtra("screen_index", 0).coerceIn(0, maxOf(urls.size - 1, 0)))
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, intent: Intent) {
            // A null context launches nothing.
            context ?: return
            intent.setClass(context, AppScreenshotsActivity::class.java)
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
