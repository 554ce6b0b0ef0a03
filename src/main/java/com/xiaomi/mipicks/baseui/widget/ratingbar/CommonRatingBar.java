/*
 * A rating bar that clamps each rating to the 0 to 5 range and shows a looked-up step value
 * instead of the raw one.
 */
package com.xiaomi.mipicks.baseui.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

public class CommonRatingBar extends AppCompatRatingBar {

    /**
     * The table is indexed by tenths of a rating. It has 51 entries: index 10*i+j for i from 0 to
     * 4 and j from 0 to 9, plus 5f at index 50.
     */
    private static final float[] ratingSteps = new float[]{0f, 0.24f, 0.31f, 0.37f, 0.42f, 0.5f, 0.57f, 0.63f, 0.69f, 0.75f,
            1f, 1.24f, 1.31f, 1.37f, 1.42f, 1.5f, 1.57f, 1.63f, 1.69f, 1.75f,
            2f, 2.24f, 2.31f, 2.37f, 2.42f, 2.5f, 2.57f, 2.63f, 2.69f, 2.75f,
            3f, 3.24f, 3.31f, 3.37f, 3.42f, 3.5f, 3.57f, 3.63f, 3.69f, 3.75f,
            4f, 4.24f, 4.31f, 4.37f, 4.42f, 4.5f, 4.57f, 4.63f, 4.69f, 4.75f,
            5f};

    public CommonRatingBar(Context context) {
        super(context);
    }

    @Override
    public void setRating(float rating) {
        if (rating < 0) {
            rating = 0f;
        }
        if (rating > 5) {
            rating = 5f;
        }
        // Clamping keeps the index within 0 to 50. For example, 3.2 rounds to index 32 and is
        // shown as 3.31. A NaN rating passes both checks and rounds to index 0.
        int index = Math.round(rating * 10);
        super.setRating(ratingSteps[index]);
    }

    public CommonRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
