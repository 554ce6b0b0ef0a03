/*
 * Checks and requests storage access. hasStoragePermission uses the all-files-access check on
 * Android 11 and later, and WRITE_EXTERNAL_STORAGE before that. requestStoragePermission acts only
 * below Android 11 when access is missing. It registers the callback first, then either starts the
 * request at once when this app's activity is on top, or posts a notification instead.
 */
package com.xiaomi.market.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import app.AppGlobals;
import app.notification.NotificationHelper;
import com.xiaomi.market.data.ActiveAppManager;

public abstract class PermissionUtils {
    public static boolean allGranted(int[] grantResults) {
        // A null or empty result array counts as not granted; Android delivers empty arrays when a
        // permission request is interrupted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(PermissionHelper.PermissionCallback permissionCallback) {
        // 只对Android 11以下的系统请求权限
        if (hasStoragePermission() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        // 1.设置回调
        PermissionHelper.setPermissionCallback(permissionCallback);
        // 2.已在前台开启Activity(立刻申请任何情况都可开启)
        if (ActiveAppManager.isTopActivity(AppGlobals.getPackageName())) {
            // The callback was registered just before this, so it is in place when the request
            // runs.
            PermissionHelper.startRequestPermission(AppGlobals.getApplication());
        }
        // 3.未在前台给通知栏
        else {
            // No request starts here, so the registered callback stays pending.
            NotificationHelper.createNotification("permission_request");
        }
    }

    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later this is the all-files-access state
            // (MANAGE_EXTERNAL_STORAGE), not a runtime permission check.
            return Environment.isExternalStorageManager();
        } else {
            // 只关注WRITE_EXTERNAL_STORAGE
            return hasPermission(AppGlobals.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
