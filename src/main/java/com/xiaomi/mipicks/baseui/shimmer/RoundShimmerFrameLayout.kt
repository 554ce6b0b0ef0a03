/*
 * Draws a shimmer placeholder whose background and children are clipped to a rounded rectangle,
 * with one corner radius read from XML. The constructor calls readAttributes, which sets the radii
 * and creates the rect and both paths. onSizeChanged then stores the view bounds and rebuilds the
 * paths. draw clips to the full-bounds path, and dispatchDraw also clips children to the padded
 * path. The public color, alpha, duration, width and angle fields, and the reversal flag, are read
 * only by buildShimmer, which runs when the view attaches.
 */
package com.xiaomi.mipicks.baseui.shimmer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.xiaomi.mipicks.uibase.R

class RoundShimmerFrameLayout : ShimmerFrameLayout {
    var mShimmerColor = 0

    var mBgColor = 0
    var mShimmerAlpha = 1.0f
    var mBgAlpha = 0.5f
    var mShimmerDuration = 1500
    var mShimmerMaskWidth = 1.0f
    var mShimmerAngle = 0
    private var animationReversed = false

    private var mRadii = FloatArray(8)
    private lateinit var mLayer: RectF
    private lateinit var mClipPath: Path
    private lateinit var mBgClipPath: Path

    /**
     * The lateinit rect and paths must be created here, in the constructor, before any draw or
     * size change uses them. Without attributes the radii stay all zero, which gives square
     * corners.
     */
    private fun readAttributes(context: Context, attr: AttributeSet?) {
        if (attr != null) {
            val a = context.obtainStyledAttributes(attr, R.styleable.RoundShimmerFrameLayout)
            val radius = a.getDimensionPixelSize(R.styleable.RoundShimmerFrameLayout_shimmer_radius, 0)
                .toFloat()
            // Path.addRoundRect takes an x/y radius pair for each of the four corners, so the
            // single radius fills all eight slots.
            mRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            a.recycle()
        }

        mLayer = RectF()
        mClipPath = Path()
        mBgClipPath = Path()
    }

    /**
     * The content path excludes padding, while the background path covers the whole view. For
     * example, a 100x40 view with 8px padding gives a content rect of (8, 8, 92, 32).
     */
    private fun updatePaths() {
        val width = mLayer.width().toInt()
        val height = mLayer.height().toInt()
        val contentRect = RectF()
        contentRect.left = paddingLeft.toFloat()
        contentRect.top = paddingTop.toFloat()
        contentRect.right = (width - paddingRight).toFloat()
        contentRect.bottom = (height - paddingBottom).toFloat()

        mClipPath.reset()
        mClipPath.addRoundRect(contentRect, mRadii, Path.Direction.CW)
        mBgClipPath.reset()
        mBgClipPath.addRoundRect(mLayer, mRadii, Path.Direction.CW)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        0
    ) {
        readAttributes(context, attrs)
    }

    /**
     * A repeat value of 2 matches ValueAnimator.REVERSE and 1 matches RESTART. A zero
     * mShimmerColor selects alpha highlighting; any other color selects color highlighting over
     * mBgColor.
     */
    fun buildShimmer(): Shimmer {
        val repeat =
            if (animationReversed) 2 else 1
        return if (mShimmerColor == 0) Shimmer.AlphaHighlightBuilder()
            .setBaseAlpha(mBgAlpha)
            .setHighlightAlpha(mShimmerAlpha)
            .setDuration(mShimmerDuration.toLong())
            .setWidthRatio(mShimmerMaskWidth)
            .setRepeatMode(repeat)
            .setTilt(mShimmerAngle.toFloat())
            .build() else Shimmer.ColorHighlightBuilder()
            .setHighlightColor(mShimmerColor)
            .setBaseColor(mBgColor)
            .setDuration(mShimmerDuration.toLong())
            .setWidthRatio(mShimmerMaskWidth)
            .setRepeatMode(repeat)
            .setTilt(mShimmerAngle.toFloat())
            .build()
    }

    /**
     * dispatchDraw runs inside draw, so children end up clipped to both the background and the
     * content paths.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(mClipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(mBgClipPath)
        super.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setShimmer(buildShimmer())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This indexed assignment calls RectF.set(0, 0, w, h), so the paths match the new size
        // before the next draw.
        mLayer[0f, 0f, w.toFloat()] = h.toFloat()
        updatePaths()
    }

    /**
     * The flag is only stored here; it takes effect when buildShimmer next runs, which happens on
     * attach.
     */
    fun setAnimationReversed(animationReversed: Boolean) {
        this.animationReversed = animationReversed
    }
}
