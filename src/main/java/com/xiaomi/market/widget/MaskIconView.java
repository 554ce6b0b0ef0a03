/*
 * Tints an image switcher by painting a mask color over its drawn content, either on demand or
 * automatically while pressed. setNeedDrawMask and setPressed both update the needDrawMask flag,
 * and draw reads it on each pass.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageSwitcher;

import com.xiaomi.discover.R;

/**
 * Image switcher that can draw a mask color over its content.
 */
public class MaskIconView extends ImageSwitcher {

    private boolean drawMaskWhenPressed = true;
    private boolean needDrawMask = false;

    public MaskIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A hardware layer gives the view its own buffer, so SRC_ATOP tints only pixels the
        // children drew and leaves transparent areas clear.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A view group marked as not drawing goes straight to drawing its children, so this is
        // needed for the draw override to run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        if (needDrawMask) {
            canvas.drawColor(getContext().getResources().getColor(R.color.icon_mask_color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setDrawMaskWhenPressed(boolean drawMask) {
        drawMaskWhenPressed = drawMask;
    }

    public void setNeedDrawMask(boolean needDrawMask) {
        this.needDrawMask = needDrawMask;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Follows the pressed state only when enabled, and invalidates only when the flag actually
        // changes; a press change overrides a mask set through setNeedDrawMask.
        if (drawMaskWhenPressed && isPressed() != needDrawMask) {
            needDrawMask = isPressed();
            invalidate();
        }
    }
}
