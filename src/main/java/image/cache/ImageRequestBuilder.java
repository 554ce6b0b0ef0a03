package image.cache;

import a0.g;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class ImageRequestBuilder extends h_2 implements Cloneable {

    /**
     * Package-private: instances come from ImageRequestManager.g, which passes the manager itself
     * as the second argument.
     */
    ImageRequestBuilder(com.bumptech.glide.c_2 glide, i_2 requestManager,
                        Class bitmapClass, Context context) {
        super(glide, requestManager, bitmapClass, context);
    }

    /**
     * The cast requires the superclass clone to keep the runtime class, so copies stay
     * ImageRequestBuilder.
     */
    @Override
    public ImageRequestBuilder clone() {
        return (ImageRequestBuilder) super.clone();
    }

    /**
     * Each override only narrows the return type. The cast throws ClassCastException if the
     * superclass returns another kind of object, and any superclass method left out here ends the
     * chain at the superclass type.
     */
    @Override
    public ImageRequestBuilder e(Class clazz) {
        return (ImageRequestBuilder) super.e(clazz);
    }

    /**
     * Fully qualified because h_2 in this file already names the com.bumptech.glide builder
     * superclass.
     */
    @Override
    public ImageRequestBuilder f(com.bumptech.glide.load.engine.h_2 strategy) {
        return (ImageRequestBuilder) super.f(strategy);
    }

    @Override
    public ImageRequestBuilder g(DownsampleStrategy value) {
        return (ImageRequestBuilder) super.g(value);
    }

    @Override
    public ImageRequestBuilder h(int resourceId) {
        return (ImageRequestBuilder) super.h(resourceId);
    }

    @Override
    public ImageRequestBuilder i(int resourceId) {
        return (ImageRequestBuilder) super.i(resourceId);
    }

    @Override
    public ImageRequestBuilder t0(com.bumptech.glide.request.f_2 requestListener) {
        return (ImageRequestBuilder) super.t0(requestListener);
    }

    @Override
    public ImageRequestBuilder H0(com.bumptech.glide.request.f_2 requestBuilder) {
        return (ImageRequestBuilder) super.H0(requestBuilder);
    }

    @Override
    public ImageRequestBuilder P0(j_2 targetListener) {
        return (ImageRequestBuilder) super.P0(targetListener);
    }

    @Override
    public ImageRequestBuilder I0(Integer model) {
        return (ImageRequestBuilder) super.I0(model);
    }

    @Override
    public ImageRequestBuilder J0(Object model) {
        return (ImageRequestBuilder) super.J0(model);
    }

    @Override
    public ImageRequestBuilder K0(String model) {
        return (ImageRequestBuilder) super.K0(model);
    }


    /*
     * Overridden below so that chained calls return ImageRequestBuilder.
     */

    @Override
    public ImageRequestBuilder U() {
        return (ImageRequestBuilder) super.U();
    }

    @Override
    public ImageRequestBuilder V() {
        return (ImageRequestBuilder) super.V();
    }

    @Override
    public ImageRequestBuilder W() {
        return (ImageRequestBuilder) super.W();
    }

    @Override
    public ImageRequestBuilder X() {
        return (ImageRequestBuilder) super.X();
    }

    @Override
    public ImageRequestBuilder b0(int width, int height) {
        return (ImageRequestBuilder) super.b0(width, height);
    }

    @Override
    public ImageRequestBuilder c0(int placeholderId) {
        return (ImageRequestBuilder) super.c0(placeholderId);
    }

    @Override
    public ImageRequestBuilder d0(Priority priority) {
        return (ImageRequestBuilder) super.d0(priority);
    }

    @Override
    public ImageRequestBuilder i0(a0.c_2 option, Object t) {
        return (ImageRequestBuilder) super.i0(option, t);
    }

    @Override
    public ImageRequestBuilder j0(a0.b_2 key) {
        return (ImageRequestBuilder) super.j0(key);
    }

    @Override
    public ImageRequestBuilder k0(float sizeMultiplier) {
        return (ImageRequestBuilder) super.k0(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder l0(boolean skipMemoryCache) {
        return (ImageRequestBuilder) super.l0(skipMemoryCache);
    }

    @Override
    public ImageRequestBuilder m0(Resources.Theme theme) {
        return (ImageRequestBuilder) super.m0(theme);
    }

    /**
     * This g is the imported a0.g, not com.bumptech.glide.request.g, which shares the simple name.
     */
    @Override
    public ImageRequestBuilder n0(g transformation) {
        return (ImageRequestBuilder) super.n0(transformation);
    }

    @Override
    public ImageRequestBuilder s0(boolean isRequired) {
        return (ImageRequestBuilder) super.s0(isRequired);
    }

    @Override
    public ImageRequestBuilder a(com.bumptech.glide.request.a_2 options) {
        return (ImageRequestBuilder) super.a(options);
    }
}
