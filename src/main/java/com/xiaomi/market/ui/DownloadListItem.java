/*
 * Renders one row of the download queue: the app's icon, name, status or speed text, downloaded
 * size, a progress button, and a delete button that asks for confirmation. bind attaches the row
 * to a DownloadInstallInfo and subscribes two listener objects, one on the app info and one on
 * ProgressManager for that package. Their callbacks post back and call refreshText or
 * refreshButtons only after isCurrentPackage confirms the row still shows that package. Speed
 * comes from byte counts sampled between refreshes, and the listeners are dropped when the row is
 * rebound to another package or detached.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.ItemTrackReporter;
import com.xiaomi.market.ui.applist.ListItem;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ViewDebugUtils;
import com.xiaomi.market.util.ViewUtils3;
import com.xiaomi.market.widget.ActionDetailStyleProgressButton;
import com.xiaomi.mipicks.baseui.utils.WindowStyles;

import app.image.ImageUtils;

import miuix.appcompat.app.AlertDialog;

import binding.BindableItem;
import binding.ItemBinder;

public class DownloadListItem extends RelativeLayout implements ItemBinder {
    private ImageSwitcher iconSwitcher;
    private TextView nameView;
    private TextView speedView;
    private TextView sizeView;
    private ActionDetailStyleProgressButton progressButton;
    private ImageButton deleteButton;

    private DownloadInstallInfo downloadInfo;
    /**
     * Written by DownloadStatusListener on each progress update; it is null when ProgressManager
     * has no progress for the package, and refreshText then falls back to the stored info.
     */
    DownloadProgress downloadTask;
    /**
     * Starts at -1 so that the first progress update always counts as a status change and
     * refreshes the buttons.
     */
    int lastStatus = -1;
    /**
     * Byte count and timestamp of the previous speed sample; both are reset to 0 when the row
     * switches packages.
     */
    private long lastBytes = 0;
    private long lastTime = 0;
    /**
     * Last computed speed in bytes per second, kept unchanged while the byte count does not move.
     */
    private long speed = 0;
    private RefInfo refInfo;

    private final ItemTrackReporter trackHelper = new ItemTrackReporter(getContext());
    /**
     * Created once per row and reused across binds, so each remove call gets the same instance
     * that was added.
     */
    private AppInfo.AppInfoUpdateListener updateListener = new AppInfoListener(this);
    private ProgressManager.ProgressListener statusListener = new DownloadStatusListener(this);

    public DownloadListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Falls back to an empty string when the row is not hosted directly in a DownloadListActivity.
     */
    private String getPageRef() {
        if (getContext() != null && getContext() instanceof DownloadListActivity) {
            return ((DownloadListActivity) getContext()).getPageRef();
        }
        return "";
    }

    /**
     * Guards the posted callbacks, which may run after the activity starts finishing, before any
     * bind, or after the row has moved to another package. The cast assumes the view's context is
     * an Activity.
     */
    final boolean isCurrentPackage(String packageName) {
        Activity activity = (Activity) getContext();
        if (activity == null || activity.isFinishing() || downloadInfo == null) {
            return false;
        }
        return StringUtils.isEqual(downloadInfo.packageName, packageName);
    }

    /**
     * Reads downloadInfo without a null check, so the row must be bound first.
     */
    final void refreshText() {
        boolean error = false;
        long now = System.currentTimeMillis();
        long downloadedBytes = downloadTask == null ? 0 : downloadTask
                .getDownloadedBytes();
        long totalBytes = downloadTask == null ? 0 : downloadTask
                .getTotalBytes();

        CharSequence name = StringUtils.fromHtml(downloadInfo.displayName);
        name = downloadInfo.isAutoUpdate() ? this.getResources().getString(R.string.download_list_auto_update_perfix, name) : name;
        nameView.setText(name);
        String speed;
        String complete = null;
        if (downloadTask != null) {
            // task status codes
            switch (downloadTask.getDownloadedFiles()) {
                case 0:
                case 2:
                    speed = this.getResources().getString(R.string.pending);
                    break;
                case 1:
                    speed = this.getResources().getString(R.string.connecting);
                    break;
                case 3:
                    // Speed is recomputed only when the byte count moved. For example, lastBytes
                    // 1,000,000 and now 1,500,000 bytes, 500 ms later, gives 500,000 * 1000 / 500
                    // = 1,000,000 bytes per second. A zero or negative time gap, or a shrinking
                    // count, sets it to 0. On the first sample lastTime is 0, so the divisor is
                    // the whole epoch time and the result is near 0.
                    if (downloadedBytes != lastBytes) {
                        if (now - lastTime <= 0 || downloadedBytes - lastBytes < 0) {
                            this.speed = 0;
                        } else {
                            this.speed = (downloadedBytes - lastBytes) * 1000
                                    / (now - lastTime);
                        }
                        lastTime = now;
                        lastBytes = downloadTask.getDownloadedBytes();
                    }
                    speed = StringUtils.formatSpeed(
                            this.speed, 0);
                    break;
                case 4:
                    speed = this.getResources().getString(R.string.paused);
                    break;
                case 5:
                    speed = this.getResources().getString(R.string.verifying);
                    break;
                case 6:
                    speed = this.getResources().getString(R.string.installing);
                    break;
                case 7:
                    speed = this.getResources().getString(R.string.holding);
                    break;
                case 8:
                    speed = getFailReason();
                    break;
                case 9:
                    speed = this.getResources().getString(R.string.installed);
                    break;
                default:
                    speed = this.getResources().getString(R.string.btn_pending);
            }
            // The size text is produced only once a total is known, as "downloaded/total"; a zero
            // total hides the size view.
            if (totalBytes != 0) {
                complete = StringUtils.formatFileSizeWithPrecision(
                        downloadedBytes, 0)
                        + "/"
                        + StringUtils.formatFileSizeWithPrecision(
                        totalBytes, 0);
            }
        } else {
            // Without live progress the text comes from the stored info, and only this failed
            // branch marks the text as an error.
            if (downloadInfo.isFailed()) {
                speed = getFailReason();
                error = true;
            } else if (downloadInfo.getSplitStatus() == -9 && downloadInfo.isInstallFailed()) {
                speed = this.getResources().getString(R.string.download_list_install_fail);
            } else {
                speed = "--";
            }
        }

        // The speed view is shown only for errors, with the error color spanning the whole text;
        // otherwise the text is set but the view stays gone.
        if (error) {
            speedView.setVisibility(View.VISIBLE);
            Spannable failText = new SpannableString(speed);
            int color = this.getResources().getColor(R.color.color_download_error);
            failText.setSpan(new ForegroundColorSpan(color), 0, failText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            speedView.setText(failText);
        } else {
            speedView.setVisibility(View.GONE);
            speedView.setText(speed);
        }
        if (complete != null) {
            sizeView.setText(complete);
            sizeView.setVisibility(View.VISIBLE);
        } else {
            sizeView.setVisibility(View.GONE);
        }
    }

    final void refreshButtons() {
        // The failed flag is only turned on here, never cleared.
        if (downloadInfo.isFailed()) {
            progressButton.setFailed(true);
        }
        if (downloadTask != null) {
            // The delete button is made invisible, keeping its space, while the task reports
            // status 6, which refreshText labels as installing. Without a task it shows only while
            // the info is not stopped.
            deleteButton.setVisibility(downloadTask.getDownloadedFiles() == 6 ? INVISIBLE : VISIBLE);
        } else {
            deleteButton.setVisibility(downloadInfo.isNotStopped() ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void bind(BindableItem item, int position) {
        DownloadInstallInfo info = (DownloadInstallInfo) ((ListItem.DownloadItem) item).getData();

        // Rebuilt on every bind so that tracking and the progress button carry the current list
        // position.
        refInfo = new RefInfo("downloadqueue", position);
        // When a recycled row moves to another package, clear the speed baseline and unsubscribe
        // from the old package so its updates stop reaching this row; rebinding to the same
        // package keeps the existing subscriptions.
        if (downloadInfo != null && !downloadInfo.packageName.equals(info.packageName)) {
            lastBytes = 0;
            lastTime = 0;
            AppInfo previousAppInfo = AppInfo.get(downloadInfo.appId);
            if (previousAppInfo != null) {
                previousAppInfo.removeUpdateListener(updateListener);
            }
            ProgressManager.removeListener(downloadInfo.packageName, statusListener);
        }

        downloadInfo = info;
        // May be null when the package has no progress yet.
        downloadTask = ProgressManager.getProgress(info.packageName);
        AppInfo appInfo = AppInfo.get(downloadInfo.appId);

        appInfo.addUpdateListener(updateListener, false);
        ImageUtils.loadAppIcon(iconSwitcher, appInfo, true);
        progressButton.bind(appInfo, refInfo);
        ProgressManager.addListener(downloadInfo.packageName, statusListener);

        // refreshButtons runs before refreshText, and both depend on the downloadTask fetched just
        // above.
        refreshButtons();
        refreshText();

        trackHelper.putCardType("Downloads");
        trackHelper.setPending(appInfo, refInfo);
    }

    /**
     * An enabled retry policy takes precedence over the error code. The code then selects one of
     * four messages: download failed, not enough space, install delayed, or install failed for any
     * code not listed.
     */
    protected String getFailReason() {
        if (downloadInfo.getRetryPolicy().isEnabled()) {
            return this.getResources().getString(R.string.download_fail_waiting_for_retry);
        }
        switch (downloadInfo.getErrorCodeValue()) {
            case 1:
            case 2:
            case 4:
            case 23:
            case 24:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
                return this.getResources().getString(R.string.download_list_download_fail);
            case 11:
            case 16:
            case 36:
            case 37:
                return this.getResources().getString(R.string.download_list_space_not_enough);
            case 19:
                return this.getResources().getString(R.string.download_list_install_delayed);
            default:
                return this.getResources().getString(R.string.download_list_install_fail);
        }

    }

    protected void showDeleteConfirm() {

        // Captured now so the confirmation acts on the package shown when the dialog opened, even
        // if the row is rebound in the meantime.
        final String packageName = downloadInfo.packageName;
        final WindowStyles.DetachSafeClickListener callback = WindowStyles.DetachSafeClickListener.wrap((dialog, which) -> {
            // State is re-read at click time; nothing happens if the info is gone or already
            // stopped.
            DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
            if (info == null || !info.isNotStopped()) {
                return;
            }
            // A task known to TaskManager is failed with reason 1; otherwise the stored entry is
            // removed and listeners are notified.
            if (TaskManager.getInstance().hasTask(packageName)) {
                com.xiaomi.market.data.DownloadInstallManager.getInstance().failTask(packageName, 1);

            } else {
                com.xiaomi.market.data.DownloadInstallManager.getInstance().removeTaskAndNotify(info);

            }
        });
        AlertDialog dlg = new AlertDialog.Builder(this.getContext(), R.style.AlertDialog_Theme_DayNight)
                .setTitle(R.string.download_list_delete_confirm_title)
                .setMessage(this.getResources().getString(R.string.download_list_delete_confirm_message, downloadInfo.displayName))
                .setPositiveButton(R.string.delete, callback)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                }).create();
        dlg.show();
        // attachTo is called only after show, binding the wrapped listener to this dialog.
        callback.attachTo(dlg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes from the last bound package but keeps downloadInfo, so a row re-attached
        // without a new bind gets no updates until it is bound again.
        if (downloadInfo != null) {
            AppInfo appInfo = AppInfo.get(downloadInfo.appId);
            if (appInfo != null) {
                appInfo.removeUpdateListener(updateListener);
            }
            ProgressManager.removeListener(downloadInfo.packageName, statusListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewUtils3.setBackgroundDrawable(this, R.drawable.card_item_bg_dark);
        ViewDebugUtils.decorateItem(this, true, false);
        // Child views are looked up once after inflation, and every refresh method relies on these
        // fields.
        iconSwitcher = findViewById(androidx.media.R.id.icon);
        progressButton = findViewById(R.id.download_progress_btn);
        deleteButton = findViewById(R.id.delete);
        nameView = findViewById(R.id.name);
        speedView = findViewById(R.id.download_speed);
        sizeView = findViewById(R.id.completed_size);

        ViewUtils3.applyImageDimming(deleteButton, 1, false);
        deleteButton.setOnClickListener(view -> showDeleteConfirm());

        ViewDebugUtils.decorateButton(deleteButton);

        deleteButton.setContentDescription(getContext().getString(R.string.delete));

        setOnClickListener(v -> {
            // Clicks before the first bind are ignored; after that a click only reports a tracking
            // event.
            if (downloadInfo == null) {
                return;
            }
            trackHelper.reportItemEvent(null);
        });
    }
}
