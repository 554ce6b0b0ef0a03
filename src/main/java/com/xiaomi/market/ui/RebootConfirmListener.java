/*
 * OK-button handler for RebootDialogTask's dialog. It shows the loading dialog on the task's
 * context, sets the app's reboot record to false, then installs the app with checkInstalledApp
 * false.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.market.data.DownloadInstallManager;

class RebootConfirmListener implements DialogInterface.OnClickListener {

    final RebootDialogTask mTask;

    RebootConfirmListener(RebootDialogTask task) {
        mTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InstallChecker.showLoadingDialog(mTask.context);
        DownloadInstallManager.getInstance().updateRebootRecord(false, mTask.appInfo.appId);
        DownloadInstallManager.getInstance().installApp(mTask.appInfo, mTask.refInfo, false);
    }
}
