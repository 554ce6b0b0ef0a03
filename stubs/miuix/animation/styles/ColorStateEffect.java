// Stand-in for the maker's Folme colour-state effect (miuix.animation.styles, never fetched): picks
// the colour for a drawable's state and reports it to its observer, fading between colours with the
// platform's ValueAnimator when animation is on.
package miuix.animation.styles;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

/**
 * Maps a state array to one of the colour fields by fixed priority (disabled, pressed, hovered,
 * checked, activated, focused, normal) and reports each change to the observer, either at once or
 * through a 200 ms ARGB fade.
 */
public class ColorStateEffect {
    private static final long DURATION = 200;

    public int normalColor;
    public int pressedColor;
    public int hoveredColor;
    public int focusedColor;
    public int checkedColor;
    public int activatedColor;
    public int hoveredCheckedColor;
    public int disabledColor;

    private final ColorObserver observer;
    private boolean enableAnim;
    private int[] state = new int[0];
    private int stateColor;
    private ValueAnimator animator;

    public ColorStateEffect(ColorObserver observer) {
        this.observer = observer;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /** Starts from the colour of the current state, without animation. */
    public void initStates() {
        stateColor = colorFor(state);
    }

    public int getStateColor() {
        return stateColor;
    }

    /** The effect draws nothing itself: its observer paints the reported colour. */
    public void draw(Canvas canvas) {
    }

    public boolean onStateChange(int[] newState) {
        state = newState;
        int target = colorFor(newState);
        if (target == stateColor) {
            return false;
        }
        if (animator != null) {
            animator.cancel();
        }
        if (!enableAnim) {
            setColor(target);
            return true;
        }
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), stateColor, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> setColor((Integer) a.getAnimatedValue()));
        animator.start();
        return true;
    }

    public void jumpToCurrentState() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setColor(colorFor(state));
    }

    private void setColor(int color) {
        stateColor = color;
        observer.onColorChanged(color);
    }

    private int colorFor(int[] states) {
        boolean enabled = true;
        boolean pressed = false;
        boolean hovered = false;
        boolean focused = false;
        boolean checked = false;
        boolean activated = false;
        for (int s : states) {
            if (s == -android.R.attr.state_enabled) {
                enabled = false;
            } else if (s == android.R.attr.state_pressed) {
                pressed = true;
            } else if (s == android.R.attr.state_hovered) {
                hovered = true;
            } else if (s == android.R.attr.state_focused) {
                focused = true;
            } else if (s == android.R.attr.state_checked) {
                checked = true;
            } else if (s == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (!enabled) {
            return disabledColor;
        }
        if (pressed) {
            return pressedColor;
        }
        if (hovered) {
            return checked ? hoveredCheckedColor : hoveredColor;
        }
        if (checked) {
            return checkedColor;
        }
        if (activated) {
            return activatedColor;
        }
        return focused ? focusedColor : normalColor;
    }

    public interface ColorObserver {
        void onColorChanged(int color);
    }
}
