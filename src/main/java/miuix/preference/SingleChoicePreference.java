/*
 * A radio-style preference that carries a string value and reports to a package-level check
 * listener, which can veto a change and is told after each one. A click sets a pending-click flag
 * and an animation count before the base click handling runs; a vetoed change clears the flag, and
 * each notifyChanged lowers the count. The next bind of a checked row reads these to choose
 * between playing the check animation, snapping it, or starting it and stopping it on a posted
 * task. Binding also applies card-style drawables and margins, mirrors the checked state into
 * title and summary, and installs an accessibility delegate.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.PreferenceViewHolder;

import miuix.core.util.DeviceUtils;
import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackConstants;
import theme.ThemeAttributes;

public class SingleChoicePreference extends BaseCheckBoxPreference implements Checkable, BackgroundStyle, InsetAdjustable {

    /**
     * Read from the android:value attribute and replaceable through setValue; the class never
     * compares it itself.
     */
    private String value;

    /**
     * Kept for applyInsets, which needs resources outside of a bind.
     */
    private Context context;

    /**
     * Theme card-style mode; -1 counts as unset and turns off both the card drawables and the
     * custom insets.
     */
    private int cardStyleMode;

    /**
     * True for mode 2, or for mode 1 when DeviceUtils.getLevel() is above 1; e.g. mode 1 at level
     * 2 gives true and mode 0 gives false.
     */
    private boolean traditionalStyle;
    /**
     * Last bound item view; accessibility, insets and haptics all act on it, so applyInsets needs
     * a bind to have happened first.
     */
    private View boundView;
    /**
     * Starts true so the first animation decision after construction snaps rather than animates;
     * cleared by onClick and by each animation decision.
     */
    private boolean instantCheck = true;
    private CheckChangeListener changeListener;
    private boolean pendingClick;
    private CompoundButton checkBox;
    /**
     * Set by notifyChanged and cleared once animateCheckBox decides, so a later bind can tell that
     * the state changed without a click.
     */
    private boolean notified;

    /**
     * Set to 2 on click and lowered by each notifyChanged; while above zero, a non-click bind
     * snaps the animation instead of playing it.
     */
    private int animationCount;
    /**
     * Posted stop of a started animation, kept so onDetached can remove it from the checkbox's
     * queue.
     */
    private Runnable stopTask;

    public SingleChoicePreference(Context context) {
        this(context, null);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.singleChoicePreferenceStyle);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ChoicePreference, defStyleAttr,
                defStyleRes);

        value = a.getString(R.styleable.ChoicePreference_android_value);
        cardStyleMode = ThemeAttributes.resolveInt(context, R.attr.preferenceCardStyleEnable, 1);
        // Evaluated as mode 2, or as both level above 1 and mode 1, since && binds tighter than
        // ||.
        traditionalStyle = cardStyleMode == 2
                || DeviceUtils.getLevel() > 1 && cardStyleMode == 1;

        a.recycle();
    }

    private boolean isModeUnset() {
        return -1 == cardStyleMode;
    }

    private void setupAccessibility(View title, View summary) {
        // The delegate reads isChecked() each time the node is built, so it reflects the current
        // state without a rebind.
        ViewCompat.setAccessibilityDelegate(boundView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(isChecked());

                StringBuilder builder = new StringBuilder();
                if (title instanceof TextView) {
                    //just avoid the title of the child view to be read twice
                    title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    builder.append(((TextView) title).getText());
                }
                if (summary instanceof TextView) {
                    //just avoid the summary of the child view to be read twice
                    summary.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(((TextView) summary).getText());
                }
                if (builder.length() > 0) {
                    // Title and summary are joined with one space; if both are empty or absent the
                    // default description is kept.
                    info.setContentDescription(builder.toString());
                }
                info.setClassName(RadioButton.class.getName());
                // A selected row is reported as not clickable and loses its click action, since
                // choosing it again is not offered.
                info.setClickable(!isChecked());
                if (isChecked()) {
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            }
        });
    }

    /**
     * Only acts when the button drawable is a state list whose current state is an animated
     * vector.
     */
    private void animateCheckBox(CompoundButton box, boolean pendingClick) {
        Drawable drawable = box.getButtonDrawable();
        if (drawable instanceof StateListDrawable) {
            Drawable current = drawable.getCurrent();
            if (current instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable avd = (AnimatedVectorDrawable) current;
                // A real click restarts the animation from the beginning even if one is running.
                if (pendingClick) {
                    if (avd.isRunning()) {
                        avd.stop();
                        avd.reset();
                    }
                    avd.start();
                } else if (!avd.isRunning()) {
                    if (animationCount > 0) {
                        // interrupt animation
                        avd.start();
                        avd.stop();
                    } else if (notified && !instantCheck) {
                        // check programmatically
                        avd.start();
                        // Starting then stopping on a posted task lets the animation run until the
                        // checkbox's queue reaches the stop.
                        box.post(stopTask = avd::stop);
                    } else {
                        avd.start();
                        avd.stop();
                    }
                    animationCount = 0;
                    instantCheck = false;
                    notified = false;
                }
            }
        }
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        boolean call = true;
        // A listener veto skips the superclass listener entirely.
        if (changeListener != null && !changeListener.canChange(this, newValue))
            call = false;
        if (call) {
            call = super.callChangeListener(newValue);
        }
        // Clearing the flag means a vetoed click gets neither haptic feedback in onClick nor a
        // click animation on the next bind.
        if (!call && pendingClick) {
            pendingClick = false;
        }
        return call;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        // Touch animation stays on when the mode is unset or the traditional style is in effect,
        // i.e. whenever card drawables are not applied.
        return isModeUnset() || traditionalStyle;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    public void toggle() {
        // Reverse the checked property
        setChecked(!isChecked());
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void applyInsets(PreferenceViewHolder holder, int inset) {
        // 传统默认样式不需要支持自定义insets
        if (!traditionalStyle) {
            // just adapt to the new style
            int dp = (int) context.getResources().getDimension(R.dimen.miuix_preference_item_margin_start);
            // Assumes the background is a LayerDrawable, as set in onBindViewHolder for the card
            // style; e.g. inset 16 with a 24-pixel margin gives layer 0 left and right insets of
            // 40.
            LayerDrawable item = (LayerDrawable) boundView.getBackground();
            item.setLayerInset(0, inset + dp, 0, inset + dp, 0);
            Drawable foreground = boundView.getForeground();
            if (foreground instanceof LayerDrawable) {
                ((LayerDrawable) foreground).setLayerInset(0, inset + dp, 0, inset + dp, 0);
            }
        }
    }

    @Override
    protected void notifyChanged() {
        super.notifyChanged();
        // Each change notification uses up one of the two counts granted by a click, never going
        // below zero.
        if (animationCount > 0) {
            animationCount -= 1;
        }
        notified = true;
        if (changeListener != null) {
            changeListener.onChanged(this);
        }
    }

    void setCheckListener(CheckChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        View root = viewHolder.itemView;
        boundView = root;
        // Card drawables and margins are applied only when the mode is set and the traditional
        // style is not in effect.
        if (!isModeUnset() && !traditionalStyle) {
            Context context = getContext();
            int foregroundDrawableId;
            if (ThemeAttributes.resolveBoolean(getContext(), miuix.appcompat.R.attr.isLightTheme, true))
                foregroundDrawableId = R.drawable.miuix_preference_single_choice_foregorund_light;
            else
                foregroundDrawableId = R.drawable.miuix_preference_single_choice_foregorund_dark;
            Drawable background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.miuix_preference_single_choice_background, context.getTheme());
            Drawable foreground = ResourcesCompat.getDrawable(context.getResources(), foregroundDrawableId, context.getTheme());
            root.setBackground(background);
            root.setForeground(foreground);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) boundView.getLayoutParams();
            // Top margin becomes 0 and bottom margin 12 dp; at density 3 that is 36 pixels.
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, (int) (12 * context.getResources().getDisplayMetrics().density));
        }
        // for accessibility
        View titleView = root.findViewById(android.R.id.title);
        if (titleView instanceof Checkable) {
            ((Checkable) titleView).setChecked(isChecked());
        }
        View summaryView = root.findViewById(android.R.id.summary);
        if (summaryView instanceof Checkable) {
            ((Checkable) summaryView).setChecked(isChecked());
        }

        View checkView = root.findViewById(android.R.id.checkbox);
        // The animation is only decided for a checked row; pendingClick is consumed here whichever
        // way animateCheckBox goes.
        if (checkView != null && checkView instanceof CompoundButton && isChecked()) {
            animateCheckBox(checkBox = (CompoundButton) checkView, pendingClick);
            pendingClick = false;
        }
        // The checkbox is hidden from accessibility so the delegated row alone is read as the
        // radio button.
        if (isAccessibilityEnable()) {
            if (checkView != null) {
                checkView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            setupAccessibility(titleView, summaryView);
        }
    }

    @Override
    protected void onClick() {
        // Set before super.onClick() so callChangeListener can clear it on a veto.
        pendingClick = true;
        animationCount = 2;
        instantCheck = false;
        super.onClick();
        // Haptic feedback is given only if the change was not vetoed and a view is bound.
        if (pendingClick && boundView != null) {
            // perform haptic feedback when user clicks
            HapticCompat.performHapticFeedbackAsync(boundView, HapticFeedbackConstants.CHOICE_CLICK, HapticFeedbackConstants.CHOICE_CLICK_FALLBACK);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (checkBox != null) {
            // Removes a pending stop task so it does not run on a detached checkbox.
            checkBox.removeCallbacks(stopTask);
            checkBox = null;
        }
        stopTask = null;
    }
}
