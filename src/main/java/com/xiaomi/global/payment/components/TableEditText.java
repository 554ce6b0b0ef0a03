/*
 * Wraps an inflated input row and turns a numeric inputType into per-type layout, keystroke
 * formatting and validation. setupFormatting stores inputType, toggles the child views and
 * attaches the watcher that inserts or strips separators as the user types. configureEditor
 * attaches the focus handler and setOnEditorActionListener attaches the Done handler. Both
 * handlers run isInvalid on the text, then either paint a gray background and set valid, or call
 * showError for a red background and a per-type message.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.xiaomi.billingclient.StringBuilderUtil;
import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.BindCardActivity;

import format.CardFormatWatcher;
import format.PhoneFormatWatcher;

import app.util.ImageLoader;
import app.util.PaymentUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class TableEditText extends FrameLayout {
    public final RelativeLayout bgLayout;
    public final ImageView logoView;
    public final InputConEditText editText;
    public final TextView tipText;
    public final TextView smsView;
    public final TextView errorView;
    public final RelativeLayout phoneLayout;
    /**
     * Format code set by setupFormatting; isInvalid and showError branch on it, and a value of
     * zero or below skips validation on Done and on blur.
     */
    public int inputType;
    public boolean strictMode;
    public boolean checkCardBin;
    /**
     * Result of the last Done or blur check: true only when the text passed and is non-empty.
     */
    public boolean valid;
    
    /**
     * Length captured in beforeTextChanged so afterTextChanged can tell typing (longer) from
     * deleting.
     */
    public int previousLength = 0;
    public OnFocusListener focusListener;

    public TableEditText(Context context) {
        this(context, null);
    }

    public TableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.table_edit_view, this, true);
        bgLayout = v.findViewById(R.id.rl_table);
        logoView = v.findViewById(R.id.card_logo);
        editText = v.findViewById(R.id.table_edit);
        tipText = v.findViewById(R.id.table_tip);
        smsView = v.findViewById(R.id.table_sms);
        errorView = findViewById(R.id.err_des);
        phoneLayout = findViewById(R.id.re_phone);
    }

    /**
     * Skips the load unless a URL is given and the logo is visible; after setupFormatting only
     * type 1 leaves it visible.
     */
    public void setLogo(String imgUrl) {
        if (PaymentUtils.isAnyEmpty(imgUrl) || logoView.getVisibility() != VISIBLE) {
            return;
        }
        ImageLoader.loadImage(getContext(), imgUrl, logoView);
    }

    /**
     * The same text serves as the tip label and as the hint, which setEditHint shrinks to 12dp.
     */
    public void setTipText(String tips) {
        tipText.setText(tips);
        setEditHint(tips);
    }

    /**
     * Passing enabled=true disables the view and dims it to 30% alpha; false re-enables it in
     * green at full alpha.
     */
    public final void setSmsText(String text, boolean enabled) {
        smsView.setText(text);
        smsView.setEnabled(!enabled);
        if (enabled) {
            setSmsDisabledStyle();
        } else {
            smsView.setTextColor(getResources().getColor(R.color.color_00C27E));
            smsView.setAlpha(1.0f);
        }
    }

    public final void setSmsDisabledStyle() {
        smsView.setTextColor(getResources().getColor(R.color.color_202020));
        smsView.setAlpha(0.3f);
    }

    /**
     * Resets the label and dims it but leaves the enabled state as it was.
     */
    public void setSmsListener(View.OnClickListener listener) {
        smsView.setOnClickListener(listener);
        smsView.setText(getResources().getString(R.string.iap_acquire_message_code));
        setSmsDisabledStyle();
    }

    public void setKeyPreImeListener(InputConEditText.OnKeyPreImeListener listener) {
        editText.setKeyPreImeListener(listener);
    }

    /**
     * EditText.setSelection throws on an index outside the text, so out-of-range indexes are
     * silently ignored.
     */
    public void setSelection(int index) {
        try {
            editText.setSelection(index);
        } catch (Exception ignored) {
        }
    }

    /** Told the card bin (the first ten digits) as it is typed. */
    public interface CardBinListener {
        void onCardBinInput(String cardBin);
    }

    /**
     * Type 1 with a callback and type 4 get dedicated watchers and return early. Every other case,
     * including type 1 with a null callback, gets the inline watcher and the backspace handler
     * below.
     */
    public final void setupFormatting(int inputType, CardBinListener callback) {
        this.inputType = inputType;
        if (inputType == 1) {
            logoView.setVisibility(VISIBLE);
            phoneLayout.setVisibility(GONE);
        } else if (inputType == 4) {
            logoView.setVisibility(INVISIBLE);
            phoneLayout.setVisibility(VISIBLE);
        } else if (inputType == 5) {
            logoView.setVisibility(GONE);
            smsView.setVisibility(VISIBLE);
        } else {
            logoView.setVisibility(GONE);
        }
        
        // These types get a plain text keyboard.
        if (inputType == 6 || inputType == 7 || inputType == 8) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        
        if (inputType == 1 && callback != null) {
            CardFormatWatcher cardWatcher = new CardFormatWatcher(this.editText);
            cardWatcher.formatListener = new FormatListener() {};
            cardWatcher.cardBinListener = callback;
            editText.addTextChangedListener(cardWatcher);
            return;
        }
        if (inputType == 4) {
            editText.addTextChangedListener(new PhoneFormatWatcher(editText));
            return;
        }
        // After an insertion this watcher adds a separator at a length boundary, and after a
        // deletion it drops a trailing separator. Its own setText calls re-enter it, which is
        // harmless because the new length hits no further boundary.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number = editText.getText().toString();
                int length = number.length();
                
                if (length > previousLength) {
                    if (inputType == 1) {
                        // Typing the fifth character of "12345" gives "1234 5"; the spaces count
                        // toward the later boundaries, so the tenth character of "1234 56789"
                        // gives "1234 5678 9".
                        if (length == 5 || length == 10 || length == 15 || length == 20) {
                            StringBuffer sb = new StringBuffer(number);
                            sb.insert(length - 1, " ");
                            editText.setText(sb.toString());
                            editText.setSelection(editText.getText().length());
                        } else if (length == 12 && callback != null) {
                            callback.onCardBinInput(getText());
                        }
                    } else if (inputType == 2 && length == 3) {
                        StringBuffer sb = new StringBuffer(number);
                        sb.insert(length - 1, "/");
                        editText.setText(sb.toString());
                        editText.setSelection(editText.getText().length());
                    }
                } else {
                    // Shrinking a card field back to 11 characters restores the default icon,
                    // turns the border green and hides the error.
                    if (inputType == 1 && length == 11) {
                        Glide.with(getContext()).load(R.drawable.card_logo_icon).into(logoView);
                        setEditBg(R.drawable.table_edit_green_bg);
                        errorView.setVisibility(GONE);
                    }
                    
                    // Deleting the digit after a separator leaves it dangling ("12/3" to "12/"),
                    // so it is removed too, giving "12".
                    if (number.endsWith(" ") || number.endsWith("/")) {
                        StringBuffer sb = new StringBuffer(number);
                        sb.delete(length - 1, length);
                        editText.setText(sb.toString());
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
        });
        
        // Returning true makes BackspaceInputConnection swallow the delete; returning false lets
        // it through.
        editText.setBackspaceListener(new BackspaceInputConnection.OnBackspaceListener() {
            @Override
            public boolean onBack() {
                CharSequence textBefore = editText.getText();
                if (textBefore.length() == 0) {
                    return false;
                }
                // Checks the character just before the cursor; with the cursor at 0 the clamp
                // makes it check the first character.
                int cursorPos = editText.getSelectionStart();
                cursorPos = Math.max(0, cursorPos - 1);
                
                // Deleting right after the "/" separator moves the cursor to the end instead
                if (textBefore.charAt(cursorPos) == '/') {
                    // With the cursor at the end, the next backspace removes the last character
                    // instead of the slash.
                    int newPosition = textBefore.length();
                    editText.setSelection(newPosition);
                    return true;
                }
                return false;
            }
        });
    }

    public void setCheckCardBinState(boolean state) {
        checkCardBin = state;
    }

    public void setEditBg(@DrawableRes int resId) {
        bgLayout.setBackgroundResource(resId);
    }

    /**
     * Strips spaces so the card grouping never reaches validation or callers; slashes are kept.
     */
    public String getText() {
        return editText.getText().toString().replaceAll(" ", "");
    }

    /**
     * Swaps the two slash-separated halves, so "08/27" returns "2708"; text without a slash
     * returns an empty string.
     */
    public String getExpireDateText() {
        String actualText = editText.getText().toString();
        String[] parts = actualText.split("/");
        if (parts.length < 2) {
            return "";
        }
        return parts[1] + parts[0];
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setEditHint(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(12, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(span);
    }

    public void setEditMaxLength(int len) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }

    public void setEditable(boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    /**
     * Passes a null callback, so type 1 gets the inline watcher instead of CardFormatWatcher.
     */
    public void setInputFormatType(int type) {
        setupFormatting(type, null);
    }

    public void setOnEditorActionListener(OnEditorDoneListener listener) {
        editText.setOnEditorActionListener((view, actionId, event) -> onEditorAction(listener, view, actionId, event));
    }

    /**
     * Returns true when the space-free text fails the rule for inputType, and false for types with
     * no rule. Type 4 needs at least 10 characters, all digits. Type 5 needs at least 4. Type 3
     * fails only at 1 or 2 characters, so empty passes. Types 6 and 9 must be non-empty, and type
     * 7 must match Android's email pattern.
     */
    public final boolean isInvalid() {
        String text = getText();
        if (inputType == 1) {
            boolean cardValid = false;
            // The checksum runs only for empty text or at least 15 characters, so shorter input
            // leaves cardValid false. A non-digit makes parseInt throw, which also leaves it
            // false.
            if (PaymentUtils.isAnyEmpty(text) || text.length() >= 15) {
                // Luhn checksum
                try {
                    int[] ints = new int[text.length()];
                    for (int i = 0; i < text.length(); i++) {
                        ints[i] = Integer.parseInt(text.charAt(i) + "");
                    }
                    // Doubles every second digit from the right, starting at the second-to-last,
                    // and adds the two digits of any result: 7 becomes 14, then 1 + 4 = 5. For
                    // "18", the 1 doubles to 2 and 2 + 8 = 10 passes.
                    for (int i = ints.length - 2; i >= 0; i = i - 2) {
                        ints[i] = ints[i] * 2;
                        ints[i] = ints[i] % 10 + ints[i] / 10;
                    }
                    int sum = 0;
                    for (int i = 0; i < ints.length; i++) {
                        sum += ints[i];
                    }
                    cardValid = sum % 10 == 0;
                } catch (Exception ignored) {
                }
            }
            // In strictMode a failed checksum or date is ignored and evaluation falls through to
            // the final check, which returns false for types 1 and 2.
            if (!cardValid && !strictMode) {
                return true;
            }
        }
        if (inputType == 2 && !PaymentUtils.isAnyEmpty(text)) {
            boolean dateValid = false;
            // Expects MM/YY with a month from 01 to 12. "12/30" becomes "2030/12", which is parsed
            // as yyyy/MM and compared by year, then by month when the years match, so the current
            // month still passes.
            if (text.contains("/") && text.length() == 5) {
                String[] dateStr = text.split("/");
                if (dateStr[0].matches("\\d{2}") && dateStr[1].length() == 2
                        && Integer.parseInt(dateStr[0]) <= 12 && Integer.parseInt(dateStr[0]) != 0) {
                    String expirationDateStr = StringBuilderUtil.startBuilder("20")
                            .append(dateStr[1]).append("/").append(dateStr[0]).toString();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM");
                    Date expirationDate;
                    try {
                        expirationDate = dateFormat.parse(expirationDateStr);
                    } catch (ParseException localParseException) {
                        localParseException.printStackTrace();
                        expirationDate = null;
                    }
                    Date nowDate = new Date();
                    dateValid = expirationDate.getYear() >= nowDate.getYear()
                            && (expirationDate.getYear() != nowDate.getYear()
                            || expirationDate.getMonth() >= nowDate.getMonth());
                }
            }
            if (!dateValid && !strictMode) {
                return true;
            }
        }
        if (inputType == 4) {
            if (text.length() < 10) {
                return true;
            }
            if (!Pattern.compile("[0-9]*").matcher(text).matches()) {
                return true;
            }
        }
        if (inputType == 5 && text.length() < 4) {
            return true;
        }
        if (inputType == 3 && text.length() > 0 && text.length() < 3) {
            return true;
        }
        if ((inputType == 6 || inputType == 9) && text.length() == 0) {
            return true;
        }
        if (inputType == 7 && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            return true;
        }
        if (inputType != 8) {
            return false;
        }
        // Keeps only the digits, then needs 11 or 14 of them, not all equal; "111.111.111-11"
        // collapses to eleven 1s and is rejected.
        boolean matches = false;
        if (!PaymentUtils.isAnyEmpty(text)) {
            String s = text.replaceAll("\\D", "");
            int size = s.length();
            if ((size == 11 || size == 14) && !s.matches("(\\d)\\1+")) {
                matches = Pattern.compile("\\d+").matcher(s).matches();
            }
        }
        return !matches;
    }

    /**
     * Only IME_ACTION_DONE is checked. On failure it returns true, so the action counts as
     * consumed and the error stays shown; otherwise it returns false and default handling
     * continues.
     */
    private boolean onEditorAction(OnEditorDoneListener listener, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (inputType <= 0 || !isInvalid()) {
                valid = !PaymentUtils.isAnyEmpty(getText());
                setEditBg(R.drawable.table_edit_gray_bg);
                errorView.setVisibility(GONE);
                if (listener != null) {
                    listener.onDone();
                }
            } else {
                showError();
                valid = false;
                return true;
            }
        }
        return false;
    }

    public static void disableInsertion(TableEditText controller, EditText widget) {
        controller.setInsertionDisabled(widget);
    }

    // Turns off the insertion and selection handles through the hidden Editor fields
    private void setInsertionDisabled(EditText widget) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorInstance = editorField.get(widget);

            // An exception at any step is printed and stops the remaining steps; steps already
            // done stay in effect.
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field insertCtrl = editorClass.getDeclaredField("mInsertionControllerEnabled");
            insertCtrl.setAccessible(true);
            insertCtrl.set(editorInstance, false);

            Field selectCtrl = editorClass.getDeclaredField("mSelectionControllerEnabled");
            selectCtrl.setAccessible(true);
            selectCtrl.set(editorInstance, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only place the focus handler is attached, so blur validation and focus coloring
     * depend on calling it. The IME flags keep the keyboard out of fullscreen extract mode, and
     * autofill is switched off on Android O and later, where that API exists.
     */
    public final void configureEditor() {
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            onEditFocusChange(view,hasFocus);
        });
    }

    /**
     * Notifies the listener first, then turns the border green on focus. On blur a card field
     * (type 1) passes only if isInvalid is false and checkCardBin or strictMode is set. The error
     * branch returns early, so the error text stays visible.
     */
    private void onEditFocusChange(View v, boolean hasFocus){
        if (focusListener != null) {
            focusListener.onFocusChanged(hasFocus);
        }
        if (hasFocus) {
            setEditBg(R.drawable.table_edit_green_bg);
        } else {
            if (inputType <= 0 || (!isInvalid() && (inputType != 1 || (checkCardBin || strictMode)))) {
                valid = !PaymentUtils.isAnyEmpty(getText());
                setEditBg(R.drawable.table_edit_gray_bg);
            } else {
                showError();
                valid = false;
                return;
            }
        }
        errorView.setVisibility(GONE);
    }

    public void setOnFocusListener(OnFocusListener listener) {
        focusListener = listener;
    }

    /**
     * Every call turns the border red; a type with no message here, such as 0, leaves the error
     * text as it was.
     */
    public final void showError() {
        int msgId = 0;
        setEditBg(R.drawable.table_edit_red_bg);
        if (inputType == 1) {
            msgId = R.string.verify_failed;
        } else if (inputType == 2) {
            msgId = R.string.iap_expired_invalid;
        } else if (inputType == 3) {
            msgId = R.string.iap_cvv_invalid;
        } else if (inputType == 4) {
            msgId = R.string.iap_phone_no_invalid;
        } else if (inputType == 5) {
            msgId = R.string.iap_message_code_error;
        } else if (inputType == 6 || inputType == 9) {
            msgId = R.string.iap_brazil_collect_tax_name_warning;
        } else if (inputType == 7) {
            msgId = R.string.iap_brazil_collect_tax_mail_warning;
        } else if (inputType == 8) {
            msgId = R.string.iap_brazil_collect_tax_id_warning;
        }
        if (msgId > 0) {
            errorView.setVisibility(VISIBLE);
            errorView.setText(getResources().getString(msgId));
        }
    }

    public interface OnEditorDoneListener {
        void onDone();
    }

    public interface OnFocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    public interface FormatListener {
    }
}
