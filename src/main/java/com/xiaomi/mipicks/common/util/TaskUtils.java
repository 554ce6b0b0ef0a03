/*
 * Finds the device's top running task and checks whether its base activity belongs to this app,
 * but only once PrivacyManager reports authorization. A static map, filled once in the static
 * block, links the extension package com.miui.smsextra to a list of host packages.
 */
package com.xiaomi.mipicks.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.CollectionUtils;

import java.util.List;
import java.util.Map;

import privacy.PrivacyManager;

public abstract class TaskUtils {

    //扩展包名检测顶层activity，key为扩展包名，value为被检测的宿主包名
    private static final Map packageExtraMap = CollectionUtils.newHashMap();

    static {
        List hostList = CollectionUtils.newArrayList(new String[0]);
        hostList.add("com.android.mms");
        packageExtraMap.put("com.miui.smsextra", hostList);
    }

    public static ActivityManager.RunningTaskInfo getTopTask() {
        //未授权直接返回null
        if (!PrivacyManager.isAuthorized()) {
            return null;
        }
        // getRunningTasks(1) asks for at most one task, the most recent, so element 0 is the top
        // task; an empty list gives null.
        ActivityManager am = (ActivityManager) BaseApp.application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!CollectionUtils.isCollectionEmpty(runningTasks)) {
            return runningTasks.get(0);
        }
        return null;
    }

    /**
     * 判断前台是否是我们应用。
     *
     * @return 前台是我们应用返回true，否则false
     */
    public static boolean isTopTaskSelf() {
        // A null result, caused by missing authorization or no task being returned, counts as not
        // self; otherwise the package of the top task's base activity is compared with this app's
        // package.
        ActivityManager.RunningTaskInfo taskInfo = getTopTask();
        if (taskInfo == null) {
            return false;
        }
        //判断顶层任务的baseActivity包名是否等于宿主包名
        return TextUtils.equals(BaseApp.application.getPackageName(), taskInfo.baseActivity.getPackageName());
    }

}
