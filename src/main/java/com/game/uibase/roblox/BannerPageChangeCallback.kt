/*
 * Keeps BannerManager in step with a ViewPager2: it reports the selected banner index and pauses
 * while the user drags, resuming once scrolling goes idle.
 */
package com.game.uibase.roblox

import androidx.viewpager2.widget.ViewPager2
import banner.BannerManager

// 页面变化监听
class BannerPageChangeCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Folds the pager position onto the banner list, e.g. position 7 with 5 banners gives
        // index 2.
        val realPosition = position % BannerManager.getBanners().size
        BannerManager.setCurrentIndex(realPosition)
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            // SCROLL_STATE_SETTLING is not matched, so the state from the previous step carries on
            // until IDLE.
            ViewPager2.SCROLL_STATE_IDLE -> BannerManager.resume()
            ViewPager2.SCROLL_STATE_DRAGGING -> BannerManager.pause()
        }
    }
}
