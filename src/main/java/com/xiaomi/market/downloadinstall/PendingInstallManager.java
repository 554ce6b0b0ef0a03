/*
 * Tracks package names whose install has been handed off, in a copy-on-write set behind a lazily
 * built singleton. handlePending adds a name and starts the install, cancelInstalling removes it
 * and reports the failure, and isInstalling reads the set.
 */
package com.xiaomi.market.downloadinstall;

import app.install.session.InstallManager;

import com.xiaomi.market.data.DownloadInstallTracker;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.util.CollectionUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class PendingInstallManager {

    private volatile static PendingInstallManager sInstance;
    // 待安装的app
    private CopyOnWriteArraySet<String> pendingPackages = CollectionUtils.newCopyOnWriteArraySet();

    public static PendingInstallManager getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to threads
        // that skip the lock.
        if (sInstance == null) {
            synchronized (PendingInstallManager.class) {
                if (sInstance == null) {
                    sInstance = new PendingInstallManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A task whose file is already local (state -13) is held here as pending and handed to the
     * installer as downloaded.
     */
    public void handlePending(DownloadInstallInfo task) {
        pendingPackages.add(task.packageName);
        // -9 is the state getStateName names DOWNLOAD_SUCCESS.
        task.setSplitState(-9);
        InstallManager.getInstance().arrangeInstall(task);
    }

    public void onInstallStarted(DownloadInstallInfo task) {

    }

    /**
     * 从 pendingPackages 中移除 pkg，若存在则标记安装失败并上报。
     *
     * @param task
     */
    public void cancelInstalling(DownloadInstallInfo task) {
        synchronized (this) {
            // remove returns true only if the name was present, so the failure is reported at most
            // once per pending entry; error 3 is one isRetriable rejects.
            if (pendingPackages.remove(task.packageName)) {
                task.setErrorCode(3);
                DownloadInstallTracker.track(task, 3, 3);
                TaskManager.getInstance().onInstallFailed(task.packageName);
            }
        }
    }

    public boolean isInstalling(String packageName) {
        return pendingPackages.contains(packageName);
    }
}
