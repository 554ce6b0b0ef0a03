/*
 * Binds an image request's outcome to an ImageView held only through a WeakReference, so a pending
 * request does not keep the view alive. The placeholder is set at construction, and callbacks post
 * their view changes to the view's queue. When a cancelled request still has a cached bitmap, it
 * is shown, and the size source's layout params are resized to the bitmap's aspect ratio.
 */
package app.image2

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.image.ImageRequest
import java.lang.ref.WeakReference

class ImageLoadTarget(imageView: ImageView, // ImageView to handle image.
                      private val placeholderRes: Int,
                      private val errorRes: Int,
                      private val fitWidth: Boolean) : ImageRequest.RequestListener {
    private val imageRef = WeakReference(imageView)
    private var sizeSourceRef = WeakReference<View>(imageView)
    private var maxWidth = -1

    init {
        imageView.setImageResource(placeholderRes)
    }

    override fun onLoaded(image: ImageRequest) {
        val imageView = imageRef.get()
        imageView?.post { restoreErrorImage(imageView, this) }
    }

    override fun onError(image: ImageRequest) {
        val imageView = imageRef.get()
        imageView?.post { showErrorImage(imageView, this) }
    }

    /**
     * Needs both a cached bitmap and a live view. Params come from the size source if it is still
     * alive, otherwise from the image view, and the bitmap is applied 10 ms later.
     */
    override fun onCancelled(image: ImageRequest) {
        val bitmap = image.cached ?: return
        val imageView = imageRef.get() ?: return
        val sizeSource = sizeSourceRef.get()
        val params = sizeSource?.layoutParams ?: imageView.layoutParams
        imageView.postDelayed({ applyBitmap(imageView, this, params, bitmap) }, 10)
    }

    /**
     * Resizes only when the kept side is already laid out (greater than 0), using integer math.
     * With fitWidth, a width of 300 and a 200x100 bitmap give a height of 150. Otherwise, a height
     * of 100 and a 400x200 bitmap give a width of 200, which a maxWidth of 150 caps to 150.
     */
    private fun applyBitmap(imageView: ImageView, target: ImageLoadTarget, params: ViewGroup.LayoutParams, bitmap: Bitmap) {
        if (if (target.fitWidth) imageView.width > 0 else imageView.height > 0) {
            if (target.fitWidth) {
                // Keep the view's width and derive the height from the bitmap's aspect ratio
                params.height = imageView.width * bitmap.height / bitmap.width
            } else {
                // Keep the view's height and derive the width, capped by maxWidth when set
                if (target.maxWidth > 0) {
                    params.width = minOf(
                            target.maxWidth, imageView.height * bitmap.width / bitmap.height)
                } else {
                    params.width = imageView.height * bitmap.width / bitmap.height
                }
            }
        }
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageBitmap(bitmap)
    }

    private fun restoreErrorImage(imageView: ImageView, target: ImageLoadTarget) {
        imageView.setImageResource(target.errorRes)
    }

    private fun showErrorImage(imageView: ImageView, target: ImageLoadTarget) {
        imageView.setImageResource(target.errorRes)
    }

    /**
     * A maxWidth of 0 or less means the derived width is not capped.
     */
    fun setSizeSource(targetView: View, maxWidth: Int) {
        this.sizeSourceRef = WeakReference(targetView)
        // Set maximum width of this view.
        this.maxWidth = maxWidth
    }
}
