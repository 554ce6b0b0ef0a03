/*
 * A preference row that shows a fixed comment text and sets the text view's top and bottom
 * margins. The margins follow a configured choice and whether the theme turns on card style. The
 * constructor reads the text, the margin choice and both margin sizes once. Each bind works out
 * card mode again from the theme, passes it to computeMargins, and applies the result to the
 * content view's margins and to its LinearLayout parent's gravity.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import miuix.core.util.DeviceUtils;

/**
 * Shows a comment text whose vertical margins depend on the card style.
 */
public class CommentPreference extends BasePreference {
    private CharSequence text;
    /**
     * A value of -1 follows card mode, and 1 puts the card margin on top and the traditional
     * margin on the bottom. Any other value uses the traditional margin on both sides.
     */
    private int verticalMarginChoice;
    private int traditionalMargin;
    private int cardMargin;

    public CommentPreference(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Miuix_Preference_CommentPreference);
    }

    public CommentPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.commentPreferenceStyle);
    }

    public CommentPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        text = "";
        verticalMarginChoice = -1;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentPreference, defStyleAttr, defStyleRes);
        verticalMarginChoice = a.getInt(R.styleable.CommentPreference_verticalMarginChoice, -1);
        // A resource id wins and is resolved through getString. Otherwise the raw text is used,
        // which is null when the attribute is missing.
        int value = a.getResourceId(R.styleable.CommentPreference_android_text, 0);
        if (value != 0) {
            text = context.getString(value);
        } else {
            text = a.getText(R.styleable.CommentPreference_android_text);
        }
        // These setters replace the values BasePreference just read, using false instead of true
        // as the fallback. A comment is therefore not clickable, not a card and not animated
        // unless XML says so.
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.BasePreference, defStyleAttr, defStyleRes);
        setClickable(b.getBoolean(R.styleable.BasePreference_clickable, false));
        setCardEnable(b.getBoolean(R.styleable.BasePreference_cardEnable, false));
        setTouchAnimationEnable(b.getBoolean(R.styleable.BasePreference_touchAnimationEnable, false));
        b.recycle();
        // Both margins are read once as pixel sizes and reused on every bind.
        traditionalMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_traditional);
        cardMargin = context.getResources().getDimensionPixelSize(R.dimen.miuix_preference_comment_margin_vertical_card);
        a.recycle();
    }

    /**
     * Returns {top, bottom}. For example, with cardMargin 12 and traditionalMargin 8, choice 1
     * gives {12, 8}, and choice -1 with cards on gives {12, 12}.
     */
    private int[] computeMargins(boolean isCardEnabled) {
        int top;
        int bottom;
        if (verticalMarginChoice == -1) {
            if (isCardEnabled) {
                bottom = top = cardMargin;
            } else {
                bottom = top = traditionalMargin;
            }
        } else if (verticalMarginChoice == 1) {
            top = cardMargin;
            bottom = traditionalMargin;
        } else {
            bottom = top = traditionalMargin;
        }
        return new int[]{top, bottom};
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View parent = holder.itemView;
        TextView content = (TextView) parent.findViewById(R.id.content);
        LinearLayout llParent = null;
        if (parent instanceof LinearLayout) llParent = (LinearLayout) parent;
        if (content != null) {
            // The content view's layout params must be LinearLayout.LayoutParams, or this cast
            // throws.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            // Card mode comes from the current theme on each bind, using the same rule as
            // BasePreference (2 always on, 1 only when the level is above 1), not from
            // isCardEnable().
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(new int[]{R.attr.preferenceCardStyleEnable});
            int cardStyleType = typedArray.getInt(0, 1);
            typedArray.recycle();
            boolean isCardEnabled = (cardStyleType == 2)
                    || (DeviceUtils.getLevel() > 1 && cardStyleType == 1);
            int[] margins = computeMargins(isCardEnabled);
            // Margins differ only with choice 1 and different sizes, and then the row is aligned
            // to the top; equal margins centre it vertically. Gravity changes only when the row
            // view itself is a LinearLayout.
            if (llParent != null && margins[0] != margins[1]) {
                llParent.setGravity(Gravity.TOP);
            } else if (llParent != null) {
                llParent.setGravity(Gravity.CENTER_VERTICAL);
            }
            // The margins are changed in place on the existing params object.
            lp.setMargins(0, margins[0], 0, margins[1]);
            content.setText(text);
        }
    }

}
