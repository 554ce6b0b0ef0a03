/*
 * Finds the activities that can handle an intent and keeps only those that can actually be
 * launched. queryAvailableActivities asks the application's PackageManager for matches, then
 * passes the result to a private filter that copies the usable entries into a new list.
 */
package app.intent;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class IntentResolverUtils {

    private static final List browserPackages = CollectionUtils.newArrayList(new String[0]);
    private static PackageManager packageManager = BaseApp.application.getPackageManager();

    static {

        browserPackages.add("com.android.browser");
        browserPackages.add("com.mi.globalbrowser");
        browserPackages.add("com.android.chrome");
    }

    /**
     * @return ResolveInfos that match the intent and are available.
     */
    public static List queryAvailableActivities(Intent intent) {
        // Flags 0 requests no extra match options, so the raw match list goes straight to the
        // filter.
        List<ResolveInfo> resolveList = BaseApp.application.getPackageManager().queryIntentActivities(intent, 0);
        resolveList = filterActivitesByUser(resolveList);
        return resolveList;
    }

    /**
     * 过滤条件为 1.是否有对应Activity 2.Activity状态是否Enabled 3.Activity Exported属性是否为true或属于本应用。
     * 满足上述三条件的可以接受外部事件调用
     *
     * @param resolveInfos ResolveInfos that match the intent
     * @return ResolveInfos that are available
     */
    private static List filterActivitesByUser(List<ResolveInfo> resolveInfos) {
        // A null or empty list is returned unchanged, so callers can receive null here rather than
        // an empty list.
        if (CollectionUtils.isCollectionEmpty(resolveInfos)) {
            return resolveInfos;
        }
        List<ResolveInfo> newResolveInfos = new ArrayList<ResolveInfo>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activitInfo = resolveInfo.activityInfo;
            // Example: an activity that is enabled but not exported passes if its packageName
            // equals this application's package. An exported activity that is disabled is dropped,
            // and so is any entry without activityInfo.
            if (activitInfo != null
                    && activitInfo.enabled &&
                    (activitInfo.exported ||
                            TextUtils.equals(activitInfo.packageName, BaseApp.application.getPackageName()))) {
                newResolveInfos.add(resolveInfo);
            }
        }
        return newResolveInfos;
    }
}
