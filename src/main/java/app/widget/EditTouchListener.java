package app.widget;

import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.global.payment.components.TableEditText;

/**
 * A touch on a field with selection blocked: focuses it and keeps the cursor at the end of the
 * text.
 */
public final class EditTouchListener implements View.OnTouchListener {
    public final TableEditText tableEditText;

    public EditTouchListener(TableEditText tableEditText) {
        this.tableEditText = tableEditText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tableEditText.editText.requestFocus();
            tableEditText.editText.setSelection(tableEditText.editText.length());
        }
        return false;
    }
}
