/*
 * Turns a row of single-digit boxes into a PIN entry and passes a SHA-256 hex digest of the digits
 * to a CertifiedActivity. The constructor reads the styled attributes, then addEditTexts builds
 * codeLength boxes that share one text watcher, one key listener and one focus listener. Each
 * digit typed is appended to codeBuilder, and maskAndFocus then moves focus to the first empty box
 * and later overwrites filled boxes with a bullet. Backspace clears the last filled box. Once the
 * last box holds text, the watcher hashes getResult() and picks the activity's set-PIN or
 * check-PIN path.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.CertifiedActivity;
import com.xiaomi.global.payment.ui.CertifiedActivity.CodeListener;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.billing.PinPresenter;
import app.util.LogUtils;

/**
 * 组合式EditText，电子密码
 */
public class CombinationSpaceEditText extends LinearLayout {

    public final String tag = CombinationSpaceEditText.class.getSimpleName();

    /**
     * Number of boxes built. It defaults to 4 when the attribute is missing, but stays 0 when
     * attrs is null, so then no boxes are created.
     */
    public int codeLength;
    public int textColor;
    public boolean cursorVisible;
    /**
     * Read as pixels, so it is applied with COMPLEX_UNIT_PX. The fallback of 16 means 16 px.
     */
    public float textSize;
    public int cursorDrawableRes;
    /**
     * Drawable for an empty box. fillBgRes marks filled or focused boxes, and errBgRes is painted
     * on every box by showTip.
     */
    public int normalBgRes;
    public int fillBgRes;
    public int errBgRes;
    /**
     * Holds the real digits in entry order, because the boxes themselves end up showing a bullet.
     * getResult reads it.
     */
    public final StringBuilder codeBuilder = new StringBuilder();
    /**
     * Must be a CertifiedActivity.CodeListener, because afterTextChanged casts it to reach the
     * activity.
     */
    public OnCodeFinishListener codeFinishListener;
    /**
     * Set by showTip and hidden again on backspace and in clearAll.
     */
    public TextView tipView;

    public final View.OnFocusChangeListener focusListener = this::onFocusChange;

    /**
     * Focusing any box re-runs maskAndFocus, which sends focus back to the first empty box, so
     * tapping a later box cannot skip a position.
     */
    private void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            maskAndFocus();
        }
    }

    public final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable e) {
            // Empty text comes from the clearing in backspace and clearAll, and the bullet comes
            // from the masking step. Neither is a digit, so both are ignored here.
            if (e.length() == 0 || "•".equals(e.toString())) {
                return;
            }
            // Each box is limited to one character, so each real edit appends exactly one digit.
            codeBuilder.append(e);
            maskAndFocus();
            if (codeFinishListener != null) {
                // Completion is judged by the last box having text, not by the length of
                // codeBuilder.
                int lastChildViewIndex = codeLength - 1;
                EditText childAt = (EditText) getChildAt(lastChildViewIndex);
                if (childAt.getText().length() > 0) {
                    final String s = getResult();
                    // 输入完成，提交输入内容的SHA-256十六进制摘要
                    String hash = null;
                    // If SHA-256 is unavailable the exception is swallowed and hash stays null,
                    // and that null is still handed to the activity.
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(s.getBytes());
                        byte[] bytes = digest.digest();
                        StringBuilder hex = new StringBuilder();
                        for (byte b : bytes) {
                            // b & 0xff maps the signed byte to 0..255. A value such as 0x0a gives
                            // "a", so a "0" is prepended to keep two characters per byte, which
                            // makes 64 hex characters in all.
                            String h = Integer.toHexString(b & 0xff);
                            if (h.length() == 1) {
                                hex.append("0");
                            }
                            hex.append(h);
                        }
                        hash = hex.toString();
                    } catch (NoSuchAlgorithmException ignored) {
                    }
                    CertifiedActivity activity = ((CodeListener) codeFinishListener).activity;
                    // A new PIN being set goes to the set-PIN flow; any other entry is checked
                    // against the screen's PIN state.
                    if (activity.isSettingNewPin) {
                        activity.handlePasswordInput(hash);
                    } else {
                        activity.handlePinInput(hash);
                    }
                }
            }
        }
    };

    public final View.OnKeyListener keyListener = this::onBackspaceKey;

    /**
     * Scans from the last box backwards to the last filled one, clears it, and removes the
     * codeBuilder character at that same index. For example, with 4 boxes and digits in boxes 0
     * and 1, boxes 3 and 2 are reset to normal and then box 1 is cleared and focused. Returning
     * false lets the EditText still handle the key itself.
     */
    private boolean onBackspaceKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (tipView != null) {
                tipView.setVisibility(View.INVISIBLE);
            }
            //删除时，最后一个非空 且 最后一个有内容的输入框获取焦点
            for (int i = codeLength - 1; i >= 0; i--) {
                EditText childAt = (EditText) getChildAt(i);
                if (childAt.getText().length() >= 1) {
                    try {
                        // The box index is used as the codeBuilder index, and an out-of-range
                        // index is swallowed.
                        codeBuilder.deleteCharAt(i);
                    } catch (Exception ignored) {
                    }
                    childAt.setText("");
                    childAt.setCursorVisible(cursorVisible);
                    for (int y = 0; y < codeLength; y++) {
                        EditText et = (EditText) getChildAt(y);
                        et.setBackground(getResources().getDrawable(et.getText().length() >= 1 ? fillBgRes : normalBgRes));
                    }
                    childAt.requestFocus();
                    break;
                } else {
                    // When every box is empty the scan stops at box 0 and leaves its background
                    // unchanged.
                    if (i == 0) {
                        break;
                    }
                    childAt.setBackground(getResources().getDrawable(normalBgRes));
                }
            }
            return false;
        }
        return false;
    }

    public CombinationSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CombinationSpaceEditText);
            codeLength = typedArray.getInteger(R.styleable.CombinationSpaceEditText_combination_et_number, 4);
            textColor = typedArray.getColor(R.styleable.CombinationSpaceEditText_combination_et_text_color, getResources().getColor(R.color.color_202020));
            textSize = typedArray.getDimensionPixelSize(R.styleable.CombinationSpaceEditText_combination_et_text_size, 16);
            cursorDrawableRes = typedArray.getResourceId(R.styleable.CombinationSpaceEditText_combination_et_cursor, R.drawable.edittext_cursor_bg);
            cursorVisible = typedArray.getBoolean(R.styleable.CombinationSpaceEditText_combination_et_cursor_visible, true);
            normalBgRes = typedArray.getResourceId(R.styleable.CombinationSpaceEditText_combination_et_normal_bg, R.drawable.space_normal_bg);
            fillBgRes = typedArray.getResourceId(R.styleable.CombinationSpaceEditText_combination_et_fill_bg, R.drawable.space_focus_bg);
            errBgRes = typedArray.getResourceId(R.styleable.CombinationSpaceEditText_combination_et_err_bg, R.drawable.space_err_bg);
            typedArray.recycle();
        }
        // Runs after the attributes are read, so the new boxes use them.
        addEditTexts();
    }

    /**
     * 设置光标颜色
     */
    private void setEditTextCursorDrawable(EditText mEditText) {
        if (!cursorVisible) {
            return;
        }
        // API 29 and later have a public setter. Older versions write TextView's private cursor
        // field by reflection and only log a failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mEditText.setTextCursorDrawable(cursorDrawableRes);
        } else {
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(mEditText, cursorDrawableRes);
            } catch (Exception e) {
                LogUtils.logLong("set cursor", "fail : " + e.getMessage());
            }
        }
    }

    /**
     * Walks the boxes from the first and paints each visited box with fillBgRes. A filled box is
     * scheduled to show a bullet after 150 ms. The first empty box gets the cursor and focus and
     * ends the walk; if no box is empty, the last box gets focus.
     */
    public final void maskAndFocus() {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            final EditText childAt = (EditText) getChildAt(i);
            childAt.setBackground(getResources().getDrawable(fillBgRes));
            int length = childAt.getText().length();

            if (length < 1) {
                childAt.setCursorVisible(cursorVisible);
                childAt.requestFocus();
                break;

            } else {
                // Writing the bullet fires afterTextChanged again, where the bullet check ignores
                // it. The length check skips a box that was cleared during the delay.
                postDelayed(() -> {
                    if (childAt.getText().length() == 0) {
                        return;
                    }
                    childAt.setText("•");
                    childAt.setCursorVisible(false);
                }, 150);
            }
            if (i == n - 1) {
                childAt.requestFocus();
            }
        }
    }

    /**
     * Declares no methods. The listener is only used through its cast to CodeListener.
     */
    public interface OnCodeFinishListener {
    }

    /**
     * Keeps tipTxt so that later backspace or clearAll can hide it, and marks every box with the
     * error background.
     */
    public final void showTip(TextView tipTxt, String tip) {
        this.tipView = tipTxt;
        for (int y = 0; y < codeLength; y++) {
            EditText et = (EditText) getChildAt(y);
            et.setBackground(getResources().getDrawable(errBgRes));
        }
        tipTxt.setVisibility(VISIBLE);
        tipTxt.setText(tip);
    }

    /**
     * 获取结果, 避免使用多次, 建议存为临时变量再读取
     */
    public String getResult() {
        // Builds a new String on each call.
        return codeBuilder.toString();
    }

    /**
     * 清空所有字符
     */
    public final void clearAll() {
        if (tipView != null) {
            tipView.setVisibility(INVISIBLE);
        }
        for (int y = codeLength - 1; y >= 0; y--) {
            EditText et = (EditText) getChildAt(y);
            if (et.getText().length() >= 1) {
                try {
                    codeBuilder.deleteCharAt(y);
                } catch (Exception ignored) {
                }
            }
            et.setText("");
            if (y == 0) {
                et.setCursorVisible(cursorVisible);
                et.requestFocus();
            } else {
                et.setBackground(getResources().getDrawable(normalBgRes));
            }
        }
    }

    /**
     * 动态添加必要的EditText
     */
    public final void addEditTexts() {
        // Each box takes one numeric character, is opted out of autofill on API 26 and later, and
        // is a fixed d50 square.
        for (int i = 0; i < codeLength; i++) {
            EditText et = new EditText(getContext());
            et.setGravity(Gravity.CENTER);
            et.setTextColor(textColor);
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            et.setCursorVisible(cursorVisible);
            et.setBackground(getResources().getDrawable(normalBgRes));
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                et.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
            }
            setEditTextCursorDrawable(et);

            // All boxes share the same three listeners, so any box's edits feed the one
            // codeBuilder.
            et.addTextChangedListener(textWatcher);
            et.setOnKeyListener(keyListener);
            et.setOnFocusChangeListener(focusListener);
            //添加到LinearLayout布局中
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.d50),
                    getResources().getDimensionPixelSize(R.dimen.d50));
            params.gravity = Gravity.CENTER;
            addView(et, params);

        }
    }

    /**
     * Dispatches a synthetic down and then an up event at (0,0) so the first box handles a tap.
     * With no boxes, getChildAt(0) is null and nothing happens.
     */
    public final void tapFirstEditText() {
        EditText editText = (EditText) getChildAt(0);
        if (editText == null) {
            return;
        }
        final MotionEvent tapDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0);
        editText.dispatchTouchEvent(tapDown);
        final MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0, 0, 0);
        editText.dispatchTouchEvent(upEvent);
    }

    /**
     * Without a listener, entry never completes into a digest.
     */
    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.codeFinishListener = listener;
    }

}
