/*
 * A rounded-rectangle drawable whose fill color follows the view's state. Per-state colors are
 * read from XML into a constant state and copied into a ColorStateEffect, which reports each new
 * color back through onColorChanged. That color is scaled by this drawable's alpha, set on the
 * paint, and redrawn inside the bounds, which are shrunk by the state's insets. onStateChange
 * forwards state sets to the effect, and newDrawable copies the state so each new instance gets
 * its own effect.
 */
package miuix.appcompat.app;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import miuix.animation.styles.ColorStateEffect;
import miuix.appcompat.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ColorStateDrawable extends Drawable implements ColorStateEffect.ColorObserver {
    /**
     * Evaluated once when the class loads and passed to every instance's effect, so the effect
     * animates only when anim.AnimationSupport reports animation as not disabled.
     */
    private static final boolean enableAnim = !anim.AnimationSupport.isAnimationDisabled();
    protected final RectF bounds = new RectF();
    /**
     * Eight values, one x/y pair per corner; inflate sets all of them to the tint radius.
     */
    protected float[] cornerRadii = new float[8];
    /**
     * Kept in 0..255 by setAlpha and applied on top of each color the effect reports.
     */
    private int alpha =  255;
    private final Paint paint = new Paint();
    private final ColorStateEffect stateEffect;
    private final ColorStateDrawableState state;

    public ColorStateDrawable() {
        stateEffect = new ColorStateEffect(this);
        stateEffect.setEnableAnim(this.enableAnim);
        this.state = new ColorStateDrawableState();
    }

    /**
     * Seeds the paint with the normal color so the first draw has a color before the effect
     * reports one; initStates is called only after every color field is assigned.
     */
    private void syncStateColors() {
        paint.setColor(this.state.normalColor);
        this.stateEffect.normalColor = this.state.normalColor;
        this.stateEffect.pressedColor = this.state.pressedColor;
        this.stateEffect.hoveredColor = this.state.hoveredColor;
        this.stateEffect.focusedColor = this.state.focusedColor;
        this.stateEffect.checkedColor = this.state.checkedColor;
        this.stateEffect.activatedColor = this.state.activatedColor;
        this.stateEffect.hoveredCheckedColor = this.state.hoveredCheckedColor;
        this.stateEffect.disabledColor = this.state.disabledColor;
        this.stateEffect.initStates();
    }

    /**
     * Keeps the low 24 RGB bits and scales the color's own alpha byte by alpha/255. For example,
     * 0x80FF0000 (alpha 128) with alpha 127 gives 128*127/255 = 63, so the result is 0x3FFF0000.
     */
    private int applyAlpha(int color, int alpha) {
        int originalAlpha = color >>> 24;
        int porterDuffColor = color & 16777215;
        porterDuffColor |= originalAlpha * alpha / 255 << 24;
        return porterDuffColor;
    }

    /**
     * The effect gets the canvas even when the drawable is hidden; the fill then uses the paint's
     * current color and tintRadius for both corner radii.
     */
    public void draw(Canvas canvas) {
        stateEffect.draw(canvas);
        if (!this.isVisible()) {
            return;
        }
        canvas.drawRoundRect(this.bounds, this.state.tintRadius, this.state.tintRadius, paint);
    }

    public Drawable.ConstantState getConstantState() {
        return this.state;
    }

    public int getIntrinsicHeight() {
        return this.state.height;
    }

    public int getIntrinsicWidth() {
        return this.state.width;
    }

    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray a;
        super.inflate(r, parser, attrs, theme);
        // With a theme, themed attribute references can resolve; without one, only plain resource
        // values are read.
        if (theme != null) {
            a = theme.obtainStyledAttributes(attrs, R.styleable.StateTransitionDrawable, 0, 0);
        } else {
            a = r.obtainAttributes(attrs, R.styleable.StateTransitionDrawable);
        }
        this.state.tintRadius = a.getDimensionPixelSize(R.styleable.StateTransitionDrawable_miuixDrawableTintRadius,  0);
        // Width and height default to -1 when absent, meaning no intrinsic size to callers of the
        // intrinsic getters.
        this.state.width = a.getDimensionPixelSize(R.styleable.StateTransitionDrawable_android_width,  -1);
        this.state.height = a.getDimensionPixelSize(R.styleable.StateTransitionDrawable_android_height,  -1);
        this.state.normalColor = a.getColor(R.styleable.StateTransitionDrawable_normalColor,  0);
        // A missing color falls back to normal, except focused, which falls back to hovered. So an
        // XML giving only normal and hovered makes focused equal to hovered, and hovered must be
        // read first.
        this.state.pressedColor = a.getColor(R.styleable.StateTransitionDrawable_pressedColor,  this.state.normalColor);
        this.state.hoveredColor = a.getColor(R.styleable.StateTransitionDrawable_hoveredColor,  this.state.normalColor);
        this.state.focusedColor = a.getColor(R.styleable.StateTransitionDrawable_focusedColor,  this.state.hoveredColor);
        this.state.activatedColor = a.getColor(R.styleable.StateTransitionDrawable_activatedColor,  this.state.normalColor);
        this.state.checkedColor = a.getColor(R.styleable.StateTransitionDrawable_checkedColor,  this.state.normalColor);
        this.state.hoveredCheckedColor = a.getColor(R.styleable.StateTransitionDrawable_hoveredCheckedColor,  this.state.normalColor);
        this.state.disabledColor = a.getColor(R.styleable.StateTransitionDrawable_disabledColor,  this.state.normalColor);
        a.recycle();
        // Tint radius is copied to all eight corner slots.
        this.cornerRadii = new float[]{this.state.tintRadius,this.state.tintRadius,this.state.tintRadius,this.state.tintRadius,this.state.tintRadius,this.state.tintRadius,this.state.tintRadius,this.state.tintRadius};
        syncStateColors();
    }

    public boolean isStateful() {
        return true;
    }

    public void jumpToCurrentState() {
        stateEffect.jumpToCurrentState();
    }

    /**
     * Insets shrink the drawn area; with insetLeft 4 and insetRight 4, a horizontal span of 0..100
     * becomes 4..96.
     */
    protected void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
        this.bounds.left = this.bounds.left + ((float) this.state.insetLeft);
        this.bounds.top = this.bounds.top + ((float) this.state.insetTop);
        this.bounds.right = this.bounds.right - ((float) this.state.insetRight);
        this.bounds.bottom = this.bounds.bottom - ((float) this.state.insetBottom);
    }

    @Override
    public void onColorChanged(int color) {
        // Effect colors arrive without this drawable's alpha, so it is applied here before
        // repainting.
        paint.setColor(applyAlpha(color, this.alpha));
        invalidateSelf();
    }

    protected boolean onStateChange(int[] state) {
        // The effect's result tells the framework whether the state change needs a redraw.
        return stateEffect.onStateChange(state);
    }

    public void setAlpha(int alpha) {
        // Out-of-range input is clamped, so setAlpha(300) stores 255, and a value equal to the
        // current one causes no repaint.
        int clampedAlpha = Math.max(0, Math.min(alpha, 255));
        if (this.alpha != clampedAlpha) {
            this.alpha = clampedAlpha;
            // Reapplies to the effect's current color so the new alpha shows immediately.
            paint.setColor(applyAlpha(stateEffect.getStateColor(), this.alpha));
            invalidateSelf();
        }
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Called from the constant state; copies it again so this instance owns its fields, then syncs
     * paint and effect with those colors.
     */
    ColorStateDrawable(ColorStateDrawableState state, Resources res) {
        this.stateEffect = new ColorStateEffect(this);
        this.stateEffect.setEnableAnim(this.enableAnim);
        this.state = new ColorStateDrawableState(state);
        syncStateColors();
    }

    /**
     * Holds the inflated size, insets, radius and colors returned by getConstantState; the copy
     * constructor duplicates every field.
     */
    static final class ColorStateDrawableState extends ConstantState {
        int tintRadius;
        int width;
        int height;
        int insetLeft;
        int insetTop;
        int insetRight;
        int insetBottom;
        int normalColor;
        int pressedColor;
        int hoveredColor;
        int focusedColor;
        int activatedColor;
        int checkedColor;
        int hoveredCheckedColor;
        int disabledColor;

        ColorStateDrawableState(){

        }

        ColorStateDrawableState(ColorStateDrawableState state) {
            this.tintRadius = state.tintRadius;
            this.width = state.width;
            this.height = state.height;
            this.insetLeft = state.insetLeft;
            this.insetTop = state.insetTop;
            this.insetRight = state.insetRight;
            this.insetBottom = state.insetBottom;
            this.normalColor = state.normalColor;
            this.pressedColor = state.pressedColor;
            this.hoveredColor = state.hoveredColor;
            this.focusedColor = state.focusedColor;
            this.activatedColor = state.activatedColor;
            this.checkedColor = state.checkedColor;
            this.hoveredCheckedColor = state.hoveredCheckedColor;
            this.disabledColor = state.disabledColor;
        }

        public int getChangingConfigurations() {
            // No configuration changes are reported as affecting this state.
            return 0;
        }

        public Drawable newDrawable() {
            return new ColorStateDrawable(new ColorStateDrawableState(this), null);
        }

        public Drawable newDrawable(Resources res) {
            return new ColorStateDrawable(new ColorStateDrawableState(this), res);
        }
    }
}
