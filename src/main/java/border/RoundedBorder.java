/*
 * Keeps a rounded outline for a view. updatePath grows the given rect by half a pixel, passes it
 * to c_2 with either the per-corner radii or the single radius to build the stroke path, and
 * derives a clip path that covers the bounds minus that shape. draw strokes the outline only when
 * the stroke width, the paint alpha and the colour alpha are all non-zero. drawMask fills the clip
 * path using the given transfer mode. The setters only store values, so updatePath must run again
 * after any change to the radius, radii, stroke or alpha.
 */
package border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import miuix.smooth.c_2;

public class RoundedBorder {
    private float[] radii;
    private RectF bounds;
    private int strokeColor;
    private Path strokePath;
    private Path clipPath;
    private Paint maskPaint;
    private Paint strokePaint;
    private float radius;
    private c_2 smoothShape;
    private int strokeWidth;

    public RoundedBorder() {
        this.strokeWidth = 0;
        this.strokeColor = 0;
        // The flag value 1 is Paint.ANTI_ALIAS_FLAG, so both paints are anti-aliased.
        this.maskPaint = new Paint(1);
        (this.strokePaint = new Paint(1)).setStyle(Paint.Style.STROKE);
        this.strokePath = new Path();
        this.clipPath = new Path();
        this.smoothShape = new c_2();
        this.bounds = new RectF();
    }

    /**
     * When array is null, the single radius n is passed to c_2; otherwise the array is passed and
     * n is ignored. The result of w applied to the target path is returned.
     */
    private Path buildPath(final Path path, final RectF rectF, final float[] array, final float n, final float n2, final float n3) {
        c_2.b_2 shape;
        if (array == null) {
            shape = this.smoothShape.r(rectF, n, n2, n3);
        } else {
            shape = this.smoothShape.s(rectF, array, n2, n3);
        }
        return this.smoothShape.w(path, shape);
    }

    public void drawMask(final Canvas canvas, final Xfermode xformode) {
        this.maskPaint.setXfermode(xformode);
        canvas.drawPath(this.clipPath, this.maskPaint);
        // The transfer mode is cleared right after drawing, so it never leaks into later uses of
        // maskPaint.
        this.maskPaint.setXfermode(null);
    }

    public void draw(final Canvas canvas) {
        // Nothing is drawn when the stroke width is 0, or when either the paint alpha or the
        // stroke colour's alpha is 0.
        if (this.strokeWidth != 0 && this.strokePaint.getAlpha() != 0 && Color.alpha(this.strokeColor) != 0) {
            canvas.save();
            this.strokePaint.setStrokeWidth((float) this.strokeWidth);
            this.strokePaint.setColor(this.strokeColor);
            canvas.drawPath(this.strokePath, this.strokePaint);
            canvas.restore();
        }
    }

    public float[] getRadii() {
        return this.radii;
    }

    public float getRadius() {
        return this.radius;
    }

    public Path getPath(final Rect rect) {
        // The inset is half a pixel with no visible stroke. With a visible stroke it is half the
        // stroke width plus half a pixel; for example, width 4 gives 2.5.
        float n = 0.5f;
        if (this.strokeWidth != 0 && this.strokePaint.getAlpha() != 0 && Color.alpha(this.strokeColor) != 0) {
            n = this.strokeWidth / 2.0f + 0.5f;
        }
        // Builds into a new Path from the given rect. Unlike updatePath, it leaves the stored
        // stroke and clip paths untouched and adds no half-pixel growth.
        return this.buildPath(new Path(), new RectF(rect), this.radii, this.radius, n, n);
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public void updatePath(final Rect rect) {
        // Grows the rect by half a pixel on each side. For example, rect 0,0,100,50 becomes
        // -0.5,-0.5,100.5,50.5.
        this.bounds.set(rect.left - 0.5f, rect.top - 0.5f, rect.right + 0.5f, rect.bottom + 0.5f);
        float n = 0.5f;
        if (this.strokeWidth != 0 && this.strokePaint.getAlpha() != 0 && Color.alpha(this.strokeColor) != 0) {
            n = this.strokeWidth / 2.0f + 0.5f;
        }
        // Rebuilds into the existing strokePath, so draw and the clip path below both use the new
        // shape.
        this.strokePath = this.buildPath(this.strokePath, this.bounds, this.radii, this.radius, n, n);
        if (this.clipPath != null) {
            this.clipPath.reset();
        } else {
            this.clipPath = new Path();
        }
        // The clip path covers the bounds minus the rounded shape.
        this.clipPath.addRect(this.bounds, Path.Direction.CW);
        this.clipPath.op(this.strokePath, Path.Op.DIFFERENCE);
    }

    /**
     * Changes only the stroke paint. An alpha of 0 stops draw from stroking and shrinks the inset
     * in getPath and updatePath back to 0.5.
     */
    public void setAlpha(final int alpha) {
        this.strokePaint.setAlpha(alpha);
    }

    public void setRadii(final float[] radii) {
        this.radii = radii;
    }

    public void setRadius(final float radius) {
        this.radius = radius;
    }

    public void setStrokeColor(final int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(final int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
