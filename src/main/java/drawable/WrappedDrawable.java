/*
 * Drawable that forwards drawing, sizing, padding, opacity, state, alpha, filters, tint and
 * hotspot calls to one inner drawable, using DrawableCompat for tint, hotspot and auto-mirroring.
 * It installs itself as the inner drawable's callback, so invalidation and scheduling requests
 * from the inner drawable are passed on through this wrapper's own callback. Bounds and level
 * changes arrive through the onBoundsChange and onLevelChange hooks and are copied to the inner
 * drawable.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

public abstract class WrappedDrawable extends Drawable implements Drawable.Callback {

    /**
     * setDrawable accepts null, but the forwarding methods dereference this field without a check,
     * so it must be set while the wrapper is in use.
     */
    private Drawable drawable;

    public WrappedDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        return drawable.getPadding(padding);
    }

    @NonNull
    @Override
    public int[] getState() {
        // Returns the inner drawable's state, which is what setState updates, rather than a state
        // stored on this wrapper.
        return drawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // The source drawable is ignored; the wrapper invalidates itself so that its own host
        // redraws.
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(drawable);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        // Drawable.setBounds calls this only when the bounds differ, which keeps the inner
        // drawable drawn in the same rectangle.
        drawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // The result tells the framework whether the inner drawable's appearance changed and a
        // redraw is needed.
        return drawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(drawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setDither(boolean dither) {
        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(drawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
    }

    public void setDrawable(Drawable drawable) {
        // The old inner drawable is detached first so that it no longer reports invalidations to
        // this wrapper.
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }

        this.drawable = drawable;

        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        // Bypasses Drawable.setState, so onStateChange on this wrapper is not called; the inner
        // drawable's result is returned.
        return drawable.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(drawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(drawable, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || drawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }

}
