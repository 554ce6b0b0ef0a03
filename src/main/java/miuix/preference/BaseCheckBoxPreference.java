/*
 * A check box preference that, when built, works out per-row style flags from XML attributes,
 * using defaults taken from the theme and the device. The flags are clickability, touch animation,
 * card style, accessibility and group item type. Every constructor calls initAttributes after the
 * superclass is built, so the fields are set before any getter runs. The getters report the flags
 * through the CardPreferenceStyle, TouchAnimationStyle and GroupItemStyle interfaces, and binding
 * applies the clickable flag to the row view.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import theme.ThemeAttributes;
import miuix.core.util.DeviceUtils;

/**
 * Check box preference that reads the common card, touch animation, accessibility and group item attributes.
 */
public class BaseCheckBoxPreference extends androidx.preference.CheckBoxPreference implements CardPreferenceStyle, TouchAnimationStyle,
        GroupItemStyle {
    /**
     * Read only in onBindViewHolder; no getter exposes it.
     */
    private boolean clickable;
    private boolean touchAnimationEnable;
    private boolean cardEnable;
    private boolean accessibilityEnable;
    private int groupItemType;

    public BaseCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    public BaseCheckBoxPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BaseCheckBoxPreference(Context context) {
        super(context);
        // With no attribute set, initAttributes takes its else branch and uses the plain defaults.
        initAttributes(null);
    }

    private void initAttributes(AttributeSet attrs) {
        // The theme's preferenceCardStyleEnable value, with 1 as the fallback, picks the card
        // default. A value of 2 turns cards on, 1 turns them on only when DeviceUtils.getLevel()
        // is above 1, and anything else leaves them off. For example, a theme value of 1 on a
        // level-1 device gives false.
        int defaultCardEnable = ThemeAttributes.resolveInt(getContext(),
                R.attr.preferenceCardStyleEnable, 1);
        boolean defaultValue = (defaultCardEnable == 2)
                || (DeviceUtils.getLevel() > 1 && defaultCardEnable == 1);
        // A null attribute set gets the same values the getBoolean and getInteger fallbacks below
        // would give, so both paths agree.
        if (attrs != null) {
            TypedArray a = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.BasePreference);
            clickable = a.getBoolean(R.styleable.BasePreference_clickable, true);
            touchAnimationEnable = a.getBoolean(R.styleable.BasePreference_touchAnimationEnable, true);
            cardEnable = a.getBoolean(R.styleable.BasePreference_cardEnable, defaultValue);
            accessibilityEnable = a.getBoolean(R.styleable.BasePreference_accessibilityEnable, true);
            groupItemType = a.getInteger(R.styleable.BasePreference_groupItemType, 0);
            // Recycling hands the TypedArray back, so every field has to be read before this
            // point.
            a.recycle();
        } else {
            clickable = true;
            touchAnimationEnable = true;
            cardEnable = defaultValue;
            accessibilityEnable = true;
            groupItemType = 0;
        }

    }

    @Override
    public boolean isAccessibilityEnable() {
        return accessibilityEnable;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return touchAnimationEnable;
    }

    @Override
    public int getGroupItemType() {
        return groupItemType;
    }

    @Override
    public boolean isCardEnable() {
        return cardEnable;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs on every bind, so the row view takes the stored flag even when a view is bound
        // again for another item.
        holder.itemView.setClickable(clickable);
    }
}
