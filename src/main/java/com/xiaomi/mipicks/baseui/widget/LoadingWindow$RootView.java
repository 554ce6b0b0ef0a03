/*
 * Root frame of a loading window that shows an optional message and swallows the back key. The
 * message view is bound in onFinishInflate, so setMessage needs inflation done first.
 */
package com.xiaomi.mipicks.baseui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.mipicks.uibase.R;

import dialog.OnCancelListener;

public class LoadingWindow$RootView extends FrameLayout {

    private TextView messageView;

    public LoadingWindow$RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the back key here keeps it from reaching the window, so it cannot close the
        // loading state.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        messageView = findViewById(R.id.message);
    }

    public void setMessage(String msg) {
        // Null or empty text hides the message with GONE instead of leaving a blank line.
        if (!TextUtils.isEmpty(msg)) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(msg);
        } else {
            messageView.setVisibility(GONE);
        }
    }

    public void setOnCancelListener(final OnCancelListener listener) {
    }
}
