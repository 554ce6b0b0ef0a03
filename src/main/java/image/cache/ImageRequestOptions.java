/*
 * Mirrors ImageRequestBuilder for Glide's RequestOptions: each override calls super and casts the
 * result back, so chained configuration keeps the ImageRequestOptions type. ImageRequestManager
 * stores this class as its default options, converting other options into it through apply. The
 * class is final, so an instance made with new is exactly this type, and clone keeps that runtime
 * class.
 */
package image.cache;

import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return ImageRequestOptions.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public ImageRequestOptions decode(Class clazz) {
        // Like every override in this class, the cast holds only when super returns this object or
        // a copy of it.
        return (ImageRequestOptions) super.decode(clazz);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy value) {
        return (ImageRequestOptions) super.downsample(value);
    }

    @Override
    public ImageRequestOptions error(int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @Override
    public ImageRequestOptions i(int resourceId) {
        return (ImageRequestOptions) super.i(resourceId);
    }

    @Override
    public ImageRequestOptions format(DecodeFormat format) {
        // ImageRequestBuilder has no format override, so this narrowed form exists only on the
        // options side.
        return (ImageRequestOptions) super.format(format);
    }

    /**
     * Any chained method of RequestOptions left out of this list returns the superclass type, which ends the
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
    public ImageRequestOptions override(int width, int height) {
        // The width and height are forwarded as given; this class adds no check of its own.
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    public ImageRequestOptions placeholder(int placeholderId) {
        return (ImageRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public ImageRequestOptions set(Option option, Object t) {
        // Raw Option and Object types mean the value is not checked against the option's type at
        // compile time.
        return (ImageRequestOptions) super.set(option, t);
    }

    @Override
    public ImageRequestOptions signature(Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The multiplier reaches super unchanged; no range is enforced in this class.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions l0(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.l0(skipMemoryCache);
    }

    @Override
    public ImageRequestOptions theme(Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @Override
    public ImageRequestOptions n0(Transformation transformation) {
        return (ImageRequestOptions) super.n0(transformation);
    }

    @Override
    public ImageRequestOptions q0(Class clazz, Transformation transformation) {
        // Takes the resource class the transformation is for, unlike n0; ImageRequestBuilder
        // overrides n0 but not this method.
        return (ImageRequestOptions) super.q0(clazz, transformation);
    }

    @Override
    public ImageRequestOptions s0(boolean isRequired) {
        return (ImageRequestOptions) super.s0(isRequired);
    }

    /**
     * ImageRequestManager.setRequestOptions calls this on a new instance to bring plain options into an
     * ImageRequestOptions.
     */
    @Override
    public ImageRequestOptions apply(BaseRequestOptions options) {
        return (ImageRequestOptions) super.apply(options);
    }

    @Override
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @Override
    public ImageRequestOptions clone() {
        // Object.clone keeps the runtime class, so this cast cannot fail on a copy of an
        // ImageRequestOptions.
        return (ImageRequestOptions) super.clone();
    }
}
