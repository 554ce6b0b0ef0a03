/*
 * A title bar whose text can change after inflation. The constructor inflates mutable_title_view
 * into this frame and keeps its TitleBar and TextView. The setters then send text to the TextView
 * and the left-click listener to the TitleBar.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.xiaomi.global.payment.R;

/**
 * 可更新文案的Title栏
 */
public class MutableTitleView extends FrameLayout {

    public final TextView titleText;
    public final TitleBar titleBar;

    public void setTitle(String text) {
        titleText.setText(text);
    }

    public void setTitle(@StringRes int stringRes) {
        titleText.setText(stringRes);
    }

    public void setOnLeftClickListener(OnClickListener onLeftClickListener) {
        titleBar.setOnLeftClickListener(onLeftClickListener);
    }

    public MutableTitleView(@NonNull Context context) {
        this(context, null);
    }

    public MutableTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutableTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both final fields come from the inflated children; if the layout lacks either id,
        // findViewById leaves that field null and the matching setter fails.
        View view = inflater.inflate(R.layout.mutable_title_view, this, true);
        titleBar = view.findViewById(R.id.mutable_title_bar);
        titleText = view.findViewById(R.id.mutable_title_tv);
    }
}
