/*
 * Keeps the download screen's list in a fixed shape: position 0 holds a header or an empty
 * placeholder, then one row per active download, then an optional card of recently installed,
 * unactivated apps. The constructor fills the download rows synchronously and loads the card in
 * the background. Task callbacks post their list edits through MarketApp.postTask, package and
 * ignore callbacks edit the card directly, and most paths end in refreshHeader so position 0
 * matches the download count.
 */
package com.xiaomi.market.ui.applist;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfoNew;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.ui.recyclerview.CommonAdapter;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends CommonAdapter implements DownloadInstallManager.TaskListener, LocalAppManager.PackageChangeListener, LocalAppManager.IgnoreListener {
    /**
     * 32 is only the initial capacity. addDownloadItems must run first so index 0 exists before
     * the card or refreshHeader touches it.
     */
    public DownloadListAdapter(Context context) {
        super(context, new ArrayList<>(32));
        addDownloadItems();
        loadDownloadQueue();
    }

    /**
     * Overwrites position 0, so the list must not be empty. With no downloads it becomes an
     * EmptyItem marked multiple when other rows, such as the card, follow it; otherwise it becomes
     * a header whose title carries the count, e.g. "2" for two rows.
     */
    private void refreshHeader(boolean itemChanged) {
        if (countDownloadItems() == 0) {
            items.set(0, new EmptyItem(items.size() > 1, itemChanged));
        } else {
            items.set(0, new ItemGroup.HeaderItem(countDownloadItems() + ""));
        }
        notifyItemChanged(0);
    }

    /**
     * Shows the just-finished package at the front of the recent-apps card, replacing the card or
     * creating it if absent.
     */
    private void updateUnactivatedCard(String ignorePackageName) {
        int unactivatedAppsItemIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ListItem.UnactivatedAppsItem) {
                unactivatedAppsItemIndex = i;
                break;
            }
        }

        List<AppInfo> newData = collectRecentApps();

        boolean isInRecentlyApps = false;
        for (AppInfo app : newData) {
            if (TextUtils.equals(ignorePackageName, app.packageName)) {
                isInRecentlyApps = true;
                break;
            }
        }
        // The finished app goes first when the recent list does not already include it, so this
        // card can hold five entries.
        if (!isInRecentlyApps) {
            AppInfo appInfo = AppInfo.getByPackageName(ignorePackageName);
            newData.add(0, appInfo);
        }

        ListItem.UnactivatedAppsItem unactivatedAppsItem = new ListItem.UnactivatedAppsItem(newData,
                new RefInfo("downloadqueue", -1));

        if (unactivatedAppsItemIndex != -1) {
            items.set(unactivatedAppsItemIndex, unactivatedAppsItem);
            notifyItemChanged(unactivatedAppsItemIndex);
        } else {
            // The card goes after the header and all download rows: with two downloads it lands at
            // index 3.
            int index = countDownloadItems() + 1; // one extra header
            items.add(index, unactivatedAppsItem);
            notifyItemInserted(index);
        }

        // itemChanged true lets an EmptyItem at position 0 take its full-screen form.
        refreshHeader(true);
    }

    /**
     * Linear scan returning the position of the first ListItem with this package name, or -1. Only
     * DownloadItem sets a package name, so a match is always a download row.
     */
    private int findItemPosition(String packageName) {
        int index = -1;
        for (Object item : items) {
            index++;

            if (item instanceof ListItem) {
                ListItem downloadInstallItem = (ListItem) item;
                String itemPackageName = downloadInstallItem.getPackageName();
                if (packageName.equals(itemPackageName)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Builds at most four apps. First come unactivated install records that have app info and an
     * autoUpdateFlag other than 1. If room remains, apps from the sorted install list that are not
     * among the unactivated records follow. E.g. two qualifying unactivated apps leave room for
     * two from the sorted list.
     */
    private List<AppInfo> collectRecentApps() {
        List<AppInfo> newData = CollectionUtils.newArrayListOf();

        List<InstallRecord> unActiveApps = InstallRecord.getUnActiveApps();
        for (InstallRecord unActiveApp : unActiveApps) {
            AppInfo appInfo = AppInfo.get(unActiveApp.getAppId());
            boolean shouldHideAutoUpgrade = (appInfo != null && appInfo.autoUpdateFlag == 1);
            if (!shouldHideAutoUpgrade && appInfo != null && newData.size() < 4) {
                newData.add(appInfo);
            }
        }

        if (newData.size() < 4) {
            List<InstallRecord> records = InstallRecord.getSortedInstallList();
            for (InstallRecord record : records) {
                if (unActiveApps.contains(record)) {
                    continue;
                }
                AppInfo appInfo = AppInfo.get(record.getAppId());
                if (appInfo != null) {
                    newData.add(appInfo);
                }

                if (newData.size() >= 4) {
                    break;
                }
            }
        }
        return newData;
    }

    /**
     * Counts only DownloadItem rows, so the header, the placeholder and the card are excluded.
     */
    private int countDownloadItems() {
        int i = 0;
        for (Object item : items) {
            if (item instanceof ListItem.DownloadItem) {
                i++;
            }
        }
        return i;
    }

    private void addDownloadItems() {
        final List<DownloadInstallInfo> infos = DownloadInstallInfo.getActiveInfos();
        List<ListItem.DownloadItem> downloadItems = new ArrayList<>();

        for (DownloadInstallInfo info : infos) {
            downloadItems.add(new ListItem.DownloadItem(info));
        }

        // An empty queue still occupies position 0 with a placeholder, which keeps refreshHeader's
        // index valid.
        if (downloadItems.size() == 0) {
            items.add(new EmptyItem(false, false));
        } else {
            // With expansion off, ItemGroup inserts the header at index 0 of downloadItems itself,
            // so addAll copies the header and then the rows.
            final ItemGroup downloadItemGroup = new ItemGroup(downloadItems, new ItemGroup.HeaderItem(downloadItems.size() + ""), false);
            final List<Object> downloadedItems = downloadItemGroup.getItems();
            this.items.addAll(downloadedItems);
        }

        notifyItemRangeInserted(0, items.size());
    }

    /**
     * collectRecentApps runs in the background. handleResult adds the card only when the result is
     * non-empty and no card was inserted in the meantime, for instance by onTaskSuccess.
     */
    private void loadDownloadQueue() {
        ThreadUtils2.execute(new ThreadUtils2.Task<List<AppInfo>>() {
            @Override
            public void handleResult(List<AppInfo> newData, Exception e) {
                // Nothing is shown for a null or empty result; the exception argument is not
                // examined.
                if (newData == null || newData.size() <= 0) {
                    return;
                }
                for (Object item : items) {
                    if (item instanceof ListItem.UnactivatedAppsItem) {
                        return;
                    }
                }

                ListItem.UnactivatedAppsItem unactivatedAppsItem = new ListItem.UnactivatedAppsItem(newData,
                        new RefInfo("downloadqueue", -1));
                items.add(unactivatedAppsItem);
                notifyItemInserted(items.size() - 1);
                // Turns a lone EmptyItem into its multiple, full-screen form now that the card
                // follows it.
                refreshHeader(true);
            }

            @Override
            public List<AppInfo> doInBackground() {
                return collectRecentApps();
            }
        });
    }

    /**
     * First strips every trailing HeaderItem, then removes any header directly followed by another
     * header or by the card, that is, a header with no download rows under it.
     */
    private void cleanupHeaders() {
        // remove headers at last
        int index = items.size();
        // index is reset to the new size after each removal, so the next check reads the new last
        // element.
        while (items.get(--index) instanceof ItemGroup.HeaderItem) {
            items.remove(index);
            notifyItemRemoved(index);
            index = items.size();
        }

        // remove (downloading) headers without items
        for (int i = 0; i < items.size() - 1; i++) {
            Object item = items.get(i);
            Object nextItem = items.get(i+1);
            if (item instanceof ItemGroup.HeaderItem && (nextItem instanceof ItemGroup.HeaderItem || nextItem instanceof ListItem.UnactivatedAppsItem)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Drops a package from the recent-apps card by rebuilding the card from collectRecentApps
     * without it. The card is removed when nothing is left, and nothing changes if there is no
     * card or the package is absent from the rebuilt list.
     */
    private void removeUnactivatedApp(String packageName) {
        int unactivatedAppsItemIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ListItem.UnactivatedAppsItem) {
                unactivatedAppsItemIndex = i;
                break;
            }
        }

        if (unactivatedAppsItemIndex < 0) {
            return;
        }

        final List<AppInfo> newData = collectRecentApps();
        AppInfo removeAppInfo = null;
        for (AppInfo app : newData) {
            if (TextUtils.equals(packageName, app.packageName)) {
                removeAppInfo = app;
                break;
            }
        }

        if (removeAppInfo == null) {
            return;
        }
        newData.remove(removeAppInfo);

        try {
            if (newData.isEmpty()) {
                items.remove(unactivatedAppsItemIndex);
                notifyItemRemoved(unactivatedAppsItemIndex);
                refreshHeader(true);
            } else {
                final ListItem.UnactivatedAppsItem unactivatedAppsItem = new ListItem.UnactivatedAppsItem(newData, new RefInfo("downloadqueue", -1));
                items.set(unactivatedAppsItemIndex, unactivatedAppsItem);
                notifyItemChanged(unactivatedAppsItemIndex);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A true result means the event is ignored: app info is missing, or it hides auto-update, or
     * the download info is hidden or disabled by default. Missing download info alone does not
     * cause the event to be ignored.
     */
    private static boolean shouldIgnore(String packageName) {
        AppInfo appInfo = AppInfo.getByPackageName(packageName);
        if (appInfo != null && !appInfo.shouldHideAutoUpdate()) {
            DownloadInstallInfoNew installInfo = DownloadInstallInfo.getInfo(packageName);
            return installInfo != null && (installInfo.isHideDownload() || installInfo.isDownloadDisabledByDefault());
        }
        return true;
    }

    @Override
    public void onPackageAdded(String packageName) {

    }

    @Override
    public void onPackageRemoved(String packageName) {
        // Both a removal and an ignore change take the package off the card.
        removeUnactivatedApp(packageName);
    }

    @Override
    public void onIgnoreChanged(String packageName) {
        removeUnactivatedApp(packageName);
    }

    @Override
    public void onTaskFail(final String packageName, final int reason) {
        if (shouldIgnore(packageName)) {
            return;
        }

        // The ignore check runs on the calling thread; the list edit runs in the task posted
        // through MarketApp.postTask.
        MarketApp.postTask(() -> {
            int index = findItemPosition(packageName);

            if (index < 0) {
                return;
            }

            // These three reasons remove the row and update the header count; any other reason
            // keeps the row and only rebinds it.
            if (reason == 3 ||
                    reason == 26 ||
                    reason == 33) {
                items.remove(index);
                notifyItemRemoved(index);
                refreshHeader(false);
            } else {
                notifyItemChanged(index);
            }
        });
    }

    @Override
    public void onTaskStart(final String packageName) {
        if (shouldIgnore(packageName)) {
            return;
        }

        MarketApp.postTask(() -> {
            final int index = findItemPosition(packageName);
            DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
            if (info == null) {
                ExceptionReporter.report("DownloadInstallInfo is null");
                return;
            }
            ListItem.DownloadItem newDownloadItem = new ListItem.DownloadItem(info);
            // findItemPosition returns -1 when the package is absent, so index > 0 means an
            // existing row, which is moved behind the other download rows. With rows A, B, C,
            // starting A removes it and reinserts it at 2 + 1 = 3.
            if (index > 0) {
                // remove item
                items.remove(index);
                // add after the download items
                items.add(countDownloadItems() + 1, newDownloadItem); // one extra header
                notifyItemMoved(index, countDownloadItems());
            } else {
                items.add(countDownloadItems() + 1, newDownloadItem); // one extra header
                notifyItemInserted(countDownloadItems());
            }
            // try clean up headers(e.g. at the first)
            cleanupHeaders();

            // Rebuilds position 0, which also replaces an EmptyItem when this is the first
            // download.
            refreshHeader(false);
        });
    }

    @Override
    public void onTaskSuccess(String packageName) {
        if (shouldIgnore(packageName)) {
            return;
        }

        MarketApp.postTask(() -> {
            int index = findItemPosition(packageName);
            if (index != -1) {
                items.remove(index);
                notifyItemRemoved(index);

                // The card then lists the finished package first, and refreshHeader runs with
                // itemChanged true.
                updateUnactivatedCard(packageName);
            }
        });
    }

    @Override
    public void onPause(String packageName) {

    }

    @Override
    public void onResume(String packageName) {

    }
}
