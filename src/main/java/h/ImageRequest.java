/*
 * Wraps a Dialog around a LottieAnimationView supplied by the caller. show calls super.show first
 * and then starts playback. dismiss cancels playback before calling super.dismiss.
 */
package h;

import android.app.Dialog;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The payment screens' loading dialog: its animation runs while it shows.
 */
public class ImageRequest extends Dialog {
    public final LottieAnimationView animationView;

    public ImageRequest(Context context, int themeResId, LottieAnimationView animationView) {
        super(context, themeResId);
        this.animationView = animationView;
    }

    @Override
    public void show() {
        super.show();
        animationView.playAnimation();
    }

    @Override
    public void dismiss() {
        animationView.cancelAnimation();
        super.dismiss();
    }
}
