/*
 * Scales and positions an image through the image matrix so it either covers the padded area and
 * is anchored to one edge, or fits one dimension and is centered on the other. The mode comes from
 * a styled attribute or from setScaleType, and fullWidth/fullHeight, when non-zero, replace the
 * view's own size in the scale math only. Each time layout sets the frame, setFrame recomputes the
 * matrix from the new size. It does so only if a drawable is present, the platform scale type is
 * MATRIX and the mode is not NONE.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.discover.R;

/**
 * Enhanced version of ImageView. It supports left crop, right crop, top crop,
 * bottom crop, fit width and fit height.
 * When configured to crop image, the image will be scaled to fill the area,
 * and excess edge of the image will be cropped out.
 * A non-zero fullWidth/fullHeight is used in place of the view's own size
 * to calculate the scale.
 */

public class ImageView2 extends MarketImageView {

    /**
     * Starts as NONE, which leaves the image matrix untouched; changed only through setScaleType,
     * which rejects null.
     */
    private ScaleType2 scaleType = ScaleType2.NONE;
    // Width used for scaling instead of the view's width when non-zero
    private int fullWidth = 0;
    // Height used for scaling instead of the view's height when non-zero
    private int fullHeight = 0;

    public enum ScaleType2 {
        NONE(0),
        LEFT_CROP(1),
        RIGHT_CROP(2),
        TOP_CROP(3),
        BOTTOM_CROP(4),
        FIT_WIDTH(5),
        FIT_HEIGHT(6);
        /**
         * Equals the constant's index in SCALE_TYPES.
         */
        final int nativeInt;

        ScaleType2(int ni) {
            nativeInt = ni;
        }
    }

    /**
     * Maps the integer scale-type attribute to a mode by position, so its order must match each
     * constant's nativeInt; an attribute value outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final ScaleType2[] SCALE_TYPES =
            {
                    ScaleType2.NONE,
                    ScaleType2.LEFT_CROP,
                    ScaleType2.RIGHT_CROP,
                    ScaleType2.TOP_CROP,
                    ScaleType2.BOTTOM_CROP,
                    ScaleType2.FIT_WIDTH,
                    ScaleType2.FIT_HEIGHT,
            };


    public ImageView2(Context context) {
        super(context);
    }

    public ImageView2(Context context, AttributeSet attrs) {
        // Falls back to the imageView2Style theme attribute for default styling.
        this(context, attrs, R.attr.imageView2Style);
    }

    public ImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Parse attributes: index 2 is the scale type, 1 the full width, 0 the full height.
        TypedArray a = context.obtainStyledAttributes(attrs, com.xiaomi.market.R.styleable.ImageView2,
                defStyle, 0);
        setScaleType(SCALE_TYPES[a.getInt(2, 0)]);
        fullWidth = a.getDimensionPixelSize(1, 0);
        fullHeight = a.getDimensionPixelSize(0, 0);
        // The typed array must be recycled after reading; the three values are already held in
        // fields by now.
        a.recycle();
    }

    /**
     * Takes the larger of the width and height scales so the scaled image covers the whole padded
     * area on both axes, and the overflowing axis is cropped. Example: a 200 by 100 area and a 50
     * by 50 drawable give width scale 4 and height scale 2, so 4 is used and the image becomes 200
     * by 200.
     */
    private float getCoverScale() {
        float widthScale = getWidthScale();
        float heightScale = getHeightScale();
        if (heightScale > widthScale) {
            return heightScale;
        } else {
            return widthScale;
        }
    }

    private float getWidthScale() {
        // Padding is subtracted from fullWidth too, so fullWidth stands for the outer width, not
        // the content width.
        int width = (fullWidth == 0) ? getWidth() : fullWidth;
        return (float) (width - (getPaddingLeft() + getPaddingRight())) / getDrawable().getIntrinsicWidth();
    }

    private float getHeightScale() {
        int height = (fullHeight == 0) ? getHeight() : fullHeight;
        return (float) (height - (getPaddingTop() + getPaddingBottom())) / getDrawable().getIntrinsicHeight();
    }

    private void applyScaleMatrix() {
        // Without a drawable the intrinsic sizes can't be read, and unless the platform scale type
        // is MATRIX the platform does not use the image matrix, so nothing is applied.
        if (getDrawable() != null && getScaleType() == ImageView.ScaleType.MATRIX && scaleType != ScaleType2.NONE) {
            Matrix scaleMatrix = getImageMatrix();
            // Offsets use the view's real content size, not fullWidth or fullHeight, so anchoring
            // is relative to what is actually visible.
            int width = getWidth() - (getPaddingLeft() + getPaddingRight());
            int height = getHeight() - (getPaddingTop() + getPaddingBottom());
            int drawableWidth = getDrawable().getIntrinsicWidth();
            int drawableHeight = getDrawable().getIntrinsicHeight();
            float scale = 0;
            switch (scaleType) {
                case NONE: {
                    break;
                }
                case LEFT_CROP:
                case RIGHT_CROP:
                case TOP_CROP:
                case BOTTOM_CROP: {
                    scale = getCoverScale();
                    break;
                }
                case FIT_WIDTH: {
                    scale = getWidthScale();
                    break;
                }
                case FIT_HEIGHT: {
                    scale = getHeightScale();
                    break;
                }
            }

            // setScale replaces the matrix contents, so repeated layouts don't pile up scale or
            // translation.
            scaleMatrix.setScale(scale, scale);
            switch (scaleType) {
                case NONE: {
                    break;
                }
                case LEFT_CROP: {
                    // Left edge stays at x 0 and the image is centered vertically, so any
                    // horizontal overflow is cut off on the right.
                    scaleMatrix.postTranslate(0, (int) ((height - drawableHeight * scale) / 2 + 0.5f));
                    break;
                }
                case RIGHT_CROP: {
                    // Shifts left by the overflow so the image's right edge meets the area's right
                    // edge; with a 100 wide area and a 200 wide scaled image the x offset is about
                    // -100.
                    scaleMatrix.postTranslate(
                            (int) (width - drawableWidth * scale + 0.5f),
                            (int) ((height - drawableHeight * scale) / 2 + 0.5f));
                    break;
                }
                case TOP_CROP: {
                    // Top edge stays at y 0, centered horizontally. Example: 200 by 100 area,
                    // image scaled to 200 by 200, x offset (200 - 200) / 2 = 0, so the top 100
                    // pixels show and the bottom half is cropped.
                    scaleMatrix.postTranslate((int) ((width - drawableWidth * scale) / 2 + 0.5f), 0);
                    break;
                }
                case BOTTOM_CROP: {
                    // Pins the image's bottom edge to the area's bottom and centers it
                    // horizontally.
                    scaleMatrix.postTranslate(
                            (int) ((width - drawableWidth * scale) / 2 + 0.5f),
                            (int) (height - drawableHeight * scale + 0.5f));
                    break;
                }
                case FIT_WIDTH: {
                    // Width matches exactly; a taller image gets a negative offset and is cropped
                    // equally top and bottom, a shorter one leaves equal gaps.
                    scaleMatrix.postTranslate(0, (int) ((height - drawableHeight * scale) / 2 + 0.5f));
                    break;
                }
                case FIT_HEIGHT: {
                    // Height matches exactly; the image is centered horizontally, cropped or with
                    // equal gaps on both sides.
                    scaleMatrix.postTranslate((int) ((width - drawableWidth * scale) / 2 + 0.5f), 0);
                    break;
                }
            }

            setImageMatrix(scaleMatrix);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The frame must be set first so getWidth and getHeight in applyScaleMatrix see the new
        // size.
        boolean changed = super.setFrame(l, t, r, b);
        applyScaleMatrix();
        return changed;
    }

    /**
     * Only stored; takes effect when the next layout pass reapplies the matrix.
     */
    public void setFullHeight(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    public void setFullWidth(int fullWidth) {
        this.fullWidth = fullWidth;
    }

    /**
     * Overloads the platform setScaleType with the extended modes and leaves the platform scale
     * type as it is, which must already be MATRIX for a mode to apply.
     */
    public void setScaleType(ScaleType2 type) {
        if (type == null) {
            throw new NullPointerException();
        }

        if (scaleType != type) {
            scaleType = type;
            // The new layout pass goes through setFrame, which recomputes the matrix for the new
            // mode.
            requestLayout();
            invalidate();
        }
    }

}
