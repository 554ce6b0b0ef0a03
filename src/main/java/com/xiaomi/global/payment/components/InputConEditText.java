/*
 * Wraps the EditText's input connection in a BackspaceInputConnection and reports a back-key
 * release before the input method handles it. initConnection creates the wrapper in every
 * constructor, onCreateInputConnection points it at the real connection each time an input method
 * connects, and setBackspaceListener stores the listener on that wrapper.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Custom InputConnection
 */
public class InputConEditText extends EditText {

    public BackspaceInputConnection inputConnection;
    public OnKeyPreImeListener keyPreImeListener;

    public InputConEditText(Context context) {
        super(context);
        initConnection();
    }

    public InputConEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConnection();
    }

    public InputConEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConnection();
    }

    public final void initConnection() {
        inputConnection = new BackspaceInputConnection();
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The same wrapper is reused and only its target changes on each connection.
        inputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return inputConnection;
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        //系统将事件响应出去前,获取返回键按下事件(keyCode=KeyEvent.KEYCODE_BACK,并且event的action=ACTION_UP,避免执行两次)
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //回调监听事件
            if (keyPreImeListener != null) {
                // Focus is cleared, and the callback made, only when a listener is set. The event
                // reaches super in every case.
                clearFocus();
                keyPreImeListener.onBack();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyPreImeListener {
        void onBack();
    }


    /**
     * Ignored while inputConnection is null.
     */
    public void setBackspaceListener(BackspaceInputConnection.OnBackspaceListener onBackspaceListener) {
        if (inputConnection != null) {
            inputConnection.backspaceListener = onBackspaceListener;
        }
    }

    public void setKeyPreImeListener(OnKeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

}
