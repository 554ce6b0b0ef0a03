/*
 * Empty-state layout that keeps references to its action button and text, found after inflation,
 * so that callers can hide the button.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.discover.R;

public class EmptyResultView extends LinearLayout {


    private View actionButton;
    private TextView actionText;

    public EmptyResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideActionButton() {
        // The button is still null before inflation finishes, and the call then does nothing.
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actionButton = findViewById(R.id.action_button);
        actionText = findViewById(androidx.media.R.id.action_text);
    }
}
