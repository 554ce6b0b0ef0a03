/*
 * Drives one action button, with an optional progress bar under it, from an app's install and
 * download state. Each state callback sets four things: the button background, whether the button
 * is enabled, its label and its click listener. The downloading, paused and pending states show
 * the progress bar and fill it from the DownloadProgress. The other states hide the bar, except
 * onInstallProgress, which only shows it. onFinishInflate must run first, since it looks up the
 * button and progress bar that every callback uses.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.model.AppInfo;

public class MainActionButton extends ActionArea {

    @SuppressWarnings("unused")
    public MainActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing true removes the button background, and passing false applies
     * btn_bg_main_action_light. Every caller that passes true also shows the progress bar.
     */
    private void setLightBackground(boolean isLight) {
        if (isLight) {
            button.setBackground(null);
        } else {
            button.setBackgroundResource(R.drawable.btn_bg_main_action_light);
        }
    }

    /**
     * Stays null when the layout has no view with android.R.id.progress, so both progress helpers
     * check it first.
     */
    private ProgressBar progressBar;

    private void hideProgress() {
        if (progressBar == null)
            return;
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The first argument is the visibility to apply, and every caller passes View.VISIBLE. For
     * example, 30 bytes of 120 gives round(25.0) = 25. A null progress leaves the bar's current
     * value as it is.
     */
    private void updateProgress(int useless, DownloadProgress progress) {
        if (progressBar == null) {
            return;
        }

        if (progressBar.getVisibility() != useless) {
            progressBar.setVisibility(useless);
        }

        if (progress != null) {
            int pro = 0;
            // A zero total or zero current size leaves the value at 0, which also avoids dividing
            // by zero.
            if (progress.getTotalSize() > 0 && progress.getCurrentSize() > 0) {
                pro = (int) Math.round(100.0 * progress.getCurrentSize() / progress.getTotalSize());
            }
            progressBar.setProgress(pro);
        }
        // The background and the progress drawable are set again on every call, not only when the
        // bar first appears.
        progressBar.setBackground(null);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_btn_active));
    }

    @Override
    protected void onInstalled(AppInfo appInfo) {
        setLightBackground(false);
        hideProgress();
        Intent launcIntent = null;
        // A null appInfo skips the lookup, so the button falls through to the disabled "installed"
        // state.
        if (appInfo != null) {
            launcIntent = LocalAppManager.getInstance().getLaunchIntent(appInfo.packageName);
        }
        if (launcIntent == null) {
            button.setEnabled(false);
            button.setText(getContext().getString(R.string.installed));
        } else {
            button.setEnabled(true);
            // The shared open listener gets the launch intent before it is attached, so a tap
            // starts that app.
            openClickListener.setIntent(launcIntent);
            button.setOnClickListener(openClickListener);
            button.setText(getContext().getString(R.string.launch));
        }
    }

    @Override
    protected void onInstallProgress(AppInfo appInfo) {
        // Only shows the bar with its current value. The button's label, listener and background
        // are left unchanged.
        updateProgress(View.VISIBLE, null);
    }

    @Override
    protected void onNotInstalled(AppInfo appInfo) {
        setLightBackground(false);
        button.setEnabled(true);
        hideProgress();
        button.setText(getContext().getString(R.string.install));
        button.setOnClickListener(installClickListener);
    }

    @Override
    protected void onPriced(AppInfo appInfo) {
        setLightBackground(false);
        button.setEnabled(true);
        hideProgress();
        // appInfo must be non-null here, because its price is formatted into the label without a
        // check.
        button.setText(getContext().getString(R.string.price, appInfo.price));
        button.setOnClickListener(installClickListener);
    }

    @Override
    protected void onUpdatable(AppInfo appInfo) {
        setLightBackground(false);
        button.setEnabled(true);
        hideProgress();
        button.setText(getContext().getString(R.string.update));
        button.setOnClickListener(installClickListener);
    }

    @Override
    protected void onConnecting(AppInfo appInfo, DownloadProgress progress) {
        setLightBackground(false);
        // The button is disabled without replacing its listener, so the previous state's listener
        // is still attached but cannot fire.
        button.setEnabled(false);
        hideProgress();
        button.setText(getContext().getString(R.string.connecting));
    }

    @Override
    protected void onDownloading(AppInfo appInfo, DownloadProgress progress) {
        setLightBackground(true);
        button.setEnabled(true);
        updateProgress(View.VISIBLE, progress);
        button.setText(getContext().getString(R.string.downloading));
        // Downloading and pending both attach the pause listener, while paused attaches the resume
        // listener.
        button.setOnClickListener(pauseClickListener);
    }

    @Override
    protected void onInstalling(AppInfo appInfo, DownloadProgress progress) {
        setLightBackground(false);
        button.setEnabled(false);
        hideProgress();
        button.setText(getContext().getString(R.string.installing));
    }

    @Override
    protected void onVerifying(AppInfo appInfo, DownloadProgress progress) {
        setLightBackground(false);
        button.setEnabled(false);
        hideProgress();
        button.setText(getContext().getString(R.string.verifying));
    }

    @Override
    protected void onHolding(AppInfo appInfo, DownloadProgress progress) {
        setLightBackground(false);
        button.setEnabled(false);
        hideProgress();
        button.setText(getContext().getString(R.string.holding));
    }

    @Override
    protected void onPaused(AppInfo appInfo, DownloadProgress progress) {
        setLightBackground(true);
        button.setEnabled(true);
        updateProgress(View.VISIBLE, progress);
        button.setText(getContext().getString(R.string.resume));
        button.setOnClickListener(resumeClickListener);
    }

    @Override
    protected void onPending(AppInfo appInfo, DownloadProgress progress) {
        setLightBackground(true);
        button.setEnabled(true);
        updateProgress(View.VISIBLE, progress);
        button.setText(getContext().getString(R.string.pending));
        button.setOnClickListener(pauseClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = findViewById(R.id.button);
        progressBar = findViewById(android.R.id.progress);
        // The listener returns false, so the button still handles the touch itself after
        // forwarding it.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // forward touches so the progress bar shows the pressed state too
                if (progressBar != null) {
                    progressBar.dispatchTouchEvent(event);
                }
                return false;
            }
        });
    }
}
