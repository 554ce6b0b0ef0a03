/*
 * Shows an app icon that reacts to download progress: a reveal animation changes the icon scale
 * value, then either a rotating arc spinner or a percentage ring is drawn over the icon, and a
 * reverse animation brings the scale back to 0 when the cycle ends. Callbacks on downloadListener
 * move to the main thread and map each state onto startRevealAnimation, setProgress,
 * showInstallState or stopAnimations. Those methods only flip flags and request redraws. onDraw
 * reads the flags, and drawSpinner keeps scheduling its own frames every 16 ms while the spinner
 * runs. revealAnimator marks an active reveal cycle, and stopAnimations does nothing while it is
 * null.
 */
package com.xiaomi.market.ui.minicard.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.xiaomi.discover.R
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.DownloadProgress
import com.xiaomi.market.downloadinstall.ProgressManager
import com.xiaomi.market.ui.RoundImageView
import com.xiaomi.market.util.ThreadUtils2
import kotlin.math.absoluteValue
import kotlin.math.min
import kotlin.math.sqrt

class DownloadImageView : RoundImageView, LocalAppManager.UpdateCheckListener {
    /**
     * Set once the reveal crosses its midpoint. Until then, install-state updates start the reveal
     * instead of showing the spinner.
     */
    private var revealStarted = false
    /**
     * spinnerVisible gates spinner drawing, and spinnerRunning also has to be true for drawSpinner
     * to schedule the next frame.
     */
    private var spinnerVisible = false
    private var spinnerRunning = false

    private var spinAngle = 0f
    private var arcStart = 0f
    private var arcSweep = 0f
    /**
     * True during the phase where the arc shrinks.
     */
    private var arcReverse = false

    private var progressVisible = false
    private var progressValue = 0f

    private var installComplete = false
    /**
     * drawSpinner assigns this on every draw, and drawProgressRing reuses it.
     */
    private lateinit var arcBounds: RectF

    private var revealAnimator: ValueAnimator? = null
    private var packageName: String? = null
    /**
     * Returned by getAppIconScaleValue. The animators move it between 0 and 0.25.
     */
    private var revealProgress = 0f

    /**
     * Resolved once, at construction, from the view's context.
     */
    private val developerTextColor: Int = context.getColor(R.color.mini_card_gp_developer_text_color)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun drawSpinner(canvas: Canvas) {
        // Inset by half of the 5 px stroke so the arc stays within the view edges.
        arcBounds = RectF(
            2.5f,
            2.5f,
            width - 2.5f,
            height - 2.5f
        )

        mCirclePaint.strokeWidth = 5f

        if (spinnerVisible) {
            canvas.save()
            // The angle wraps at 360 and advances 5 degrees per frame, so one turn takes 72
            // frames, about 1.15 s at the 16 ms delay.
            if (spinAngle >= 360) {
                spinAngle = 0f
            }
            spinAngle += 5f
            canvas.rotate(spinAngle, width / 2f, height / 2f)
            // The arc grows up to 340 degrees, then shrinks while its start moves forward
            when (arcSweep) {
                // Exact float matches work because every step is 5f. Starting from 0, the sweep
                // grows to 340 in 68 frames. At 340 it reverses and shrinks by 5 while the start
                // advances by 5. When it is back at 5, the start becomes 5 and the sweep 0, and
                // growth resumes. A sweep of 5 also pins the start to 5 during growth.
                340f -> arcReverse = true
                5f -> {
                    arcStart = arcSweep
                    if (arcReverse) {
                        arcSweep = 0f
                        arcReverse = false
                    }
                }
            }
            if (!arcReverse) {
                arcSweep += 5f
            } else {
                arcSweep -= 5f
                arcStart += 5f
            }

            canvas.drawArc(arcBounds, arcStart, arcSweep, false, mCirclePaint)
            canvas.restore()

            // Frames keep coming only while spinnerRunning is true. The loop also ends once
            // onDownloadFinished has fired and LocalAppManager reports the package installed.
            if (spinnerRunning) {
                postInvalidateDelayed(16)
                if (installComplete && packageName?.takeIf { LocalAppManager.instance.isInstalled(it) } != null) {
                    stopAnimations()
                }
            }
        }
    }

    private fun drawProgressRing(canvas: Canvas) {
        if (!progressVisible) {
            return
        }

        // Same half-stroke inset as arcBounds, so the grey track and the coloured arc line up.
        val radius = min(width / 2f, height / 2f) - 2.5f
        mCirclePaint.color = mBorderColor
        canvas.drawCircle(width / 2f, height / 2f, radius, mCirclePaint)

        mCirclePaint.color = developerTextColor
        // Converts percent to degrees: 25 becomes 90. The arc runs clockwise from -90, the top of
        // the circle.
        val sweep = progressValue * 360 / 100
        canvas.drawArc(arcBounds, -90f, sweep, false, mCirclePaint)
    }

    /**
     * Ends a cycle by hiding the spinner and ring, then plays a 300 ms shrink that takes
     * revealProgress from 0.25 down toward 0.
     */
    private fun stopAnimations() {
        if (revealAnimator == null) {
            return
        }
        revealAnimator?.cancel()
        revealAnimator = null
        arcReverse = false
        progressVisible = false
        spinnerVisible = false
        spinnerRunning = false

        // Diagonal of the view. For 100×100 it is about 141.4, so the animation runs from about
        // 35.4 to 0.
        val maxRadius = sqrt((width * width + height * height).toDouble()).toFloat()
        val target = (maxRadius / 4)
        var lastAnimValue = 0f
        ValueAnimator.ofFloat(target, 0f).apply {
            addUpdateListener {
                val animValue = it.animatedValue as Float
                // Updates that move less than 1 px from the last applied value are skipped, which
                // limits redraws.
                if ((animValue - lastAnimValue).absoluteValue < 1f) {
                    return@addUpdateListener
                }
                revealProgress = animValue / maxRadius
                invalidate()
                lastAnimValue = animValue
            }
            duration = 300L
            start()
        }
    }

    /**
     * Returns early while a reveal is active, so repeated progress callbacks do not restart it.
     */
    private fun startRevealAnimation() {
        if (revealAnimator != null) {
            return
        }

        val maxRadius = sqrt((width * width + height * height).toDouble()).toFloat()
        val target = maxRadius / 4
        var lastAnimValue = 0f

        // Keyframes at 0, half and full target. Crossing the half point turns the spinner on, once
        // per cycle.
        revealAnimator = ValueAnimator.ofFloat(0f, target / 2, target).apply {
            addUpdateListener { anim ->
                val animValue = anim.animatedValue as Float
                if ((animValue - lastAnimValue).absoluteValue < 1f) {
                    return@addUpdateListener
                }
                revealProgress = animValue / maxRadius
                if (animValue >= target / 2 && !revealStarted) {
                    revealStarted = true
                    spinnerVisible = true
                    spinnerRunning = true
                }
                invalidate()
                lastAnimValue = animValue
            }
            duration = 300L
        }

        revealAnimator?.start()
        // The spinner arc uses the developer text colour during the reveal.
        mCirclePaint.color = developerTextColor
    }

    /**
     * Switches from the ring back to the spinner, drawn in the border colour.
     */
    private fun showInstallState() {
        if (!revealStarted) {
            startRevealAnimation()
            return
        }

        progressVisible = false
        spinnerVisible = true
        spinnerRunning = true
        mCirclePaint.color = mBorderColor
        invalidate()
    }

    /**
     * Shows the ring in place of the spinner. spinnerRunning is left unchanged, but with the
     * spinner hidden, drawSpinner schedules no further frames.
     */
    private fun setProgress(progress: Float) {
        progressVisible = true
        spinnerVisible = false
        progressValue = progress
        invalidate()
    }

    override fun onDownloadFinished() {
        installComplete = true
    }

    /**
     * Supplies the current reveal fraction to the base class.
     */
    override fun getAppIconScaleValue(): Float {
        return revealProgress
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocalAppManager.instance.addUpdateCheckListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocalAppManager.instance.removeUpdateCheckListener(this)
        // Removes the progress listener under the current packageName.
        ProgressManager.removeListener(packageName, downloadListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring is drawn over the base image first, and the spinner last.
        drawProgressRing(canvas)
        drawSpinner(canvas)
    }

    private val downloadListener = object : ProgressManager.ProgressListener {
        override fun onStatusChanged(packageName: String?, status: Int, extra: Int) {
            // Status 8 ends the cycle. The call is moved to the main thread before it touches view
            // state.
            if (status == 8) {
                ThreadUtils2.runOnMainThread {
                    stopAnimations()
                }
            }
        }

        override fun onProgressChanged(packageName: String?, progress: DownloadProgress?) {
            ThreadUtils2.runOnMainThread {
                // A null progress matches no branch and is ignored.
                when (progress?.downloadedFiles) {
                    2, 0, 1 -> {
                        // revealStarted is cleared only when no reveal is active, so a new cycle
                        // can replay it. An active reveal keeps its state, and
                        // startRevealAnimation returns early.
                        if (revealAnimator == null) {
                            revealStarted = false
                        }
                        startRevealAnimation()
                    }
                    3 -> {
                        if (!revealStarted) {
                            startRevealAnimation()
                        } else if (spinnerRunning) {
                            // progress is non-null here because downloadedFiles matched 3. The
                            // ring only appears after the reveal has turned the spinner on.
                            setProgress(progress!!.preciseProgress)
                        }
                    }
                    // State 4 leaves the current display unchanged.
                    4 -> Unit
                    5, 7, 6 -> showInstallState()
                }
            }
        }
    }

    companion object
}
