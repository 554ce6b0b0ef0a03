/*
 * Wraps a drawable so that its state is a fixed base part followed by a part set by callers.
 * setBaseState replaces the first part and the overridden setState replaces only the second; each
 * pushes the concatenation down to the wrapped drawable. Both setters change nothing and return
 * false when the new array equals the stored one.
 */
package drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Arrays;

public class StateFilteredDrawable extends WrappedDrawable {

    /**
     * Arrays.binarySearch needs states sorted ascending. Returns true as soon as any state of any
     * entry in the list appears in states.
     */
    public static boolean hasMatchingState(StateListDrawable stateListDrawable, int[] states) {
        int count = StateListDrawableUtils.getStateCount(stateListDrawable);
        for (int i = 0; i < count; i++) {
            int[] stateSet = StateListDrawableUtils.getStateSet(stateListDrawable, i);
            for (int state : stateSet) {
                if (Arrays.binarySearch(states, state) >= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Example: [1, 2] and [3] give [1, 2, 3].
     */
    private static int[] concatStates(int[] array1, int[] array2) {
        int[] result = new int[array1.length + array2.length];
        System.arraycopy(array1, 0, result, 0, array1.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);
        return result;
    }

    private int[] baseState;
    private int[] extraState;

    public StateFilteredDrawable(Drawable drawable) {
        this(drawable, drawable.getState());
    }

    public StateFilteredDrawable(Drawable drawable, int[] baseState) {
        super(drawable);
        // Empty arrays here let setBaseState compare and concatenate. If the given base is itself
        // empty, nothing is pushed to the wrapped drawable.
        this.baseState = new int[0];
        this.extraState = new int[0];

        setBaseState(baseState);
    }

    public boolean setBaseState(int[] stateSet) {
        if (!Arrays.equals(stateSet, baseState)) {
            baseState = stateSet;
            return super.setState(concatStates(baseState, extraState));
        }

        return false;
    }

    @Override
    public boolean setState(int[] stateSet) {
        if (!Arrays.equals(stateSet, extraState)) {
            extraState = stateSet;
            return super.setState(concatStates(baseState, extraState));
        }

        return false;
    }

}
