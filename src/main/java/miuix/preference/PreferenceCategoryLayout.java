/*
 * Frame layout for a preference category that, once inflated, reads the card-style mode (default
 * 1) and a traditional background drawable from the theme and sets that background only in some
 * modes: mode 0 always gets it, mode 2 never does, and mode 1 gets it only when
 * DeviceUtils.getLevel() is at most 1.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miuix.core.util.DeviceUtils;

public class PreferenceCategoryLayout extends FrameLayout {

    public PreferenceCategoryLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{
                R.attr.preferenceCardStyleEnable,
                R.attr.preferenceTraditionalCategoryBackground});
        // Indexes 0 and 1 follow the order of the attribute array above, so a theme without the
        // card-style attribute is treated as mode 1.
        int cardStyleType = typedArray.getInt(0, 1);
        // the traditional background is only used when the card style is not in effect
        if (cardStyleType != 2
                && (DeviceUtils.getLevel() <= 1 || cardStyleType != 1)) {
            setBackground(typedArray.getDrawable(1));
        }
        typedArray.recycle();
    }

    public PreferenceCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
