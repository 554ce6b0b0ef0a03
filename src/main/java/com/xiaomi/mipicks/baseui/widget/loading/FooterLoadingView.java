/*
 * List footer that binds its message, progress bar and retry button after inflation and starts
 * GONE. A button tap is logged through EventRecorder and then runs the stored refreshable, if one
 * has been set.
 */
package com.xiaomi.mipicks.baseui.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.miapm.record.EventRecorder;
import com.xiaomi.mipicks.uibase.R;

import app.placeholder.PlaceholderOptions;
import event.EventSubscriber;

/**
 * Loading view shown as a list footer, with a message, a progress bar and a retry button.
 */
public class FooterLoadingView extends LinearLayout {
    private ProgressBar progressBar;
    private Button actionButton;
    private TextView messageView;
    /**
     * Set through setRefreshable; while null, a tap is only recorded.
     */
    private EventSubscriber refreshable;

    public FooterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterLoadingView(Context context) {
        this(context, null);
    }

    public void setRefreshable(EventSubscriber refreshable) {
        this.refreshable = refreshable;
    }

    public PlaceholderOptions notificable = new PlaceholderOptions() {
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageView = findViewById(R.id.text);
        progressBar = findViewById(R.id.progress);
        actionButton = findViewById(R.id.button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventRecorder.recordViewEvent(v, "onClick");
                // Read at click time, so a callback set after inflation still takes effect.
                if (refreshable != null) {
                    refreshable.onEvent();
                }
            }
        });

        // Hidden right after inflation; visibility must be set elsewhere for the footer to appear.
        setVisibility(GONE);
    }
}
