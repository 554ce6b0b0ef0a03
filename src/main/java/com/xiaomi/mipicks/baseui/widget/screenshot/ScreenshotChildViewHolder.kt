/*
 * Loads a screenshot URL into each recycler row and resizes the image to match. When the holder is
 * attached, the image view inside the SmoothImageLayout is set to stretch-fill. On each bind, the
 * image loads through GlideHelper, with the same placeholder used while loading and on error. When
 * the drawable arrives, its intrinsic size and the stored view height and width give a new layout
 * width, and the view is laid out again.
 */
package com.xiaomi.mipicks.baseui.widget.screenshot

import android.graphics.drawable.Drawable
import android.widget.ImageView
import range.RangeUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.xiaomi.mipicks.baseui.glide.GlideHelper
import com.xiaomi.mipicks.baseui.widget.recycler.BaseRecyclerViewAdapter
import com.xiaomi.mipicks.baseui.widget.recycler.BaseRecyclerViewHolder
import com.xiaomi.mipicks.baseui.widget.smooth.SmoothImageLayout
import com.xiaomi.mipicks.uibase.R
import com.bumptech.glide.request.target.Target
import java.lang.ref.WeakReference

class ScreenshotChildViewHolder protected constructor() : BaseRecyclerViewHolder<String>(null) {
    private lateinit var imageLayout: SmoothImageLayout
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    override fun onAttached() {
        imageLayout.target.scaleType = ImageView.ScaleType.FIT_XY
    }

    fun getListener(): Listener? {
        return null
    }

    override fun bindData(adapter: BaseRecyclerViewAdapter<*>, item: String?, position: Int) {
        super.bindData(adapter, item, position)
        if (item == null) return
        // The callback reaches the view only through this weak reference, so a pending load does
        // not keep the view reachable; if the view is gone by the time the load finishes, the
        // resize is skipped.
        val ref = WeakReference(imageLayout.target)
        val v = ref.get() ?: return
        GlideHelper.loadImage(v, item, R.drawable.place_holder_screen, R.drawable.place_holder_screen, object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                val width: Int = resource.getIntrinsicWidth()
                val height: Int = resource.getIntrinsicHeight()
                // Scale to the view height while keeping the aspect ratio, bounded by the view width
                val targetViewWidth = RangeUtils.clamp(viewHeight * width / height, viewWidth)
                val v = ref.get()
                if (v != null) {
                    v.layoutParams.width = targetViewWidth
                    v.requestLayout()
                }
                getListener()
                // Returning false lets Glide go on and set the drawable on the target itself.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                getListener()
                return false
            }
        })
    }

    interface Listener {
    }
}
