/*
 * Wraps an inflated placeholder layout inside a ShimmerFrameLayout, which serves as the holder's
 * item view. bindShimmer then applies a Shimmer configuration to that frame. On API levels above
 * P, force dark is turned off on the frame before the inner layout is inflated into it.
 */
package com.xiaomi.mipicks.baseui.shimmer

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

class ShimmerViewHolder(inflater: LayoutInflater, parent: ViewGroup, innerViewResId: Int) :
    RecyclerView.ViewHolder(ShimmerFrameLayout(parent.context)) {

    private val shimmerLayout: ShimmerFrameLayout =
        itemView as ShimmerFrameLayout

    init {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            shimmerLayout.setForceDarkAllowed(false)
        }
        inflater.inflate(innerViewResId, shimmerLayout, true)
    }

    fun bindShimmer(shimmer: Shimmer) {
        shimmerLayout.setShimmer(shimmer)
    }
}
