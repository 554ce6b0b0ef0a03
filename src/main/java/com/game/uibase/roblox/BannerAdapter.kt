/*
 * Shows a list of image URLs as swipeable banners in a RecyclerView. The view holder wraps one
 * ImageView. Rounded clipping and a thin translucent border are set up once per holder when it is
 * created. Each bind loads the URL for the position, resets the item's horizontal margins and
 * reports taps through clickListener as a banner index.
 */
package com.game.uibase.roblox

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.mipicks.common.util.ResourceUtils
import com.xiaomi.mipicks.uibase.R
import imageloader.GlideRgb565Util

/**
 * 轮播banner适配器
 */
class BannerAdapter() : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
    /**
     * Each entry is an image URL handed straight to the loader in onBindViewHolder; getItemCount
     * reports exactly this many items.
     */
    private var banners: List<String> = emptyList()
    /**
     * Stays null unless assigned, so taps do nothing by default; the lambda receives the banner
     * index, not the adapter position.
     */
    private var clickListener: ((position: Int) -> Unit)? = null

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bannerImage: ImageView = itemView.findViewById(R.id.iv_banner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        val holder = BannerViewHolder(view)
        // The 16dp corners and 0.74dp border are applied here rather than in onBindViewHolder, so
        // a recycled holder keeps its clipping without redoing the drawables.
        applyRoundedCorners(holder.bannerImage, 16f, 0.74f)
        return holder
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // The modulo maps any adapter position onto a banner index. Because the item count equals
        // banners.size, in-range positions pass through unchanged, e.g. position 2 of 5 stays 2.
        val realPosition = position % banners.size
        val item = banners[realPosition]

        GlideRgb565Util.loadImageArgb8888(
            context = holder.itemView.context,
            imageView = holder.bannerImage,
            url = item,
            placementId = com.xiaomi.mipicks.common.R.drawable.icon_roblox_place_holder,
            placeholderId = com.xiaomi.mipicks.common.R.drawable.icon_roblox_place_holder,
            true,
        )

        // 更新 LayoutParams 设置 margin
        holder.itemView.applyItemMargins()

        // The listener is replaced on every bind so the closure captures this bind's index and not
        // one left from an earlier use of the holder.
        holder.itemView.setOnClickListener {
            clickListener?.invoke(realPosition)
        }
    }

    override fun getItemCount(): Int = banners.size

    /**
     * Uses two drawables: the background defines the clip outline, and the foreground paints the
     * border above the loaded image.
     */
    private fun applyRoundedCorners(imageView: ImageView, cornerRadiusDp: Float, borderWidthDp: Float) {
        // 将 dp 转换为像素
        val cornerRadiusPx = ResourceUtils.dpToPx(cornerRadiusDp).toFloat()          // 圆角半径
        // The width is truncated to whole pixels because setStroke below takes an Int width.
        val borderWidthPx = ResourceUtils.dpToPx(borderWidthDp).toInt()          // 边框宽度

        // 设置圆角背景
        ViewCompat.setBackground(imageView, GradientDrawable().apply {
            cornerRadius = cornerRadiusPx
            setColor(Color.TRANSPARENT)
        })
        // BACKGROUND builds the outline from the rounded background just set, so it must come
        // after setBackground; clipToOutline then trims the image to those corners.
        imageView.outlineProvider = ViewOutlineProvider.BACKGROUND
        imageView.clipToOutline = true  // 启用轮廓裁剪

        // 设置白色半透明边框
        imageView.foreground = GradientDrawable().apply {
            // GradientDrawable insets its stroke by half the width, so the radius shrinks by the
            // same half to keep the border concentric with the clip. For example, 48px corners
            // with a 2px border give a radius of 47.
            cornerRadius = cornerRadiusPx - borderWidthPx / 2f  // 补偿半径
            setStroke(borderWidthPx, Color.parseColor("#1AFFFFFF"))  // 10%透明白
            setColor(Color.TRANSPARENT)
        }

    }

    /**
     * 设置 Item 的 margin
     */
    private fun View.applyItemMargins() {
        // 将 10dp 转换为像素
        val marginHorizontal = ResourceUtils.dpToPx(10f)
        // 获取 LayoutParams
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // 设置 margin
        params.setMargins(marginHorizontal, 0, marginHorizontal, 0)
        // 应用 LayoutParams
        layoutParams = params
    }


}
