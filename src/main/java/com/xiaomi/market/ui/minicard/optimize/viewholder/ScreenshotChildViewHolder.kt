/*
 * Loads one screenshot, given as an image path string, into a SmoothImageLayout. Depending on the
 * device, the request is either full size or cropped to the screenshot width. The load target
 * takes its size from the layout and the component width.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.view.ViewGroup
import android.widget.ImageView
import androidx.media.R
import app.image.ImageLoader
import app.image.ImageUtils
import app.image2.ImageLoadTarget
import com.xiaomi.market.ui.base.BaseRecyclerViewAdapter
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import com.xiaomi.market.util.DeviceUtils2
import com.xiaomi.market.widget.SmoothImageLayout

class ScreenshotChildViewHolder(parent: ViewGroup) :
    BaseRecyclerViewHolder<String>(parent, com.xiaomi.discover.R.layout.detail_mini_child_item_screenshot) {

    private val imageLayout = getView(R.id.icon) as SmoothImageLayout

    private val screenshotWidth: Int = itemView.resources
        .getDimensionPixelSize(com.xiaomi.discover.R.dimen.screenshot_width)

    private val componentWidth: Int = itemView.resources
        .getDimensionPixelSize(com.xiaomi.discover.R.dimen.screenshot_component_item_width)

    override fun onAttached() {
        // FIT_XY stretches the bitmap to fill the view and ignores its aspect ratio.
        imageLayout.target.scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun bind(adapter: BaseRecyclerViewAdapter<String>, data: String?, position: Int) {
        super.bind(adapter, data, position)
        if (data != null) {
            val path = data
            // Both request builders are asserted non-null, so a path either of them rejects throws
            // here.
            val request =
                if (DeviceUtils2.useFullSizeImage()) {
                    ImageUtils.getIconRequest(path)!!
                } else {
                    ImageUtils.buildCroppedRequest(path, screenshotWidth)!!
                }

            // The same screenshot placeholder is used while loading and on error.
            val target = ImageLoadTarget(
                imageLayout.target, com.xiaomi.discover.R.drawable.place_holder_screen,
                com.xiaomi.discover.R.drawable.place_holder_screen, false
            )
            target.setSizeSource(imageLayout, componentWidth)
            ImageLoader.getInstance().requestBitmap(request, target)
        }
    }
}
