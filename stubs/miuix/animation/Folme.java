// Stand-in for the maker's Folme animation library (miuix.animation, never fetched): the touch
// feedback the callers use, done with the platform's property animation.
package miuix.animation;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives each view a fresh TouchStyle whose touch listener replaces any earlier one and returns
 * false, shrinking and fading the view for 150 ms on press and restoring it on release or cancel.
 */
public class Folme {
    private final View view;

    private Folme(View view) {
        this.view = view;
    }

    public static Folme useAt(View view) {
        return new Folme(view);
    }

    public TouchStyle touch() {
        return new TouchStyle(view);
    }

    /** Shrinks and fades the view while it is pressed, and brings it back on release. */
    public static class TouchStyle {
        private static final long DURATION = 150;
        private final View view;
        private float scale = 0.9f;
        private float alpha = 1f;

        TouchStyle(View view) {
            this.view = view;
        }

        public TouchStyle setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public TouchStyle setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void handleTouchOf(View touchView) {
            if (touchView == null) {
                return;
            }
            touchView.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        animate(scale, alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animate(1f, 1f);
                        break;
                    default:
                        break;
                }
                return false;
            });
        }

        private void animate(float toScale, float toAlpha) {
            view.animate().scaleX(toScale).scaleY(toScale).alpha(toAlpha).setDuration(DURATION).start();
        }
    }
}
