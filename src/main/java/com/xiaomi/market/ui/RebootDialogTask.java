/*
 * Runnable posted by InstallChecker.showRebootDialog that, when run, shows a non-cancelable dialog
 * naming the app and asking for confirmation. OK passes the task to RebootConfirmListener, which
 * reads context, appInfo and refInfo from the task's fields to show a loading dialog and start the
 * install. Cancel just closes the dialog.
 */
package com.xiaomi.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;

import miuix.appcompat.app.AlertDialog;

class RebootDialogTask implements Runnable {

    final Context context;
    final AppInfo appInfo;
    final RefInfo refInfo;

    RebootDialogTask(Context context, AppInfo appInfo, RefInfo refInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.refInfo = refInfo;
    }

    @Override
    public void run() {
        Dialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight).setCancelable(false)
                .setTitle(context.getString(R.string.miui_update_reboot_title))
                .setMessage(context.getString(R.string.miui_update_reboot_message, appInfo.displayName))
                .setPositiveButton(android.R.string.ok, new RebootConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setType(InstallChecker.windowType);
        dialog.show();
    }
}
