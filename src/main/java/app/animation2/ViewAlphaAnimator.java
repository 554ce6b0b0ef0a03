/*
 * Fades a view's alpha between zero and a resting value picked by whether dark mode is on. Each
 * call starts a decelerating ObjectAnimator on the view's alpha property; fade-out takes 350 ms
 * and fade-in 300 ms.
 */
package app.animation2;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import theme.DarkModeUtils;
import style.AlphaValues;

public abstract class ViewAlphaAnimator {

    public static void fadeOut(View view) {
        // The start value is the theme's resting alpha rather than the view's current alpha, so a
        // view already partly faded jumps to that value first.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(
                        view,
                        "alpha",
                        new float[]{DarkModeUtils.isDarkMode(view.getContext()) ? AlphaValues.darkAlpha : AlphaValues.lightAlpha, 0.0F});
        animator.setInterpolator(new DecelerateInterpolator(1.5F));
        animator.setDuration(350L);
        animator.start();
    }

    public static void fadeIn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{0.0F, DarkModeUtils.isDarkMode(view.getContext()) ? AlphaValues.darkAlpha : AlphaValues.lightAlpha});
        animator.setInterpolator(new DecelerateInterpolator(1.5F));
        animator.setDuration(300L);
        animator.start();
    }
}
