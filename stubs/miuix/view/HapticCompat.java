// Stand-in for the maker's miuix.view.HapticCompat (library never fetched): haptic feedback through
// the view's platform feedback.
package miuix.view;

import android.view.View;

public class HapticCompat {
    private HapticCompat() {
    }

    /** Plays the feedback on the view's thread; the fallback plays when the first is refused. */
    public static void performHapticFeedbackAsync(View view, int feedback, int fallback) {
        view.post(() -> {
            if (!view.performHapticFeedback(feedback)) {
                view.performHapticFeedback(fallback);
            }
        });
    }
}
