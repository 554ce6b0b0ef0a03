/*
 * Title bar view that inflates a fixed layout, keeps references to its back, title, account, right
 * and dot views, and exposes setters and getters for them. The constructor makes the inner layout
 * fully transparent and applies the theme's icon style to both icons.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.xiaomi.global.payment.R;

import app.util.PaymentUtils;
import app.util.ThemeUtils;

public class TitleBar extends FrameLayout {
    public final LinearLayout layout;
    public final ImageView backView;
    public final TextView titleView;
    public final TextView accountView;
    public final ImageView rightView;
    public final ImageView pointView;

    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.normal_title_view, this, true);
        layout = view.findViewById(R.id.ll_layout);
        backView = view.findViewById(R.id.bar_back);
        titleView = view.findViewById(R.id.bar_title);
        accountView = view.findViewById(R.id.bar_account);
        rightView = view.findViewById(R.id.bar_right);
        pointView = view.findViewById(R.id.bar_point);
        // At alpha 0 the content stays invisible unless a caller changes the alpha, for example on
        // the view returned by getLlView.
        layout.setAlpha(0.0f);
        ThemeUtils.applyIconStyle(backView);
        ThemeUtils.applyIconStyle(rightView);
    }

    public View getTitleView() {
        return titleView;
    }

    public View getAccountView() {
        return accountView;
    }

    /**
     * Returns the inner layout, the view whose alpha the constructor set to 0.
     */
    public View getLlView() {
        return layout;
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    /**
     * Empty input leaves the view unchanged, and nothing here hides the account view again once it
     * is shown.
     */
    public void setAccount(String account) {
        if (!PaymentUtils.isAnyEmpty(account)) {
            accountView.setVisibility(VISIBLE);
            accountView.setText(account);
        }
    }
}
