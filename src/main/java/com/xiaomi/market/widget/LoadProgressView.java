/*
 * Keeps the progress container, progress bar and message text found by id once the layout's
 * children have been inflated.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.discover.R;

public class LoadProgressView extends RelativeLayout {

    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private TextView messageView;

    public LoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children exist only after inflation has finished, so the lookups happen here; an id that is
     * absent leaves its field null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        progressContainer = findViewById(R.id.progress_view);
        progressBar = findViewById(R.id.progress);
        messageView = findViewById(androidx.transition.R.id.message);
    }
}
