/*
 * Shows one installed app that has a pending update: name, icon, size, reboot hint, a collapsible
 * change log with version and developer lines, a progress button and an ignore button. initViews
 * must run before bind, because bind and the change-log code use views found there. bind drops the
 * previous subscription, looks up the update AppInfo for the package, and then either fills
 * content and status from it and listens for changes, or falls back to local package data.
 * Listener callbacks are posted to the view, dropped if the AppInfo is no longer the bound one,
 * and then forwarded to an optional outer listener.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageSwitcher;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppInfo.AppInfoUpdateListener;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.DateUtils2;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ViewDebugUtils;
import com.xiaomi.market.widget.ActionDetailStyleProgressButton;
import com.xiaomi.market.widget.SizeViewWithDiff;
import com.xiaomi.mipicks.platform.BaseApp;

import app.compat2.ActivityManagerCompat;
import app.image.ImageLoader;
import app.image.ImageUtils;

public class UpdateAppItem extends RelativeLayout {

    private ImageSwitcher iconView;

    protected TextView nameView;
    private ActionDetailStyleProgressButton progressButton;
    protected TextView ignoreButton;
    private SizeViewWithDiff sizeView;
    private TextView hintView;

    protected ExpandableTextView updateLogView;
    private TextView fullTextView;
    private ViewGroup updateDetailsContainer;
    private TextView updateTimeView;
    private LocalAppInfo localAppInfo;
    protected AppInfo appInfo;

    protected RefInfo refInfo;

    private boolean showProgressButton = true;
    /**
     * Starts hidden on tablets. It controls the ignore button, the details container, and whether
     * update time and change log are filled in refreshContent.
     */
    private boolean updateDetailsVisible = !DeviceInfo.isTablet();

    public UpdateAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the installed package's own icon and falls back to the placeholder when the package
     * manager cannot find the package.
     */
    private void loadLocalIcon(String packageName) {
        Drawable icon = null;
        try {
            icon = getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (icon != null) {
            ImageLoader.getInstance().setImageDrawable(iconView, icon);
        } else {
            ImageLoader.getInstance().setImageResource(iconView, R.drawable.place_holder_icon);
        }
    }

    private void loadRemoteIcon() {
        ImageUtils.loadAppIcon(iconView, appInfo, true);
    }

    /**
     * Shows the placeholder first, then cancels any load still pending for this view, so the icon
     * is reset when the item is unbound.
     */
    private void resetIcon() {
        ImageLoader.getInstance().setImageResource(iconView, R.drawable.place_holder_icon);
        ImageLoader.getInstance().cancelLoad(iconView);
    }

    private void findViews() {
        iconView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        progressButton = findViewById(R.id.download_progress_btn);
        progressButton.setVisibility(showProgressButton ? View.VISIBLE : View.GONE);
        ignoreButton = findViewById(R.id.ignore);
        ViewDebugUtils.attachDebugInfo(ignoreButton);
        ViewDebugUtils.attachDebugInfo(progressButton);

        // The ignore button reuses ignoreUpdate, which logs and does nothing when no update
        // AppInfo is bound.
        ignoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreUpdate();
            }
        });
        sizeView = findViewById(R.id.size);
        hintView = findViewById(R.id.hint);
        updateDetailsContainer = findViewById(R.id.update_details);
        // A tap expands the log, and the expand listener registered below then rebuilds the text
        // through updateChangeLog.
        updateDetailsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateLogView.setExpand(true);
            }

        });
        // Always report the container as enabled to accessibility services.
        updateDetailsContainer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setEnabled(true);
            }
        });
        updateLogView = findViewById(R.id.update_log);
        updateLogView.findViews();
        updateLogView.setMaxLines(2);
        updateLogView.setEllipsize(TextUtils.TruncateAt.END);
        updateLogView.setTag(appInfo);
        updateLogView.addListener(new ExpandableTextView.ExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                updateChangeLog();
            }
        });
        fullTextView = findViewById(R.id.tv_full_text);
        fullTextView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        // Applies the stored visibility flag now that the views exist; setUpdateDetailsVisible
        // null-checks its views because it can also be called before this point.
        setUpdateDetailsVisible(updateDetailsVisible);

        updateTimeView = findViewById(R.id.update_time);
    }

    /**
     * Builds the log text from the change log, then a version line, then optional developer and
     * email lines, each on a new line. When expanded, an extra newline follows a non-empty change
     * log, which leaves a blank line before the version line.
     */
    private void updateChangeLog() {
        String changeLog = appInfo == null ? "" : appInfo.changeLog;
        StringBuilder sb = new StringBuilder(changeLog);
        boolean displayString = false;
        if (updateLogView.isExpanded()) {
            if (changeLog.length() > 0) {
                sb.append("\n");
            }
        }
        if (appInfo != null) {
            String versions;
            // The "old to new" label is used only when details are shown and the local versionCode
            // is lower than the update's; otherwise only the new version name is shown.
            if (updateDetailsVisible && null != localAppInfo && localAppInfo.versionCode < appInfo.versionCode) {
                versions = getResources().getString(R.string.version_label_update, localAppInfo.versionName, appInfo.versionName);
            } else {
                versions = appInfo.versionName;
            }
            sb.append("\n");
            sb.append(getResources().getString(R.string.dev_info_version));
            sb.append(": ");
            sb.append(versions);
        }
        String developInfo = appInfo == null ? "" : appInfo.developerName;
        if (!FormatUtils.isEmpty(developInfo)) {
            sb.append("\n");
            sb.append(getResources().getString(R.string.dev_info_developer));
            sb.append(": ");
            sb.append(developInfo);
            displayString = true;
        }
        String developEmail = appInfo == null ? "" : appInfo.developerEmail;
        if (!FormatUtils.isEmpty(developEmail)) {
            sb.append("\n");
            sb.append(getResources().getString(R.string.dev_info_email));
            sb.append(": ");
            sb.append(developEmail);
            displayString = true;
        }

        String result = sb.toString();
        // Any non-null appInfo always adds a version line, so the fallback text is reached when
        // appInfo is null.
        if (FormatUtils.isEmpty(result)) {
            result = getContext().getString(R.string.no_change_log);
            updateLogView.setText(result);
            return;
        }
        updateLogView.setText(result);

        // When expanded, the full text moves to a separate view and the container is disabled,
        // because a further tap would have nothing left to expand.
        if (updateLogView.isExpanded()) {
            updateLogView.setVisibility(GONE);
            fullTextView.setVisibility(VISIBLE);
            fullTextView.setText(result);
            updateDetailsContainer.setEnabled(false);
        } else {
            fullTextView.setVisibility(GONE);
            updateLogView.setVisibility(VISIBLE);
            // When collapsed, leading and trailing spaces and newlines are trimmed. Multi-line
            // text without developer or email lines is flattened into one line; for example,
            // "Fixes\n<version label>: 2.0" becomes "Fixes <version label>: 2.0". The container
            // stays tappable in that case.
            String tempText = FormatUtils.trimChars(result, new char[]{' ', '\n'});
            if (tempText.contains("\n")) {
                if (!displayString) {
                    tempText = tempText.replaceAll("\n", " ");
                }
                updateLogView.setText(tempText);
                updateDetailsContainer.setEnabled(true);
            } else {
                // Single-line text keeps the container enabled only if the log view reports that
                // it is truncated.
                updateDetailsContainer.setEnabled(updateLogView.needsExpansion());
            }
        }
    }

    /**
     * Fallback used when no update AppInfo exists: the name, icon and progress button all come
     * from the installed package.
     */
    private void bindLocalInfo(LocalAppInfo localAppInfo) {
        nameView.setText(localAppInfo.getDisplayName());
        if (progressButton != null) {
            progressButton.bindLocalApp(localAppInfo, refInfo);
        }
        loadLocalIcon(localAppInfo.packageName);
    }

    public void initViews() {
        findViews();
    }

    public void clickProgressButton() {
        if (progressButton != null) {
            progressButton.callOnClick();
        }
    }

    public ExpandableTextView getExpandableTextView() {
        return updateLogView;
    }

    public void ignoreUpdate() {
        if (appInfo == null) {
            SystemUpdateLog.errorMessage("UpdateAppItem", "no appinfo for local app with update");
            return;
        }
        // Fails any download task for the package with reason 5 and records the update's
        // versionCode in UpdateInfoManager under the local package name, so it needs both appInfo
        // and localAppInfo to be bound.
        DownloadInstallManager.getInstance().failTask(appInfo.packageName, 5);
        UpdateInfoManager.getInstance().updateItemState(localAppInfo.packageName, appInfo.versionCode);
        BaseApp.showToastById(R.string.ignore_update_toast, Toast.LENGTH_SHORT);
    }

    public void installUpdate() {
        if (appInfo == null) {
            SystemUpdateLog.errorMessage("UpdateAppItem", "no appinfo for local app with update");
            return;
        }
        // The install check runs against the activity found from this view's context.
        InstallChecker.checkAndInstall(appInfo, refInfo, ActivityManagerCompat.findActivity(getContext()));
    }

    public void bind(LocalAppInfo localInfo, RefInfo refInfo, boolean expandChangeLog) {
        // Unbinding first removes the listener from the previously bound AppInfo, so a reused item
        // stops reacting to the old app.
        unbind();

        localAppInfo = localInfo;
        this.refInfo = refInfo;

        appInfo = LocalAppManager.getInstance().getUpdateAppInfo(localInfo.packageName);
        // Max lines are refreshed before any content is set, so the change-log text built below is
        // measured against the new limit.
        updateLogView.updateMaxLines();
        if (appInfo != null) {
            appInfo.addUpdateListener(appInfoListener, true);
            refreshContent(appInfo);
            refreshStatus(appInfo);
        } else {
            bindLocalInfo(localInfo);
        }
    }

    public void unbind() {
        if (appInfo != null) {
            appInfo.removeUpdateListener(appInfoListener);
        }
        if (progressButton != null) {
            progressButton.setAfterArrangeListener(null);
            progressButton.unbind();
        }
        resetIcon();
    }

    protected void refreshContent(AppInfo appInfo) {
        // Content is filled only when the update has a non-empty appId; otherwise the views keep
        // their previous text.
        if (!FormatUtils.isEmpty(appInfo.appId)) {
            nameView.setText(appInfo.displayName);
            // The remote icon is loaded only when updates are allowed; otherwise the installed
            // package's icon is used if a local app is bound.
            if (AppUtils.isUpdateAllowed()) {
                loadRemoteIcon();
            } else if (localAppInfo != null) {
                loadLocalIcon(localAppInfo.packageName);
            }
            if (sizeView != null) {
                sizeView.setAppInfo(appInfo);
            }
            if (hintView != null) {
                if (appInfo.needReboot()) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
            if (updateDetailsVisible) {
                String relativeTime = DateUtils2.getRelativeDateLabel(System.currentTimeMillis(), UpdateAppItem.this.appInfo.updateTime);
                updateTimeView.setText(relativeTime);
                updateChangeLog();
            }
        }
    }

    protected void refreshStatus(AppInfo appInfo) {
        if (progressButton != null && !FormatUtils.isEmpty(appInfo.appId)) {
            // In staging builds a missing RefInfo is replaced by a debug one with position -1
            // before the button is bound.
            if (AppUtils.isStaging && refInfo == null) {
                refInfo = new RefInfo("debug", -1L);
            }
            progressButton.bind(appInfo, refInfo);
        }
        // Both this and setUpdateDetailsVisible set the ignore button's visibility, and whichever
        // runs last decides it. Here it shows only for installed status on non-tablets.
        if (appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLED && !DeviceInfo.isTablet()) {
            ignoreButton.setVisibility(View.VISIBLE);
        } else {
            ignoreButton.setVisibility(View.GONE);
        }
    }

    protected AppInfoUpdateListener appInfoListener = new AppInfoUpdateListener() {

        @Override
        public void onContentUpdate(final AppInfo updated) {
            UpdateAppItem.this.post(new Runnable() {
                @Override
                public void run() {
                    // Identity check against the current field: a callback from an AppInfo that a
                    // later bind has replaced is ignored after it has been posted.
                    if (updated == UpdateAppItem.this.appInfo) {
                        refreshContent(UpdateAppItem.this.appInfo);
                        if (appInfoUpdateListener != null) {
                            appInfoUpdateListener.onContentUpdate(updated);
                        }
                    }
                }
            });
        }

        @Override
        public void onStatusUpdate(final AppInfo updated) {
            UpdateAppItem.this.post(new Runnable() {
                @Override
                public void run() {
                    if (updated == UpdateAppItem.this.appInfo) {
                        refreshStatus(UpdateAppItem.this.appInfo);
                        if (appInfoUpdateListener != null) {
                            appInfoUpdateListener.onStatusUpdate(updated);
                        }
                    }
                }
            });
        }
    };

    /**
     * Optional outer listener, called only after this item has refreshed itself for the current
     * AppInfo.
     */
    private AppInfoUpdateListener appInfoUpdateListener;

    public void setAppInfoUpdateListener(AppInfoUpdateListener listener) {
        appInfoUpdateListener = listener;
    }

    /**
     * Sets the expansion state, then rebuilds the text, so the expanded or collapsed layout and
     * the container's enabled state follow it.
     */
    public void setChangeLogExpand(boolean expand) {
        updateLogView.setExpand(expand);
        updateChangeLog();
    }

    public void setUpdateDetailsVisible(boolean visible) {
        this.updateDetailsVisible = visible;
        if (ignoreButton != null) {
            ignoreButton.setVisibility(visible ? VISIBLE : GONE);
        }
        if (updateDetailsContainer != null) {
            updateDetailsContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

}
