/*
 * Wraps an inflated edit field with a character counter. Its text watcher reports emptiness and
 * rewrites the counter on every change. setInputLimitLength stores the limit, resets the counter
 * to "0/limit" and installs a length filter. Until it is called, inputLimit is 0, no length filter
 * is added, and the counter reads "n/0".
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.billingclient.StringBuilderUtil;
import com.xiaomi.global.payment.R;

public class LimitInputConEditText extends FrameLayout {

    public EditText inputEdit;
    public TextView countText;
    public int inputLimit;
    /**
     * Receives emptiness on every text change, not only when it flips, so it can get the same
     * value many times.
     */
    public OnInputEmptyListener inputListener;

    public String getInputContent() {
        return inputEdit.getText().toString();
    }

    public interface OnInputEmptyListener {
        void onEmptyStateChanged(boolean isEmpty);

    }

    public LimitInputConEditText(Context context) {
        this(context, null);
    }

    public LimitInputConEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitInputConEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.limit_input_con_view, this, true);
        inputEdit = view.findViewById(R.id.limit_input_con);
        countText = view.findViewById(R.id.limit_input_txt);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputListener != null) {
                    boolean isEmpty = s.length() == 0;
                    inputListener.onEmptyStateChanged(isEmpty);
                }

                // Shows typed characters over the limit: a limit of 50 with 12 typed gives
                // "12/50".
                String change = "" + s.toString().length() + "/" + inputLimit;
                countText.setText(change);
            }
        });
    }

    public void setInputLimitLength(int inputLimit) {
        this.inputLimit = inputLimit;
        // Before the first edit the counter reads "0/limit". From then on it shows the typed
        // count.
        countText.setText(StringBuilderUtil.startBuilder("0/")
                .append(this.inputLimit)
                .toString());
        // Replaces any filters set on the field in the layout.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.inputLimit)});
    }

    public void setInputListener(OnInputEmptyListener inputListener) {
        this.inputListener = inputListener;
    }
}
