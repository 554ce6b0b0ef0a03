/*
 * Renders the header card of the download list: a title plus a secondary action text that, when
 * tapped, asks for confirmation and then stops every active download task. The child views are
 * looked up in onFinishInflate and filled by bind, which expects an ItemGroup.HeaderItem. The
 * click handler reads the active task list afresh on each tap instead of using the bound data.
 */
package com.xiaomi.market.ui.applist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.downloadinstall.TaskManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.util.ViewDebugUtils;
import com.xiaomi.market.util.ViewUtils3;

import java.util.List;

import miuix.appcompat.app.AlertDialog;

import binding.BindableItem;
import binding.ItemBinder;

public class AppSheetTitleView extends RelativeLayout implements ItemBinder, View.OnClickListener {
    private TextView titleView;
    private TextView secondaryTitleView;

    public AppSheetTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(BindableItem data, int position) {
        ItemGroup.HeaderItem headerItem = (ItemGroup.HeaderItem) data;

        titleView.setText(headerItem.getTitle());

        // Set visible and re-registered on every bind, because the view may be reused for another
        // item.
        secondaryTitleView.setVisibility(VISIBLE);
        secondaryTitleView.setText(headerItem.getActionText());
        ViewDebugUtils.applyDebugFormat(secondaryTitleView);
        secondaryTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final List<DownloadInstallInfo> infos = DownloadInstallInfo.getActiveInfos();
        // Nothing to confirm when no task is active, so no dialog is shown.
        if (infos.isEmpty()) {
            return;
        }
        DownloadInstallInfo referenceInfo = infos.get(0);

        int size = infos.size();

        String message;
        if (size == 1) {
            message = getContext().getString(R.string.download_list_delete_confirm_message, referenceInfo.displayName);
        }else {
            // The plural count is size minus an offset kept in an integer resource, and the first
            // task's name fills the message; for size 3 the count is 3 minus that offset.
            final int count = size - getContext().getResources().getInteger(R.integer.num_delete_all_confirm_message_count_offset);
            message = getContext().getResources().getQuantityString(R.plurals.download_list_delete_all_confirm_message, count, count,
                    referenceInfo.displayName);
        }

        new AlertDialog.Builder(getContext(), R.style.AlertDialog_Theme_DayNight)
                .setTitle(R.string.download_list_delete_all_confirm_title)
                .setMessage(message)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // infos is the snapshot taken at click time; each package's latest info is
                    // fetched again because its state may have changed while the dialog was open.
                    for (DownloadInstallInfo info : infos) {
                        DownloadInstallInfo latestInfo = DownloadInstallInfo.getInfo(info.packageName);
                        info.getRefInfo().getRef();
                        if (latestInfo != null && latestInfo.isNotStopped()) {
                            // A package with a live task in TaskManager is failed with reason 1;
                            // otherwise its record is removed and listeners are notified directly.
                            if (TaskManager.getInstance().hasTask(info.packageName)) {
                                    DownloadInstallManager.getInstance().failTask(info.packageName, 1);
                            } else {
                                DownloadInstallManager.getInstance().removeTaskAndNotify(latestInfo);
                            }
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewUtils3.setBackgroundDrawable(this, R.drawable.card_item_bg_dark);
        // bind dereferences these fields, so it must run only after inflation has finished.
        titleView = findViewById(R.id.header_title);
        secondaryTitleView = findViewById(R.id.header_secondary_title);
    }

}
