/*
 * Shows one past update record as a list row with icon, name, version, change log, and a launch
 * button when the app can be started. bindViews must run before bind, because bind and
 * showChangeLog use the views it looks up. bind stores the record, fills the views and wires the
 * button to save a ref, send a click event and start the launch intent.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageUtils;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.model.UpdateRecord;
import com.xiaomi.market.service.AppActiveStatService;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.Statistics;
import com.xiaomi.market.util.ViewUtils3;
import com.xiaomi.market.widget.ActionDetailStyleProgressButton;
import com.xiaomi.market.widget.HistoryChangeLogView;

/**
 * 更新历史列表项
 */
public class UpdateHistoryItem extends LinearLayout {

    /**
     * Last bound record; showChangeLog reads the developer from here rather than from its
     * parameter, so bind sets it first.
     */
    private UpdateRecord updateRecord;


    private ImageSwitcher iconSwitcher;
    private TextView nameView;
    private TextView versionView;
    private HistoryChangeLogView changeLogView;
    private ActionDetailStyleProgressButton actionButton;


    public UpdateHistoryItem(Context context) {
        super(context);
    }

    public UpdateHistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateHistoryItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or empty change log shows the no_change_log string. Otherwise a developer line is
     * appended when one is present; for example, log "Bug fixes" with developer "Dev" becomes "Bug
     * fixes\n<developer label>: Dev".
     */
    private void showChangeLog(String changeLog, UpdateRecord record) {
        if (TextUtils.isEmpty(changeLog)) {
            String noChangeLog = getContext().getString(R.string.no_change_log);
            changeLogView.showChangeLog(noChangeLog, record);
        } else {
            StringBuilder sb = new StringBuilder(changeLog);

            String recordDeveloper = updateRecord == null ? "" : updateRecord.developer;
            if (!TextUtils.isEmpty(recordDeveloper)) {
                sb.append("\n");
                sb.append(getResources().getString(R.string.dev_info_developer));
                sb.append(": ");
                sb.append(recordDeveloper);
            }

            changeLogView.showChangeLog(sb.toString(), record);
        }
    }

    public void bindViews() {
        iconSwitcher = (ImageSwitcher) findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        versionView = findViewById(R.id.version);
        changeLogView = findViewById(R.id.update_log_history);
        actionButton = findViewById(R.id.download_progress_btn);
        // Keeps the icon out of automatic force-dark recoloring.
        ViewUtils3.setForceDarkAllowed(iconSwitcher, false);
    }

    /**
     * disable only drives setEnabled. The button is first reset to visible, state 9 and the launch
     * text, then hidden when LocalAppManager returns no launch intent.
     */
    public void bind(final UpdateRecord record, final boolean disable) {
        updateRecord = record;
        setEnabled(!disable);

        Intent intent = LocalAppManager.getInstance().getLaunchIntent(record.packageName);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setState(9);
        actionButton.setCurrentText(getResources().getString(R.string.btn_launch));
        if (intent != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's index within its parent becomes the RefInfo position, and that ref
                    // is saved for the package before the launch is attempted.
                    int position = ((ViewGroup) getParent()).indexOfChild(UpdateHistoryItem.this);
                    RefInfo refInfo = new RefInfo("upgradeHistory", position);
                    refInfo.addExtraParam("position", "updateHistoryItem");
                    AppActiveStatService.saveActiveRef(record.packageName, refInfo);

                    ArrayMap<String, String> trackMap = new ArrayMap<>();
                    trackMap.put("packageName", record.packageName);
                    Statistics.sendItemClickWithExtras("updateHistory", "openButton",
                            "listApps", trackMap);

                    // A launch failure is logged and shown through ActionArea.showLaunchFailed
                    // instead of escaping the click handler.
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.errorMessage("UpdateHistoryItem", e.toString());
                        ActionArea.showLaunchFailed(record.displayName);
                    }
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }

        ImageUtils.loadIcon(iconSwitcher, record.icon);
        nameView.setText(record.displayName);
        versionView.setText(record.versionName);
        showChangeLog(record.changeLog, record);
    }
}
