/*
 * Input connection wrapper that gives a registered listener the first say over backspace. If
 * onBack returns true, both the delete-text call and a DEL key event are reported as handled and
 * never reach the wrapped connection.
 */
package com.xiaomi.global.payment.components;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnectionWrapper;

public final class BackspaceInputConnection extends InputConnectionWrapper {
    public OnBackspaceListener backspaceListener;

    public BackspaceInputConnection() {
        super(null, true);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (backspaceListener != null && backspaceListener.onBack()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        
        // There is no key action check, so onBack runs for both key-down and key-up DEL events.
        if (keyCode == KeyEvent.KEYCODE_DEL && backspaceListener != null && backspaceListener.onBack()) {
            return true;
        }
        return super.sendKeyEvent(event);
    }

    public interface OnBackspaceListener {
        boolean onBack();
    }
}
