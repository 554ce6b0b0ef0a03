/*
 * Draws its text by hand, centred on the canvas, and sizes itself from the paint's metrics rather
 * than the normal text layout; setNumber swaps the text and requests a redraw.
 */
package com.xiaomi.mipicks.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Canvas TextView to render only number.
 */
public class NumberTextView extends AppCompatTextView {
    private TextPaint paint = getPaint();

    public NumberTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());

        String msg = getText().toString();
        // x is half the canvas width minus half the text width; y offsets the centre by half of
        // descent+ascent, which is negative, so the baseline moves down. E.g. height 40, ascent
        // -30, descent 8: y = 20 + 11 = 31.
        int x = (int) (canvas.getWidth() / 2 - paint.measureText(msg) / 2);
        int y = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);

        canvas.drawText(getText().toString(), x, y, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) -paint.ascent() + getCompoundPaddingTop() + getCompoundPaddingBottom();

        int textWidth = (int) Math.ceil(paint.measureText(getText().toString())) +
                getCompoundPaddingStart() + getCompoundPaddingEnd();

        int viewWidth = Math.max(getSuggestedMinimumWidth(), textWidth);
        int viewHeight = Math.max(getSuggestedMinimumHeight(), textHeight);
        // Empty text gives a square whose side is the smaller measured size, e.g. 20x12 becomes
        // 12x12.
        if (TextUtils.isEmpty(getText())) {
            viewHeight = Math.min(viewWidth, viewHeight);
            viewWidth = viewHeight;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setNumber(Number number) {
        String num = number != null ? String.valueOf(number) : null;
        super.setText(num);
        invalidate();
    }

    public void setNumber(String number) {
        super.setText(number);
        invalidate();
    }
}
