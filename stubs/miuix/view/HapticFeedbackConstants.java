// Stand-in for the maker's miuix.view.HapticFeedbackConstants (library never fetched): the feedback
// kinds the callers play, as platform feedback constants.
package miuix.view;

public class HapticFeedbackConstants {
    public static final int CHOICE_CLICK = android.view.HapticFeedbackConstants.CLOCK_TICK;
    public static final int CHOICE_CLICK_FALLBACK = android.view.HapticFeedbackConstants.VIRTUAL_KEY;

    private HapticFeedbackConstants() {
    }
}
