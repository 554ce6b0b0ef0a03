package image.cache;

import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g;

/**
 * Request options whose chained calls return ImageRequestOptions.
 */
public final class ImageRequestOptions extends g implements Cloneable {

    /**
     * Every override here only narrows the return type to ImageRequestOptions so chained calls
     * keep it. Each cast throws ClassCastException if the superclass call returns an object that
     * is not an ImageRequestOptions.
     */
    @Override
    public ImageRequestOptions e(Class clazz) {
        return (ImageRequestOptions) super.e(clazz);
    }

    @Override
    public ImageRequestOptions f(h_2 strategy) {
        return (ImageRequestOptions) super.f(strategy);
    }

    @Override
    public ImageRequestOptions g(DownsampleStrategy value) {
        return (ImageRequestOptions) super.g(value);
    }

    @Override
    public ImageRequestOptions h(int resourceId) {
        return (ImageRequestOptions) super.h(resourceId);
    }

    @Override
    public ImageRequestOptions i(int resourceId) {
        return (ImageRequestOptions) super.i(resourceId);
    }

    @Override
    public ImageRequestOptions j(DecodeFormat format) {
        return (ImageRequestOptions) super.j(format);
    }

    /**
     * Any chained method of g left out of this list returns the superclass type, which ends the
     * narrowed chain.
     */
    @Override
    public ImageRequestOptions U() {
        return (ImageRequestOptions) super.U();
    }

    @Override
    public ImageRequestOptions V() {
        return (ImageRequestOptions) super.V();
    }

    @Override
    public ImageRequestOptions W() {
        return (ImageRequestOptions) super.W();
    }

    @Override
    public ImageRequestOptions X() {
        return (ImageRequestOptions) super.X();
    }

    @Override
    public ImageRequestOptions b0(int width, int height) {
        return (ImageRequestOptions) super.b0(width, height);
    }

    @Override
    public ImageRequestOptions c0(int placeholderId) {
        return (ImageRequestOptions) super.c0(placeholderId);
    }

    @Override
    public ImageRequestOptions d0(Priority priority) {
        return (ImageRequestOptions) super.d0(priority);
    }

    @Override
    public ImageRequestOptions i0(a0.c_2 option, Object t) {
        return (ImageRequestOptions) super.i0(option, t);
    }

    @Override
    public ImageRequestOptions j0(a0.b_2 key) {
        return (ImageRequestOptions) super.j0(key);
    }

    @Override
    public ImageRequestOptions k0(float sizeMultiplier) {
        return (ImageRequestOptions) super.k0(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions l0(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.l0(skipMemoryCache);
    }

    @Override
    public ImageRequestOptions m0(Resources.Theme theme) {
        return (ImageRequestOptions) super.m0(theme);
    }

    @Override
    public ImageRequestOptions n0(a0.g transformation) {
        return (ImageRequestOptions) super.n0(transformation);
    }

    @Override
    public ImageRequestOptions q0(Class clazz, a0.g transformation) {
        return (ImageRequestOptions) super.q0(clazz, transformation);
    }

    @Override
    public ImageRequestOptions s0(boolean isRequired) {
        return (ImageRequestOptions) super.s0(isRequired);
    }

    /**
     * ImageRequestManager.z calls this on a new instance to bring plain options into an
     * ImageRequestOptions.
     */
    @Override
    public ImageRequestOptions a(com.bumptech.glide.request.a_2 options) {
        return (ImageRequestOptions) super.a(options);
    }

    @Override
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    /**
     * The copy is cast back to ImageRequestOptions, so the superclass clone must keep the runtime
     * class of the receiver.
     */
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }
}
