/*
 * A LinearLayout that hosts a SafeKeyboardView (R.id.keyboard_view) and a bar (R.id.keyboard_bar)
 * whose click hides the panel. From construction it watches the system keyboard through
 * KeyboardVisibilityObserver and records the state in keyboardVisible. If pendingShow is set when
 * the system keyboard goes away, the panel is shown at that point. showKeyboard does nothing until
 * inputView is set, and the setters reach the inner keyboard view only after bindViews has found
 * it.
 */
package com.xiaomi.global.payment.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.global.payment.R;

public class SafeKeyBoardViewWrapper extends LinearLayout {
    public View inputView;
    public SafeKeyboardView keyboardView;
    public boolean shuffleKeys;

    public KeyboardVisibilityObserver visibilityObserver;

    public boolean pendingShow;

    public boolean keyboardVisible;

    /**
     * On each hide transition a pending show runs once, and then the flag is cleared.
     */
    public KeyboardVisibilityObserver.KeyboardVisibilityListener visibilityListener = (visible, height) -> {
        if (visible) {
            keyboardVisible = true;
        } else {
            keyboardVisible = false;
            if (pendingShow) {
                showKeyboard();
                pendingShow = false;
            }
        }
    };

    public SafeKeyBoardViewWrapper(Context context) {
        this(context, null);
    }

    public SafeKeyBoardViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeKeyBoardViewWrapper(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Registered during construction, so this view's context must be an Activity.
        // onDetachedFromWindow unregisters it.
        visibilityObserver = new KeyboardVisibilityObserver(this);
        visibilityObserver.attach(visibilityListener);
    }

    public final void bindViews() {
        findViewById(R.id.keyboard_bar).setOnClickListener(this::hideKeyboard);
        keyboardView = findViewById(R.id.keyboard_view);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (visibilityObserver != null) {
            visibilityObserver.detach();
        }
        super.onDetachedFromWindow();
    }

    public final void showKeyboard() {
        if (inputView != null) {
            setVisibility(View.VISIBLE);

            // With shuffle on, every show rebuilds the key layout in a new random order.
            boolean ifShuffle = shuffleKeys;
            shuffleKeys = ifShuffle;
            if (keyboardView != null && ifShuffle) {
                keyboardView.shuffleKeys(ifShuffle);
            }
            // Clears any vertical offset so the panel sits at its laid-out position.
            setTranslationY(0);
            setEnabled(true);
            // Moves focus to inputView only after the panel is visible and enabled.
            inputView.requestFocus();
        }
    }

    /**
     * Setting the view disabled pairs with setEnabled(true) in showKeyboard. The view parameter
     * only lets this method serve as the bar's click listener.
     */
    private void hideKeyboard(View v) {
        setVisibility(GONE);
        setEnabled(false);
    }

    /**
     * Does nothing when called before onFinishInflate has bound keyboardView.
     */
    public void setKeyboardClickListener(SafeKeyboardView.KeyClickListener listener) {
        if (keyboardView != null) {
            keyboardView.keyClickListener = listener;
        }
    }

    public int getKeyboardHeight() {
        if (keyboardView != null) {
            return keyboardView.getKeyboardHeight();
        }
        // A missing keyboard view reports a height of 0.
        return 0;
    }

    public void setExtendedButton(SafeKeyboardView.KeyType type) {
        // A null type, or the type already set, is ignored. For EXTENDED_NONE no branch matches,
        // so the old label stays, but onDraw and onTouchEvent then treat the extended key as
        // inactive.
        if (keyboardView != null && type != null && type != keyboardView.extendedType) {
            keyboardView.extendedType = type;
            if (type == SafeKeyboardView.KeyType.EXTENDED_IDENTITY) {
                keyboardView.extendedLabel = keyboardView.getContext().getResources().getString(R.string.mipay_safe_keyboard_key_text_x);
            } else if (type == SafeKeyboardView.KeyType.EXTENDED_DENOMINATION) {
                keyboardView.extendedLabel = keyboardView.getContext().getResources().getString(R.string.mipay_safe_keyboard_key_text_dot);
            } else if (type == SafeKeyboardView.KeyType.EXTENDED_PASSWORD) {
                keyboardView.extendedLabel = keyboardView.getContext().getResources().getString(R.string.mipay_safe_keyboard_key_text_forget_pwd);
            }
            keyboardView.invalidate();
        }
    }
}
