package animation;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose callbacks all do nothing; subclasses override the ones they
 * need.
 */
public class AnimatorListenerAdapter2 implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
