/*
 * A divider row whose view is hidden unless the theme and the device level turn on card style.
 * After BasePreference's setup, it replaces the clickable, card and touch animation flags with XML
 * values that default to false. Each bind checks the card rule again against the current theme.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import miuix.core.util.DeviceUtils;

/**
 * Divider that is only shown when the card style is enabled.
 */
public class DividerPreference extends BasePreference {

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Miuix_Preference_DividerPreference);
    }

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.dividerPreferenceStyle);
    }

    public DividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * This is separate from BasePreference's private initAttributes and runs after it, so these
     * false fallbacks win over the true defaults read there.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.BasePreference);
        setClickable(a.getBoolean(R.styleable.BasePreference_clickable, false));
        setCardEnable(a.getBoolean(R.styleable.BasePreference_cardEnable, false));
        setTouchAnimationEnable(a.getBoolean(R.styleable.BasePreference_touchAnimationEnable, false));
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View parent = holder.itemView;
        // This is the same rule as BasePreference's card default: 2 turns cards on, and 1 turns
        // them on only when DeviceUtils.getLevel() is above 1.
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{R.attr.preferenceCardStyleEnable});
        int cardStyleType = typedArray.getInt(0, 1);
        boolean isCardEnabled = (cardStyleType == 2)
                || (DeviceUtils.getLevel() > 1 && cardStyleType == 1);
        typedArray.recycle();
        // The row is only ever hidden here; when cards are on, its visibility is left as it
        // already is.
        if (!isCardEnabled) parent.setVisibility(View.GONE);
    }
}
