/*
 * When run, builds and shows a non-cancelable dialog about an app's dependency, formatting
 * firstName and secondName into the message. OK hands the task to DependencyConfirmListener, which
 * installs appInfo with refInfo. The cancel button and the cancel listener both call
 * DownloadInstallInfo.removeDependency for the app. InstallChecker.showDependencyDialog creates
 * the task and posts it with MarketApp.postTask.
 */
package com.xiaomi.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.xiaomi.discover.R;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;

import miuix.appcompat.app.AlertDialog;

class DependencyDialogTask implements Runnable {

    /**
     * Fields are package-private so DependencyConfirmListener can read appInfo and refInfo
     * straight from the task.
     */
    final Context context;
    final String firstName;
    final String secondName;
    final AppInfo appInfo;
    final RefInfo refInfo;

    DependencyDialogTask(Context context, String firstName, String secondName,
                         AppInfo appInfo, RefInfo refInfo) {
        this.context = context;
        this.firstName = firstName;
        this.secondName = secondName;
        this.appInfo = appInfo;
        this.refInfo = refInfo;
    }

    @Override
    public void run() {
        Dialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight).setCancelable(false)
                .setTitle(context.getString(R.string.miui_update_depen_title))
                .setMessage(context.getString(R.string.miui_update_depen_message, firstName, secondName))
                .setPositiveButton(android.R.string.ok, new DependencyConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button and a cancel of the dialog both remove the
                        // dependency record for appInfo.appId, so declining by either route drops
                        // it.
                        DownloadInstallInfo.removeDependency(appInfo.appId);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DownloadInstallInfo.removeDependency(appInfo.appId);
                    }

                }).create();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setType(InstallChecker.windowType);
        dialog.show();
    }
}
