/*
 * A TextWatcher that removes every non-digit character from its EditText after each change. It
 * writes the digits back and puts the cursor at the end.
 */
package format;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a phone number field to digits only, as the user types or pastes.
 */
public final class PhoneFormatWatcher implements TextWatcher {
    public final EditText editText;

    public PhoneFormatWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String digits = text.replaceAll("[^0-9]", "");
        // Writing the digits back runs this watcher again; that second pass finds only digits and
        // stops. For example, "555-12" becomes "55512", and the next pass leaves it unchanged.
        if (!digits.equals(text)) {
            editText.setText(digits);
            editText.setSelection(digits.length());
        }
    }
}
