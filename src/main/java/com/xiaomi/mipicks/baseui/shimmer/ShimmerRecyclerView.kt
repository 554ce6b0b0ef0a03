/*
 * A RecyclerView that can show placeholder rows with a shimmer animation before real content
 * arrives. XML attributes are read once in the constructor, and setters can change the same fields
 * afterwards. showShimmer builds a ShimmerAdapter from these fields and the Shimmer from
 * buildShimmer, then applyLayout installs a non-scrolling shimmer layout manager and that adapter.
 * The overridden setAdapter and setLayoutManager record adapters and managers from callers
 * separately from the shimmer ones by identity.
 */
package com.xiaomi.mipicks.baseui.shimmer

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.shimmer.Shimmer
import com.xiaomi.mipicks.uibase.R
import miuix.recyclerview.widget.RecyclerView

class ShimmerRecyclerView : RecyclerView {
    /**
     * The last adapter set from outside that is not the shimmer adapter; setting a null adapter
     * clears it.
     */
    private var contentAdapter: Adapter<*>? = null
    private var shimmerAdapter: ShimmerAdapter? = null
    private var shimmerLayoutManager: LayoutManager? = null
    private var contentLayoutManager: LayoutManager? = null
    private var layoutManagerType: LayoutMangerType? = null
    /**
     * Read by the canScroll overrides in createLayoutManager; applyLayout sets it to false, so the
     * placeholder list cannot be scrolled.
     */
    private var scrollAllowed = false
    private var itemLayout: Int = 0
    private var headerLayout: Int = 0
    private var shimmerAngle = 0
    /**
     * Zero selects the alpha highlight in buildShimmer; any other value selects the colour
     * highlight.
     */
    private var shimmerColor: Int = 0
    private var viewBackgroundColor: Int = 0
    private var shimmerAlpha: Float = 1.0f
    private var backgroundAlpha: Float = 0.5f
    private var shimmerDuration = 1500
    private var shimmerMaskWidth = 1.0f
    private var reverseAnimation: Boolean = false
    private var gridColumnCount = 2
    /**
     * Number of placeholder rows passed to the adapter as its base count.
     */
    private var itemCount = 10

    /**
     * Receives at most one id per readAttributes call, and only when the attribute is present.
     */
    private val extraLayouts = ArrayList<Int>()

    enum class LayoutMangerType {
        LINEAR_VERTICAL, LINEAR_HORIZONTAL, GRID
    }

    constructor(context: Context) :
            super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        readAttributes(context, attrs)
    }

    /**
     * Defaults come from the field initialisers, except the grid column count (a literal 2) and
     * reverseAnimation (false).
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.ShimmerRecyclerView, 0, 0)
        // Starts as the sample layout so the check after the try block can tell whether XML
        // supplied its own item layout.
        var layoutResId = R.layout.layout_sample_view
        try {
            layoutResId =
                attributes.getResourceId(R.styleable.ShimmerRecyclerView_shimmer_item_layout, layoutResId)
            itemLayout = layoutResId
            headerLayout = attributes.getResourceId(R.styleable.ShimmerRecyclerView_shimmer_header_layout, 0)
            itemCount = attributes.getInteger(R.styleable.ShimmerRecyclerView_shimmer_item_count, itemCount)
            gridColumnCount = attributes.getInteger(R.styleable.ShimmerRecyclerView_shimmer_grid_column_count, 2)
            // Maps 0, 1 and 2 to the enum, so 2 gives GRID; any other value, such as 3, throws out
            // of the constructor.
            val layoutMangerType: LayoutMangerType = when (
                attributes.getInteger(
                    R.styleable
                        .ShimmerRecyclerView_shimmer_layout_manager_type, 0
                )
            ) {
                0 -> LayoutMangerType.LINEAR_VERTICAL
                1 -> LayoutMangerType.LINEAR_HORIZONTAL
                2 -> LayoutMangerType.GRID
                else -> throw IllegalArgumentException("This value for layout manager is not valid!")
            }
            this.layoutManagerType = layoutMangerType
            shimmerAngle = attributes.getInteger(R.styleable.ShimmerRecyclerView_shimmer_angle, shimmerAngle)
            shimmerColor = attributes.getColor(R.styleable.ShimmerRecyclerView_shimmer_shimmer_color, shimmerColor)
            viewBackgroundColor =
                attributes.getColor(R.styleable.ShimmerRecyclerView_shimmer_bg_color, viewBackgroundColor)
            backgroundAlpha = attributes.getFloat(R.styleable.ShimmerRecyclerView_shimmer_bg_alpha, backgroundAlpha)
            shimmerAlpha = attributes.getFloat(R.styleable.ShimmerRecyclerView_shimmer_alpha, shimmerAlpha)
            shimmerDuration = attributes.getInteger(R.styleable.ShimmerRecyclerView_shimmer_duration, shimmerDuration)
            shimmerMaskWidth = attributes.getFloat(R.styleable.ShimmerRecyclerView_shimmer_mask_width, shimmerMaskWidth)
            reverseAnimation = attributes.getBoolean(R.styleable.ShimmerRecyclerView_shimmer_reverse_animation, false)
            val extraLayoutId = attributes.getResourceId(R.styleable.ShimmerRecyclerView_shimmer_extra_layout, 0)
            // A resource id of 0 means the attribute is absent.
            if (extraLayoutId > 0) {
                extraLayouts.add(extraLayoutId)
            }
        } finally {
            // In finally, so the TypedArray is released even when an invalid manager type throws.
            attributes.recycle()
        }
        // A custom item layout from XML shows the shimmer right away
        if (layoutResId != R.layout.layout_sample_view) {
            showShimmer()
        }
    }

    /**
     * Each branch overrides only the scroll direction of its orientation, returning scrollAllowed;
     * a null type falls to else and gets a vertical linear manager.
     */
    private fun createLayoutManager() {
        val shimmerRecyclerView = this
        when (layoutManagerType) {
            LayoutMangerType.LINEAR_HORIZONTAL -> shimmerLayoutManager =
                object : LinearLayoutManager(context, HORIZONTAL, false) {
                    override fun canScrollHorizontally(): Boolean {
                        return shimmerRecyclerView.scrollAllowed
                    }
                }
            LayoutMangerType.GRID -> shimmerLayoutManager =
                object : GridLayoutManager(context, gridColumnCount) {
                    override fun canScrollVertically(): Boolean {
                        return shimmerRecyclerView.scrollAllowed
                    }
                }
            LayoutMangerType.LINEAR_VERTICAL -> shimmerLayoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return shimmerRecyclerView.scrollAllowed
                }
            }
            else -> {
                shimmerLayoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return shimmerRecyclerView.scrollAllowed
                    }
                }
            }

        }

    }

    fun buildShimmer(): Shimmer {
        // With defaults this builds an alpha highlight: base 0.5, highlight 1.0, 1500 ms, width
        // ratio 1.0, restart mode. The colour branch ignores both alpha fields.
        return if (shimmerColor == 0)
            Shimmer.AlphaHighlightBuilder()
                .setBaseAlpha(backgroundAlpha)
                .setHighlightAlpha(shimmerAlpha)
                .setDuration(shimmerDuration.toLong())
                .setWidthRatio(shimmerMaskWidth)
                .setRepeatMode(if (reverseAnimation) ValueAnimator.REVERSE else ValueAnimator.RESTART)
                .setTilt(shimmerAngle.toFloat())
                .build()
        else Shimmer.ColorHighlightBuilder()
            .setHighlightColor(shimmerColor)
            .setBaseColor(viewBackgroundColor).setDuration(shimmerDuration.toLong())
            .setWidthRatio(shimmerMaskWidth)
            .setRepeatMode(if (reverseAnimation) ValueAnimator.REVERSE else ValueAnimator.RESTART)
            .setTilt(shimmerAngle.toFloat())
            .build()
    }

    /**
     * The layout manager is created once and then reused. Its class and column count stay fixed
     * after that.
     */
    fun applyLayout() {
        scrollAllowed = false
        if (shimmerLayoutManager == null) {
            createLayoutManager()
        }
        // Passes through the overridden setLayoutManager, and the identity check there leaves
        // contentLayoutManager unchanged; the adapter set on the next line is handled the same
        // way.
        layoutManager = (shimmerLayoutManager)
        adapter = shimmerAdapter
    }

    fun showShimmer() {
        // A new adapter on every call, so values from setters take effect only when showShimmer is
        // called after them.
        shimmerAdapter = ShimmerAdapter()
        shimmerAdapter?.let {
            it.setItemLayout(itemLayout)
            it.setHeaderLayout(headerLayout)
            it.setBaseCount(itemCount)
            it.setShimmerConfig(buildShimmer())
            if (!extraLayouts.isEmpty()) {
                it.setLayouts(extraLayouts)
            }
            applyLayout()
        }

    }

    /**
     * Null until showShimmer has run.
     */
    fun getShimmerAdapter(): Adapter<*>? {
        return shimmerAdapter
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        if (adapter == null) {
            contentAdapter = null
        } else if (adapter !== shimmerAdapter) {
            contentAdapter = adapter
        }
        super.setAdapter(adapter)
    }

    /**
     * This and the setters below only store a value; nothing is rebuilt until the next
     * showShimmer.
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        backgroundAlpha = bgAlpha
    }

    fun setHeaderLayout(headerLayout: Int) {
        this.headerLayout = headerLayout
    }

    fun setItemCount(count: Int) {
        itemCount = count
    }

    fun setItemLayout(itemLayout: Int) {
        this.itemLayout = itemLayout
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        if (layout == null) {
            contentLayoutManager = null
        } else if (layout !== shimmerLayoutManager) {
            contentLayoutManager = layout
        }
        super.setLayoutManager(layout)
    }

    fun setShimmerAlpha(shimmerAlpha: Float) {
        this.shimmerAlpha = shimmerAlpha
    }

    fun setShimmerAngle(shimmerAngle: Int) {
        this.shimmerAngle = shimmerAngle
    }

    /**
     * A non-zero colour switches buildShimmer to the colour highlight.
     */
    fun setShimmerColor(shimmerColor: Int) {
        this.shimmerColor = shimmerColor
    }

    fun setShimmerDuration(duration: Int) {
        shimmerDuration = duration
    }

    fun setShimmerMaskWidth(maskWidth: Float) {
        shimmerMaskWidth = maskWidth
    }

    /**
     * Used as the base colour only when shimmerColor is non-zero.
     */
    fun setViewBackgroundColor(bgColor: Int) {
        viewBackgroundColor = bgColor
    }
}
