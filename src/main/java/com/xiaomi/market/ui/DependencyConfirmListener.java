/*
 * OK-button handler for the dialog built by DependencyDialogTask: installs the task's appInfo with
 * its refInfo through DownloadInstallManager, passing checkInstalledApp as false.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.market.data.DownloadInstallManager;

class DependencyConfirmListener implements DialogInterface.OnClickListener {

    final DependencyDialogTask mTask;

    DependencyConfirmListener(DependencyDialogTask task) {
        mTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadInstallManager.getInstance().installApp(mTask.appInfo, mTask.refInfo, false);
    }
}
