/*
 * Keeps a Paint's color in step with a ColorStateList and the latest view state set. updateState
 * stores the states, resolves a color through getCurrentColor and resolveColor, writes it into the
 * wrapped Paint and reports whether it changed.
 */
package miuix.theme.symbol;

import android.content.res.ColorStateList;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * TintedPaintHolder - 负责按状态给Paint着色
 *
 */
public class TintedPaintHolder{

    /**
     * Holds the last array given to updateState by reference; it stays null until the first call.
     */
    private int[] mStateSet = null;
    private ColorStateList colorList = null;
    private final Paint mPaint;

    /**
     * @param paint Paint实例
     */
    public TintedPaintHolder(Paint paint) {
        this.mPaint = paint;
        // Paint.setColor also replaces alpha, so this opaque alpha lasts only until updateState
        // applies a color from colorList.
        mPaint.setAlpha(255); // 确保不透明
    }

    // ---- 颜色更新 ----

    /**
     * 按当前状态从colorList解析颜色
     */
    private int resolveColor(int defaultColor) {
        if (colorList != null) {
            return colorList.getColorForState(mStateSet, defaultColor);
        }
        return defaultColor;
    }

    /**
     * 更新着色状态（焦点/点击/选中状态变化时调用）
     *
     * @return true if color changed (需要重新 invalidate)
     */
    public boolean updateState(int[] stateSet) {
        mStateSet = stateSet;
        if (colorList == null) {
            return false;
        }
        // The comparison is against the Paint's previous color, not the previous state, so a state
        // change that resolves to the same color returns false and callers can skip invalidating.
        int currentColor = getCurrentColor();
        int oldColor = mPaint.getColor();
        mPaint.setColor(currentColor);
        return currentColor != oldColor;
    }

    /**
     * 当前状态下的颜色（colorList为空时为0）
     */
    public int getCurrentColor() {
        // When colorList is set, its default color is the fallback for state sets it has no entry
        // for.
        int defaultColor = (colorList != null)
            ? colorList.getDefaultColor()
            : 0;
        return resolveColor(defaultColor);
    }

    // ---- Getters ----

    public Paint getPaint() {
        return mPaint;
    }

    public void setAlpha(int alpha) {
        if (mPaint.getAlpha() != alpha) {
            mPaint.setAlpha(alpha);
        }
    }

    @Override
    public String toString() {
        return "color=#" + Integer.toHexString(mPaint.getColor()) +
               ", state=" + (mStateSet != null ? Arrays.toString(mStateSet) : "null") +
               ", colorList=" + colorList;
    }
}
