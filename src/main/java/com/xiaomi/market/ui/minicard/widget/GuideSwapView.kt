/*
 * Plays a splash bitmap sliding across a rounded-rectangle area. scheduleSwap waits 500 ms, makes
 * the view visible and animates swapOffset. onDraw uses swapOffset as the bitmap's x position
 * inside a clip path that onSizeChanged rebuilds. When the animator ends, or the view is detached,
 * stopSwap cancels the animator and hides the view with GONE.
 */
package com.xiaomi.market.ui.minicard.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.image.ImageUtils
import com.xiaomi.discover.R
import com.xiaomi.market.util.DensityUtils
import android.animation.AnimatorListenerAdapter
import java.lang.ref.WeakReference

class GuideSwapView : View {
    private var swapOffset = 0f
    private var bitmapScaled = false
    private var animating = false

    private var animator: ValueAnimator? = null
    private var bounds = RectF()
    private val clipPath = Path()

    /**
     * Both sizes are converted from dp to pixels once, when the view is created.
     */
    private var bitmapWidth = DensityUtils.dpToPx(50f)
    private var cornerRadius = DensityUtils.dpToPx(36f).toFloat()
    private var bitmap: Bitmap? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        bitmap = ImageUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.guide_swap_splash))
    }

    private fun updateBounds(w: Float, h: Float) {
        bounds.set(0f, 0f, w, h)
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    /**
     * Guarded by animating, so calls made while no swap is running do nothing.
     */
    fun stopSwap() {
        if (!animating) {
            return
        }
        animator?.cancel()
        animating = false
        visibility = GONE
    }

    fun scheduleSwap() {
        postDelayed({
            visibility = VISIBLE
            // The offset runs from just off the left edge to the right edge, using the width at
            // the time the delayed block runs. repeatCount 2 gives three passes, 3 s in total.
            animator = ValueAnimator.ofFloat(-bitmapWidth.toFloat(), width.toFloat()).apply {
                duration = 1000L
                repeatCount = 2
                addUpdateListener {
                    swapOffset = it.animatedValue as Float
                    invalidate()
                }
            }
            // The listener reaches the view through a WeakReference. If the view has been
            // collected, the end callback does nothing.
            animator?.addListener(AnimationEndListener(this))
            animator?.start()
            animating = true
        }, 500L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopSwap()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val swap = bitmap
        // Nothing is drawn before the animation starts or when there is no bitmap.
        if (!animating || swap == null) {
            return
        }
        canvas.clipPath(clipPath)
        canvas.drawBitmap(swap, swapOffset, 0f, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Scaled only once, to 50 dp wide and the view's height, so later size changes keep the
        // first height.
        if (bitmap != null && !bitmapScaled) {
            bitmap = ImageUtils.scaleBitmap(bitmap!!, bitmapWidth, h)
            bitmapScaled = true
        }
        // The clip path is rebuilt on every size change so the rounded corners match the new
        // bounds.
        updateBounds(w.toFloat(), h.toFloat())
    }

    private class AnimationEndListener(view: GuideSwapView) : AnimatorListenerAdapter() {
        private val view = WeakReference(view)

        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            view.get()?.stopSwap()
        }
    }
}
