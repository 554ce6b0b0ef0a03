/*
 * Glide RequestManager whose builders are ImageRequestBuilder and whose stored default options are
 * ImageRequestOptions. as creates the builders that the superclass's i, m and load overloads hand
 * back, which is what lets the overrides here cast their results. setRequestOptions brings plain
 * RequestOptions into a new ImageRequestOptions before storing them.
 */
package image.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide,
                               Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in i, m and the three load overloads hold only when the superclass builds its
     * builders through this as.
     */
    @Override
    public ImageRequestBuilder as(Class resourceClass) {
        return new ImageRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Plain options are wrapped so that ImageRequestOptions is always applied
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // The new instance starts from defaults, so the stored options hold what apply merges
            // in from the given ones.
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public ImageRequestBuilder i() {
        return (ImageRequestBuilder) super.i();
    }

    @Override
    public ImageRequestBuilder m() {
        return (ImageRequestBuilder) super.m();
    }

    @Override
    public ImageRequestBuilder load(Integer resourceId) {
        // If super ever returned a builder not made by as, each of these casts would throw
        // ClassCastException.
        return (ImageRequestBuilder) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder load(Object model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder load(String string) {
        return (ImageRequestBuilder) super.load(string);
    }
}
