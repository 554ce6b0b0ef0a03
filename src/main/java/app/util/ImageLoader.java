package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.global.payment.R;

public abstract class ImageLoader {
    /**
     * One options object is shared by every load. All of its placeholder resources are
     * logo_empty_icon.
     */
    public static final RequestOptions options = new RequestOptions()
            .c0(R.drawable.logo_empty_icon)
            .i(R.drawable.logo_empty_icon)
            .h(R.drawable.logo_empty_icon)
            .c();

    public static void loadImage(Context context, String url, ImageView imageView) {
        // The corner radius is R.dimen.d12 in pixels, resolved from the caller's context on each
        // call.
        Glide.t(context).u(url).a(options.n0(new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.d12)))).F0(imageView);
    }
}
