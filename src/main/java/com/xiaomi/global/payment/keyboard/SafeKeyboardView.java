/*
 * A custom View that draws a numeric keypad as a grid, 3 columns by 4 rows in portrait or 4 by 3
 * in landscape, and reports key releases to a KeyClickListener. init reads sizes, colors and the
 * delete icon from resources or XML attributes, then loads the key identifiers from a string
 * array. getKeyIndexes can shuffle those identifiers, and fillLabels turns them into display
 * labels. Each identifier is "extended", "delete" or text shown as it is, and both onDraw and
 * onTouchEvent map a cell to an index as row * columnCount + column. pressedIndex carries the key
 * under the finger from touch handling to drawing.
 */
package com.xiaomi.global.payment.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.global.payment.R;

import java.util.Random;

import app.util.DeviceUtils;
import app.util.ThemeUtils;

public class SafeKeyboardView extends View {
    /**
     * onDraw reads keyIndexes and keyLabels for every cell, so both need at least rowCount *
     * columnCount entries.
     */
    public int columnCount, rowCount;
    /**
     * dividerHeight is also the width of the vertical strips between columns. keyWidth is set only
     * in onMeasure.
     */
    public int dividerHeight, keyHeight, keyWidth, keyboardHeight;
    public int keyBgColorNormal, keyBgColorPressed, keyTextColor, lineColor;
    public float keyTextSize, extendKeyTextSize;
    public float extendXTextSize, extendDotTextSize;

    /**
     * Filled in onDraw. An entry is written only when its index is absent, so later size changes
     * leave the stored bounds as they were.
     */
    public SparseArray keyRects = new SparseArray();
    public Paint paint = new Paint();
    public Drawable deleteIcon;
    public boolean landscape;
    /**
     * -1 means no key is pressed. Any other value is an index into keyIndexes and keyLabels.
     */
    public int pressedIndex = -1;
    public String[] keyLabels;
    public String[] keyIndexes;

    /**
     * With EXTENDED_NONE the extended key has no label, its release is not reported, and the
     * bottom-left cell always gets the normal background.
     */
    public KeyType extendedType = KeyType.EXTENDED_NONE;
    public String extendedLabel = "";

    public enum KeyType {
        NUMBER,
        EXTENDED_NONE,
        EXTENDED_IDENTITY,
        EXTENDED_DENOMINATION,
        EXTENDED_PASSWORD,
        DEL
    }

    /**
     * 键盘的点击事件
     *
     * @see KeyType
     */
    public interface KeyClickListener {
        /**
         * 键盘的点击事件
         *
         * @param key 按下的键的类别，数字、扩展键、删除
         * @param val 按键的值，可用来判断是哪个按键
         * @see KeyType
         */
        void onKey(KeyType key, String val);
    }

    public KeyClickListener keyClickListener;

    public SafeKeyboardView(Context context) {
        this(context, null);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();

        int buttonHeightDefaultPixel;
        int keyTextSizeDefaultPixel;
        float extendTextSizeDefaultPixel;
        float dotTextSizePixel;
        float xTextSizePixel;

        // Orientation picks both the grid shape and the resource defaults for key height and text
        // sizes.
        if (ThemeUtils.isLandscape(context)) {
            landscape = true;
            columnCount = 4;
            rowCount = 3;
            buttonHeightDefaultPixel = resources.getDimensionPixelSize(R.dimen.mipay_safe_keyboard_button_height_default_landscape);
            keyTextSizeDefaultPixel = resources.getDimensionPixelSize(R.dimen.mipay_safe_keyboard_key_size_default_landscape);
            extendTextSizeDefaultPixel = resources.getDimension(R.dimen.mipay_safe_keyboard_extend_text_size_default);
            xTextSizePixel = resources.getDimension(R.dimen.mipay_safe_keyboard_extend_x_size_default_landscape);
            dotTextSizePixel = resources.getDimension(R.dimen.mipay_safe_keyboard_extend_dot_size_default);
        } else {
            landscape = false;
            columnCount = 3;
            rowCount = 4;
            buttonHeightDefaultPixel = resources.getDimensionPixelSize(R.dimen.mipay_safe_keyboard_button_height_default);
            keyTextSizeDefaultPixel = resources.getDimensionPixelSize(R.dimen.mipay_safe_keyboard_key_size_default);
            extendTextSizeDefaultPixel = resources.getDimension(R.dimen.mipay_safe_keyboard_extend_text_size_default);
            xTextSizePixel = resources.getDimension(R.dimen.mipay_safe_keyboard_extend_x_size_default);
            dotTextSizePixel = resources.getDimension(R.dimen.mipay_safe_keyboard_extend_dot_size_default);
        }
        // One label slot for each cell. fillLabels writes one slot for each identifier.
        keyLabels = new String[rowCount * columnCount];

        int lineWidthDef = resources.getDimensionPixelSize(R.dimen.mipay_safe_keyboard_divider_line_height);

        int keyLineColorDef = resources.getColor(R.color.mipay_safe_keyboard_key_line_color);
        int keyTextColorDef = resources.getColor(R.color.mipay_safe_keyboard_key_text_color);
        int keyBgColorNormalDef = resources.getColor(R.color.mipay_safe_keyboard_key_bg_color_n);
        int keyBgColorPressedDef = resources.getColor(R.color.mipay_safe_keyboard_key_bg_color_p);
        int delDrawableDef = R.drawable.mipay_safe_keyboard_key_del;

        // With attributes, each value falls back to its resource default. Only this branch can
        // replace the delete icon resource.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MipaySafeKeyboardView);

            keyHeight = a.getDimensionPixelSize(R.styleable.MipaySafeKeyboardView_safeKeyboardButtonHeight, buttonHeightDefaultPixel);
            keyTextSize = a.getDimension(R.styleable.MipaySafeKeyboardView_safeKeyboardTextSize, keyTextSizeDefaultPixel);
            extendKeyTextSize = a.getDimension(R.styleable.MipaySafeKeyboardView_safeKeyboardExtendKeyTextSize, extendTextSizeDefaultPixel);
            extendXTextSize = a.getDimension(R.styleable.MipaySafeKeyboardView_safeKeyboardExtendXTextSize, xTextSizePixel);
            extendDotTextSize = a.getDimension(R.styleable.MipaySafeKeyboardView_safeKeyboardExtendDotTextSize, dotTextSizePixel);

            dividerHeight = a.getDimensionPixelSize(R.styleable.MipaySafeKeyboardView_safeKeyboardLineWidth, lineWidthDef);
            lineColor = a.getColor(R.styleable.MipaySafeKeyboardView_safeKeyboardLineColor, keyLineColorDef);
            keyTextColor = a.getColor(R.styleable.MipaySafeKeyboardView_safeKeyboardTextColor, keyTextColorDef);
            keyBgColorNormal = a.getColor(R.styleable.MipaySafeKeyboardView_safeKeyboardKeyBgColorNormal, keyBgColorNormalDef);
            keyBgColorPressed = a.getColor(R.styleable.MipaySafeKeyboardView_safeKeyboardKeyBgColorPressed, keyBgColorPressedDef);

            delDrawableDef = a.getResourceId(R.styleable.MipaySafeKeyboardView_safeKeyboardDelKeyRes, delDrawableDef);
            a.recycle();

        } else {
            keyHeight = buttonHeightDefaultPixel;
            keyTextSize = keyTextSizeDefaultPixel;
            extendKeyTextSize = extendTextSizeDefaultPixel;
            extendXTextSize = xTextSizePixel;
            extendDotTextSize = dotTextSizePixel;
            dividerHeight = lineWidthDef;
            lineColor = keyLineColorDef;
            keyTextColor = keyTextColorDef;
            keyBgColorNormal = keyBgColorNormalDef;
            keyBgColorPressed = keyBgColorPressedDef;
        }

        // Example: keyHeight 100 and divider 2 give (102) * 4 + 4 = 412 in portrait, which matches
        // the double strip drawn below the last row. Landscape gives 102 * 3 + 2 = 308.
        if (landscape) {
            keyboardHeight = (keyHeight + dividerHeight) * rowCount + dividerHeight;
        } else {
            keyboardHeight = (keyHeight + dividerHeight) * rowCount + dividerHeight * 2;
        }

        deleteIcon = context.getResources().getDrawable(delDrawableDef);

        // shuffleEnabled is still false at this point, so the first layout follows the resource
        // order.
        keyIndexes = getKeyIndexes();
        fillLabels(keyIndexes);
        setClickable(true);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(keyBgColorNormal);
        paint.setTextSize(keyTextSize);

        // The background is the divider color, and it shows in the gaps around the rounded keys.
        setBackgroundColor(context.getResources().getColor(R.color.mipay_safe_keyboard_key_line_color));
    }

    /**
     * 根据按键标识填充按键显示文字
     *
     * @param labels 按键标识
     */
    public final void fillLabels(String[] labels) {
        for (int i = 0; i < labels.length; i++) {
            // An "extended" entry copies extendedLabel as it is at fill time. A "delete" entry
            // gets a string resource, which onTouchEvent sends as the DEL value even though onDraw
            // draws an icon there.
            if ("extended".equalsIgnoreCase(labels[i])) {
                keyLabels[i] = extendedLabel;
            } else if ("delete".equalsIgnoreCase(labels[i])) {
                keyLabels[i] = getContext().getResources().getString(R.string.mipay_safe_keyboard_delete_button_content_description);
            } else {
                keyLabels[i] = labels[i];
            }
        }
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        // While TalkBack is on, this method consumes every hover event and skips the default hover
        // handling.
        if (DeviceUtils.isTalkBackEnabled(getContext())) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    public int getButtonCount() {
        return columnCount * rowCount;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is fixed at keyboardHeight whatever the parent offers, and the width keeps
        // its measured value.
        setMeasuredDimension(getMeasuredWidth(), keyboardHeight);
        // Example: width 1080, 3 columns and divider 3 give (1080 - 6) / 3 = 358. Integer division
        // leaves any remainder at the right edge.
        keyWidth = (getMeasuredWidth() - (columnCount - 1) * dividerHeight) / columnCount;
    }

    /**
     * 获取键盘字符
     */
    private String[] getKeyIndexes() {
        String[] keyIndex;
        if (landscape) {
            keyIndex = getContext().getResources().getStringArray(R.array.mipay_safe_keyboard_landscape_index);
        } else {
            keyIndex = getContext().getResources().getStringArray(R.array.mipay_safe_keyboard_index);
        }
        // xIndex is the cell the shuffle never moves. With 12 entries it is 9 in portrait (row 3,
        // column 0) and 8 in landscape (row 2, column 0), so in both cases it is the bottom-left
        // cell.
        int xIndex;
        if (landscape) {
            xIndex = keyIndex.length - 4;
        } else {
            xIndex = keyIndex.length - 3;
        }
        if (shuffleEnabled) {
            Random random = new Random();
            // Swaps run from the second-to-last entry down to index 2, and each swap partner is
            // picked from the indexes below the current one. The last entry and xIndex never move,
            // and every other entry can move.
            for (int index = keyIndex.length - 2; index > 1; index--) {
                if (index != xIndex) {
                    int position = random.nextInt(index);
                    // When the fixed cell is drawn as the partner, this step is skipped with no
                    // retry, so the entry at index keeps its place.
                    if (position == xIndex) {
                        continue;
                    }
                    //make random change
                    String temp = keyIndex[index];
                    keyIndex[index] = keyIndex[position];
                    keyIndex[position] = temp;
                }

            }
        }
        return keyIndex;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画各个分割线
        paint.setColor(lineColor);
        // row
        for (int i = 0; i < rowCount; i++) {
            // One horizontal strip, dividerHeight tall, sits above each row.
            float top = (float) (keyHeight + dividerHeight) * i;
            canvas.drawRect(0, top, (float) getWidth(), (float) (keyHeight + dividerHeight) * i + dividerHeight, paint);
        }
        if (!landscape) {
            // Portrait adds a strip two dividers tall below the last row, matching the extra
            // divider counted in keyboardHeight.
            float top = (float) (keyHeight + dividerHeight) * rowCount;
            canvas.drawRect(0, top, (float) getWidth(), (float) (keyHeight + dividerHeight) * rowCount + dividerHeight * 2, paint);
        }
        //column
        for (int i = 1; i < columnCount; i++) {
            // The vertical strip between columns i-1 and i runs from keyWidth * i + (i - 1) *
            // dividerHeight to (keyWidth + dividerHeight) * i, which is exactly dividerHeight
            // wide.
            float left = (float) keyWidth * i + (i - 1) * dividerHeight;
            canvas.drawRect(left, 0, (float) (keyWidth + dividerHeight) * i, getHeight(), paint);
        }

        paint.setColor(keyTextColor);

        // 索引转换，将一维转换成二维
        int xRowIndex = pressedIndex / columnCount;
        int xColumnIndex = pressedIndex % columnCount;

        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                boolean isPressed = (row == xRowIndex && column == xColumnIndex);
                int bgColor;
                // The bottom-left cell keeps the normal color when there is no extended type. A
                // move can still set pressedIndex there (see the ACTION_MOVE branch), so without
                // this check it would light up.
                if (row == rowCount - 1 && column == 0 && extendedType == KeyType.EXTENDED_NONE) {
                    bgColor = keyBgColorNormal;
                } else if (isPressed) {
                    bgColor = keyBgColorPressed;
                } else {
                    bgColor = keyBgColorNormal;
                }
                paint.setColor(bgColor);

                float left, right, top, bottom;
                left = column * (keyWidth + dividerHeight);
                // Example: row 2 with keyHeight 100 and divider 2 gives top 200 + 6 = 206, just
                // below that row's strip at 204 to 206.
                top = row * keyHeight + (row + 1) * dividerHeight;
                right = left + keyWidth;
                bottom = top + keyHeight;
                int keyIndex = row * columnCount + column;

                // Corner radius is a fixed 20 px.
                float radius = 20;

                canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
                if (keyRects.get(keyIndex) == null) {
                    keyRects.put(keyIndex, new Rect((int) left, (int) top, (int) right, (int) bottom));
                }

                //按键内容  各样式
                paint.setColor(keyTextColor);
                // The extended label is placed at x keyWidth / 2 and at the top of the last row,
                // (rowCount - 1) * keyHeight + rowCount * dividerHeight. Its baseline sits half of
                // (keyHeight + text height) below that top.
                if ("extended".equalsIgnoreCase(keyIndexes[keyIndex])) {
                    if (extendedType != KeyType.EXTENDED_NONE && !TextUtils.isEmpty(extendedLabel)) {
                        Rect extendRect = new Rect();
                        paint.setTextSize(getExtendKeyTextSize());
                        paint.getTextBounds(extendedLabel, 0, extendedLabel.length(), extendRect);
                        int extendRectHeight = extendRect.bottom - extendRect.top;
                        canvas.drawText(extendedLabel, keyWidth / 2, (keyHeight + extendRectHeight) / 2 + (keyHeight * (rowCount - 1) + dividerHeight * rowCount), paint);
                    }
                } else if ("delete".equalsIgnoreCase(keyIndexes[keyIndex])) {
                    // 删除icon
                    int drawableLeft = (keyWidth + dividerHeight) * column + (keyWidth - deleteIcon.getIntrinsicWidth()) / 2;
                    int drawableTop = row * keyHeight + (row + 1) * dividerHeight + (keyHeight - deleteIcon.getIntrinsicHeight()) / 2;
                    int drawableRight = drawableLeft + deleteIcon.getIntrinsicWidth();
                    int drawableBottom = drawableTop + deleteIcon.getIntrinsicHeight();
                    deleteIcon.setBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
                    deleteIcon.draw(canvas);
                } else {
                    //数字
                    Rect bounds = new Rect();
                    paint.setTextSize(keyTextSize);
                    paint.getTextBounds(keyLabels[keyIndex], 0, keyLabels[keyIndex].length(), bounds);
                    int textHeight = bounds.bottom - bounds.top;
                    // With Align.CENTER, x is the cell's horizontal center. A baseline half of
                    // (keyHeight + text height) below the cell top roughly centers the glyphs
                    // vertically.
                    canvas.drawText(keyLabels[keyIndex], (keyWidth + dividerHeight) * column + keyWidth / 2,
                            (keyHeight + textHeight) / 2 + (row * keyHeight + (row + 1) * dividerHeight), paint);
                }
            }
        }
    }

    /**
     * EXTENDED_IDENTITY uses the X size and EXTENDED_DENOMINATION uses the dot size. Every other
     * type uses the general extended size.
     */
    private float getExtendKeyTextSize() {
        float textSize = extendKeyTextSize;
        if (extendedType == KeyType.EXTENDED_IDENTITY) {
            textSize = extendXTextSize;
        } else if (extendedType == KeyType.EXTENDED_DENOMINATION) {
            textSize = extendDotTextSize;
        }
        return textSize;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A key fires on release, not on press. A cancel only clears the pressed key.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a release after a DOWN or MOVE that set pressedIndex does anything.
                if (pressedIndex != -1) {
                    if (DeviceUtils.isTalkBackEnabled(getContext())) {
                        // With TalkBack on, a release less than 200 ms after the last accepted key
                        // is dropped; the pressed key is cleared and redrawn.
                        if (System.currentTimeMillis() - lastClickTime < 200) {
                            pressedIndex = -1;
                            invalidate();
                            break;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                        }
                    }

                    // keyType stays null when there is no listener. null also passes both
                    // EXTENDED_NONE checks below, so the view still redraws.
                    KeyType keyType = null;
                    String key = "";
                    if (keyClickListener != null) {
                        // The value sent is the display label: the digit text, the delete string,
                        // or extendedLabel for the extended key.
                        key = keyLabels[pressedIndex];
                        if ("extended".equalsIgnoreCase(keyIndexes[pressedIndex])) {
                            keyType = extendedType;
                            key = extendedLabel;
                        } else if ("delete".equalsIgnoreCase(keyIndexes[pressedIndex])) {
                            keyType = KeyType.DEL;
                        } else {
                            keyType = KeyType.NUMBER;
                        }
                        // Releasing the extended key while its type is EXTENDED_NONE is not
                        // reported, and the view is not redrawn.
                        if (keyType != KeyType.EXTENDED_NONE) {
                            keyClickListener.onKey(keyType, key);
                        }
                    }
                    pressedIndex = -1;
                    if (keyType != KeyType.EXTENDED_NONE) {
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX(), y = event.getY();

                // Divides by the key pitch, so the strip above each row counts toward that row.
                // Example: y 150 with pitch 102 gives row 1. Casting truncates toward zero, so a
                // small negative coordinate still maps to 0.
                int row = (int) (y / (keyHeight + dividerHeight));
                int column = (int) (x / (keyWidth + dividerHeight));

                boolean ifOutOfKeyBoard = false;
                // 边界检测
                if (row < 0 || row > rowCount - 1 || column < 0 || column > columnCount - 1) {
                    ifOutOfKeyBoard = true;
                }

                // Leaving the grid clears the press. The exception is a press held on the extended
                // key while there is no extended type, which stays as it is.
                if (ifOutOfKeyBoard) {
                    if (pressedIndex != -1) {
                        if (extendedType != KeyType.EXTENDED_NONE
                                || !"extended".equalsIgnoreCase(keyIndexes[pressedIndex])) {
                            pressedIndex = -1;
                            invalidate();
                        }
                    }
                    break;
                }

                int newPressedIndex = row * columnCount + column;
                if (pressedIndex != newPressedIndex) {
                    // A fresh press on an inactive extended key is ignored. Sliding onto it from
                    // another key does move the press there, but the release then sends nothing.
                    if (extendedType != KeyType.EXTENDED_NONE
                            || !"extended".equalsIgnoreCase(keyIndexes[newPressedIndex])
                            || pressedIndex != -1) {
                        pressedIndex = newPressedIndex;
                        invalidate();
                    }
                }
                break;
            default:
        }

        // Passing the event to super keeps the default click and accessibility handling, and
        // setClickable(true) in init lets this view take the whole gesture.
        return super.onTouchEvent(event);
    }

    public boolean shuffleEnabled;
    /**
     * Time of the last accepted release, read only while TalkBack is on.
     */
    public long lastClickTime;

    /**
     * Reloads the identifiers from resources on every call, so turning shuffle off brings back the
     * resource order. Returns this so calls can be chained.
     */
    public final SafeKeyboardView shuffleKeys(boolean enable) {
        shuffleEnabled = enable;
        keyIndexes = getKeyIndexes();
        fillLabels(keyIndexes);
        invalidate();
        return this;
    }
}
