/*
 * Loads an image URL into an ImageView with Glide. It uses one placeholder icon for loading, null
 * URLs and errors, and center-crops the image with corners rounded to the d12 dimension.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.global.payment.R;

public abstract class ImageLoader {
    /**
     * Shared base options; loadImage clones them before adding a transform, so the per-call
     * transform never changes this static instance.
     */
    public static final RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.logo_empty_icon)
            .fallback(R.drawable.logo_empty_icon)
            .error(R.drawable.logo_empty_icon)
            .centerCrop();

    public static void loadImage(Context context, String url, ImageView imageView) {
        // MultiTransformation runs CenterCrop before RoundedCorners, so the corners are rounded on
        // the cropped bitmap.
        Glide.with(context).load(url).apply(options.clone().transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.d12))))).into(imageView);
    }
}
