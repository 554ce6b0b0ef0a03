/*
 * Rating bar that clamps the requested rating to 0–5 and replaces it by one entry of a fixed
 * 51-entry table, indexed by the rating in tenths, before handing it to the platform bar.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class CommonRatingBar extends RatingBar {

    private final static float RATING_STEPS[] = {
            0, 0.24f, 0.31f, 0.37f, 0.42f, 0.5f, 0.57f, 0.63f, 0.69f, 0.75f, 1f,
            1.24f, 1.31f, 1.37f, 1.42f, 1.5f, 1.57f, 1.63f, 1.69f, 1.75f, 2f,
            2.24f, 2.31f, 2.37f, 2.42f, 2.5f, 2.57f, 2.63f, 2.69f, 2.75f, 3f,
            3.24f, 3.31f, 3.37f, 3.42f, 3.5f, 3.57f, 3.63f, 3.69f, 3.75f, 4f,
            4.24f, 4.31f, 4.37f, 4.42f, 4.5f, 4.57f, 4.63f, 4.69f, 4.75f, 5f
    };

    public CommonRatingBar(Context context) {
        super(context);
    }

    public CommonRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRating(float rating) {
        // 因为该数组是从 0-5，因此为了保证数组不越界，需要保证 rating 只能在0-5之间，超过5也算为5颗星
        if (rating < 0) {
            rating = 0f;
        }
        if (rating > 5) {
            rating = 5f;
        }

        rating *= 10;
        // Tenths are rounded to an index from 0 to 50. Example: 3.46 becomes 34.6 and index 35; 5
        // gives index 50, the last entry.
        int index = Math.round(rating);
        super.setRating(RATING_STEPS[index]);
    }
}
