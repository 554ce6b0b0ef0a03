// Stand-in for the miuix library's animation switch (never fetched), under the package the project's
// files import it from.
package anim;

import android.animation.ValueAnimator;

public class AnimationSupport {
    private AnimationSupport() {
    }

    /** True when the system turned animations off (animator duration scale 0). */
    public static boolean isAnimationDisabled() {
        return !ValueAnimator.areAnimatorsEnabled();
    }
}
