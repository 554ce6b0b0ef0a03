package format;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.xiaomi.global.payment.components.TableEditText;

/**
 * Shows a card number in groups of four digits ("1234 5678 9012 3456"), keeping the cursor at the
 * end. When typing brings the grouped text to 12 characters (10 digits), it hands those digits, the
 * card bin, to cardBinListener, as TableEditText's generic watcher does.
 */
public final class CardFormatWatcher implements TextWatcher {
    public final EditText editText;
    public TableEditText.FormatListener formatListener;
    public TableEditText.CardBinListener cardBinListener;
    private int previousLength;

    public CardFormatWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String digits = editable.toString().replaceAll("[^0-9]", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(editable.toString())) {
            editText.setText(grouped);
            editText.setSelection(grouped.length());
        } else if (grouped.length() == 12 && grouped.length() > previousLength && cardBinListener != null) {
            cardBinListener.onCardBinInput(digits);
        }
    }
}
