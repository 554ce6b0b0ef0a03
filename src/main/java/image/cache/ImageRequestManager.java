package image.cache;

import android.content.Context;

import com.bumptech.glide.i_2;
import com.bumptech.glide.manager.j_2;
import com.bumptech.glide.manager.o_2;
import com.bumptech.glide.request.g;

public class ImageRequestManager extends i_2 {

    public ImageRequestManager(com.bumptech.glide.c_2 glide,
                               j_2 lifecycle, o_2 treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in i, m, s, t and u hold only when the superclass builds its builders through this
     * g.
     */
    @Override
    public ImageRequestBuilder g(Class resourceClass) {
        return new ImageRequestBuilder(a, this, resourceClass, b);
    }

    /**
     * Instances that already are ImageRequestOptions pass through unwrapped, so a subclass passed
     * here is kept as is.
     */
    @Override
    protected void z(g requestOptions) {
        // Plain options are wrapped so that ImageRequestOptions is always applied
        if (requestOptions instanceof ImageRequestOptions) {
            super.z(requestOptions);
        } else {
            super.z(new ImageRequestOptions().a(requestOptions));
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
    public ImageRequestBuilder s(Integer resourceId) {
        return (ImageRequestBuilder) super.s(resourceId);
    }

    @Override
    public ImageRequestBuilder t(Object model) {
        return (ImageRequestBuilder) super.t(model);
    }

    @Override
    public ImageRequestBuilder u(String string) {
        return (ImageRequestBuilder) super.u(string);
    }
}
