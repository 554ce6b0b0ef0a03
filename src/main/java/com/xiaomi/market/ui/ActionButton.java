/*
 * Concrete action control that shows each app state on one Button with an optional progress bar
 * and background. Each state callback sets the button's enabled flag, text and click listener,
 * then applyButtonStyle either reveals the progress views with progress text colour or hides them
 * and chooses the light or secondary text and background. onFinishInflate looks up the views and
 * must run before any callback, because the callbacks use the button directly.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.model.AppInfo;

import java.text.NumberFormat;

public class ActionButton extends ActionArea {
    private boolean lightTextEnabled = true;
    private ProgressBar progressBar;
    private View progressBackground;
    private Drawable defaultBackground;
    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With downloading true only the text colour and progress views change and the background is
     * left as it was.
     */
    private void applyButtonStyle(boolean downloading, boolean applyLightStyle) {
        if (downloading) {
            button.setTextColor(getResources().getColor(R.color.download_btn_progress_color));
            if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
                progressBackground.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null && progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
                progressBackground.setVisibility(View.GONE);
            }
            // lightTextEnabled is never changed in this class. The light branch restores the inflated
            // background and the non-light branch swaps in the secondary one.
            if (applyLightStyle && lightTextEnabled) {
                button.setTextColor(getResources().getColorStateList(R.color.action_button_text_light));
                button.setBackgroundDrawable(defaultBackground);
            } else {
                button.setTextColor(getResources().getColorStateList(R.color.download_btn_text_color_normal));
                button.setBackgroundResource(R.drawable.bg_action_btn_secondary);
            }
        }
    }

    @Override
    protected void onInstalled(AppInfo appInfo) {
        // The launch intent comes from LocalAppManager; without one the button is disabled and
        // labelled installed.
        Intent launchIntent = null;
        if (appInfo != null) {
            launchIntent = LocalAppManager.getInstance().getLaunchIntent(appInfo.packageName);
        }
        if (launchIntent == null) {
            applyButtonStyle(false,false);
            button.setEnabled(false);
            button.setText(getContext().getString(R.string.installed));
            return;
        }
        applyButtonStyle(false,true);
        // A preset intent makes the launch listener skip its own package manager lookup.
        openClickListener.setLaunchIntent(launchIntent);
        button.setOnClickListener(openClickListener);
        button.setEnabled(true);
        button.setText(getContext().getString(R.string.launch));
    }

    @Override
    protected void onInstallProgress(AppInfo appInfo) {
        button.setEnabled(true);
        applyButtonStyle(true, false);
    }

    @Override
    protected void onNotInstalled(AppInfo appInfo) {
        button.setOnClickListener(installClickListener);
        button.setEnabled(true);
        button.setText(getContext().getString(R.string.install));
        applyButtonStyle(false, true);
    }

    @Override
    protected void onPriced(AppInfo appInfo) {
        button.setOnClickListener(installClickListener);
        button.setEnabled(true);
        button.setText(getContext().getString(R.string.price, new Object[]{appInfo.price}));
        applyButtonStyle(false, true);
    }

    @Override
    protected void onUpdatable(AppInfo appInfo) {
        button.setOnClickListener(installClickListener);
        button.setEnabled(true);
        button.setText(getContext().getString(R.string.update));
        applyButtonStyle(false, true);
    }

    @Override
    protected void onConnecting(AppInfo appInfo, DownloadProgress progress) {
        button.setEnabled(false);
        button.setText(getContext().getString(R.string.connecting));
        applyButtonStyle(false, false);
    }

    @Override
    protected void onDownloading(AppInfo appInfo, DownloadProgress progress) {
        button.setEnabled(true);
        // Calls the overridden setOnClickListener, so both the frame and the button get the pause
        // action, whereas the install states set only the button.
        setOnClickListener(pauseClickListener);
        int progressPercent = progress.getProgressPercent();
        setProgress(progressPercent);
        // Example: 42 becomes 0.42f and is formatted by the locale's percent format, such as 42%
        // in English.
        button.setText(NumberFormat.getPercentInstance().format(((float) progressPercent) / 100.0f));
        applyButtonStyle(true, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = (Button) findViewById(R.id.button);
        // Kept before any state change so the light style can restore the inflated background.
        defaultBackground = button.getBackground();
        // Keeps the button drawn above the progress views that share this frame.
        button.bringToFront();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBackground = findViewById(R.id.progress_background);
    }

    @Override
    protected void onInstalling(AppInfo appInfo, DownloadProgress progress) {
        button.setEnabled(false);
        button.setText(getContext().getString(R.string.installing));
        applyButtonStyle(false, false);
    }

    @Override
    protected void onPaused(AppInfo appInfo, DownloadProgress progress) {
        button.setEnabled(true);
        // In the paused state a click resumes the task.
        setOnClickListener(resumeClickListener);
        button.setText(getContext().getString(R.string.paused));
        setProgress(progress.getProgressPercent());
        applyButtonStyle(true, false);
    }

    @Override
    protected void onPending(AppInfo appInfo, DownloadProgress progress) {
        button.setEnabled(true);
        // A pending task gets the pause action, so it can be paused before downloading starts.
        setOnClickListener(pauseClickListener);
        button.setText(getContext().getString(R.string.pending));
        applyButtonStyle(false, false);
    }

    @Override
    protected void onVerifying(AppInfo appInfo, DownloadProgress progress) {
        button.setEnabled(false);
        button.setText(getContext().getString(R.string.verifying));
        applyButtonStyle(false, false);
    }

    /**
     * Ignored when the layout has no progress view.
     */
    public void setProgress(int progress) {
        if (this.progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected void onHolding(AppInfo appInfo, DownloadProgress downloadProgress) {
        button.setEnabled(false);
        button.setText(getContext().getString(R.string.holding));
        // Holding leaves the button disabled but in the light style.
        applyButtonStyle(false, true);
    }
}
