/*
 * Narrows Glide's RequestBuilder so that each chained call shown here returns ImageRequestBuilder
 * instead of the superclass type, letting callers keep chaining these overrides without casts.
 * Every override only delegates to super and casts the result back; none adds behaviour of its
 * own. Each cast holds only while super hands back an object of this runtime type, which is true
 * when it returns this builder or a clone of it. Instances come from ImageRequestManager.as, so
 * the manager's own casts depend on this class too.
 */
package image.cache;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * A chained call that is not overridden below returns the superclass type, after which the
 * narrowed methods are no longer reachable without a cast.
 */
public class ImageRequestBuilder extends RequestBuilder implements Cloneable {

    /**
     * Package-private: instances come from ImageRequestManager.as, which passes the manager itself
     * as the second argument.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager,
                        Class bitmapClass, Context context) {
        super(glide, requestManager, bitmapClass, context);
    }

    @Override
    public ImageRequestBuilder clone() {
        // Object.clone keeps the runtime class, so the copy is an ImageRequestBuilder and this
        // cast cannot fail on it.
        return (ImageRequestBuilder) super.clone();
    }

    @Override
    public ImageRequestBuilder decode(Class clazz) {
        return (ImageRequestBuilder) super.decode(clazz);
    }

    @Override
    public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestBuilder downsample(DownsampleStrategy value) {
        return (ImageRequestBuilder) super.downsample(value);
    }

    @Override
    public ImageRequestBuilder error(int resourceId) {
        return (ImageRequestBuilder) super.error(resourceId);
    }

    @Override
    public ImageRequestBuilder i(int resourceId) {
        return (ImageRequestBuilder) super.i(resourceId);
    }

    @Override
    public ImageRequestBuilder t0(RequestListener requestListener) {
        return (ImageRequestBuilder) super.t0(requestListener);
    }

    @Override
    public ImageRequestBuilder H0(RequestListener requestBuilder) {
        return (ImageRequestBuilder) super.H0(requestBuilder);
    }

    @Override
    public ImageRequestBuilder transition(TransitionOptions targetListener) {
        return (ImageRequestBuilder) super.transition(targetListener);
    }

    @Override
    public ImageRequestBuilder load(Integer model) {
        // Like the String overload below, this narrows the type of a load call made directly on a
        // builder, not on the manager.
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder J0(Object model) {
        // Takes the model as a plain Object, unlike the two typed load overloads; the result is
        // narrowed the same way.
        return (ImageRequestBuilder) super.J0(model);
    }

    @Override
    public ImageRequestBuilder load(String model) {
        return (ImageRequestBuilder) super.load(model);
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
    public ImageRequestBuilder override(int width, int height) {
        // Width and height reach Glide's override unchanged; any check on them happens in the
        // superclass.
        return (ImageRequestBuilder) super.override(width, height);
    }

    @Override
    public ImageRequestBuilder placeholder(int placeholderId) {
        return (ImageRequestBuilder) super.placeholder(placeholderId);
    }

    @Override
    public ImageRequestBuilder priority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @Override
    public ImageRequestBuilder set(Option option, Object t) {
        // With raw types the compiler does not tie the value to the option's type, so a mismatched
        // value is not caught here.
        return (ImageRequestBuilder) super.set(option, t);
    }

    @Override
    public ImageRequestBuilder signature(Key key) {
        return (ImageRequestBuilder) super.signature(key);
    }

    @Override
    public ImageRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder l0(boolean skipMemoryCache) {
        return (ImageRequestBuilder) super.l0(skipMemoryCache);
    }

    @Override
    public ImageRequestBuilder theme(Resources.Theme theme) {
        return (ImageRequestBuilder) super.theme(theme);
    }

    @Override
    public ImageRequestBuilder n0(Transformation transformation) {
        return (ImageRequestBuilder) super.n0(transformation);
    }

    @Override
    public ImageRequestBuilder s0(boolean isRequired) {
        return (ImageRequestBuilder) super.s0(isRequired);
    }

    @Override
    public ImageRequestBuilder apply(BaseRequestOptions options) {
        // Merges the given options onto this builder's current ones through Glide's apply; only
        // the return type changes here.
        return (ImageRequestBuilder) super.apply(options);
    }
}
