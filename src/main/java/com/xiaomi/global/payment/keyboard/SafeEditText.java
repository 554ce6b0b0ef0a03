/*
 * An EditText that does not open the system soft keyboard on focus and takes its input from
 * SafeKeyboardView instead. Presses reach handleKey through keyClickListener, which inserts the
 * pressed character at the cursor or deletes the one before it. The accepted characters come from
 * the inputNumCharacterSet attribute or from setup's argument, and default to the digits 0 to 9
 * through a DigitsKeyListener. Focus changes pass through SafeKeyBoardHelper, which forwards them
 * to any listener set with setOnEditTextFocusChangeListener.
 */
package com.xiaomi.global.payment.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.xiaomi.global.payment.R;

/**
 * 安全键盘的EditText，说明：
 * 1、默认支持0-9字符输入；
 * 2、可自行设置字符范围，如：123456789ABCabc
 * 3、自动隐藏系统键盘
 * 4、兼容TalkBack（间接依赖：SafeKeyboardView）
 *
 * @see SafeKeyboardView
 */
public class SafeEditText extends EditText {

    /**
     * Bound to handleKey. Giving this to a SafeKeyboardView as its listener sends each reported
     * press into this field's text.
     */
    public SafeKeyboardView.KeyClickListener keyClickListener = this::handleKey;

    public OnFocusChangeListener externalFocusListener;

    public SafeEditText(Context context) {
        this(context, null);
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The value stays empty when there are no attributes, and getString returns null when the
        // attribute is unset. setup treats both cases as the default digit set.
        String numCharacterSet = "";
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MipaySafeEditText, defStyleAttr, 0);
            numCharacterSet = a.getString(R.styleable.MipaySafeEditText_inputNumCharacterSet);
            a.recycle();
        }

        setup(numCharacterSet);
    }

    /**
     * 初始化
     *
     * @param numCharacterSet 支持输入字符范围，默认为0-9
     */
    public final void setup(String numCharacterSet) {
        setFocusableInTouchMode(true);
        setTextIsSelectable(true);
        // Focus still shows the cursor and allows selection, but no system keyboard appears.
        setShowSoftInputOnFocus(false);

        SafeKeyBoardHelper.setupSafeEditable(this, (v, hasFocus) -> {

	    // A missing keyClickListener only logs a warning. The external focus listener is still
	    // called for both gain and loss of focus.
	    if (hasFocus) {
                if (keyClickListener == null) {
                    Log.w("b", "KeyboardClickListener is null");
                }
            }

            if (externalFocusListener != null) {
                externalFocusListener.onFocusChange(v, hasFocus);
            }
        });

        // DigitsKeyListener also filters input from other sources to these characters. For
        // example, "123456789ABCabc" accepts the letters A to C as well as the digits.
        setKeyListener(DigitsKeyListener.getInstance(TextUtils.isEmpty(numCharacterSet) ? "1234567890" : numCharacterSet));
    }

    private void handleKey(SafeKeyboardView.KeyType key, String value) {
        switch (key) {
            case NUMBER:
            case EXTENDED_IDENTITY:
            case EXTENDED_DENOMINATION:
                // Only the first character of value is inserted, at the selection start. Selected
                // text is not replaced.
                char num = value.charAt(0);
                int index = getSelectionStart();
                getText().insert(index, String.valueOf(num));
                break;
            case DEL:
                // Nothing is removed while the cursor is at position 0. Otherwise the character
                // before the cursor is removed and the cursor moves back by one.
                if (getSelectionStart() > 0) {
                    Editable editable = getText();
                    int start = getSelectionStart();
                    editable.delete(start - 1, start);
                    setSelection(start - 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置扩展键盘
     */
    public void setExtendedButton(SafeKeyboardView.KeyType key) {
        // Searches the whole view hierarchy for R.id.safe_keyboard and does nothing if the layout
        // has no such view.
        SafeKeyBoardViewWrapper wrapper = getRootView().findViewById(R.id.safe_keyboard);
        if (wrapper == null) {
            return;
        }

        wrapper.setExtendedButton(key);
    }

    public void setOnEditTextFocusChangeListener(OnFocusChangeListener listener) {
        this.externalFocusListener = listener;
    }

}
