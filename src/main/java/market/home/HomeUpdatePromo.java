/*
 * Starts an update of the home package when several conditions line up. checkHomeUpdate checks a
 * remote config flag, that the build region is "IN", that the package is installed and that its
 * version code is in a fixed list, and then posts a task. When the task runs, it checks the
 * foreground and screen state before handing an UpdateAndActiveSingleService intent to
 * AppGlobals.resolveComponent.
 */
package market.home;

import android.content.Intent;

import app.AppGlobals;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.ActiveAppManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.service.UpdateAndActiveSingleService;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.DeviceInfo;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class HomeUpdatePromo {
    public static final HomeUpdatePromo instance = new HomeUpdatePromo();

    private static final List targetVersionCodes = CollectionsKt.listOf(new Integer[]{
        421153249, 421153239, 421153207, 421153121, 421153186
    });

    private HomeUpdatePromo() {
    }

    /**
     * Static bridge so the anonymous task can reach the private check on the singleton.
     */
    public static final boolean canShowHomeUpdate(HomeUpdatePromo o) {
        return o.needsHomeUpdate();
    }

    private final boolean needsHomeUpdate() {
        boolean topOrCompanion = ActiveAppManager.isTopOrCompanion("com.miui.home");
        boolean screenOff = AppUtils.isScreenOff();
        // True when isTopOrCompanion reports false for the home package, or whenever the screen is
        // off, whichever holds.
        return !topOrCompanion || screenOff;
    }

    public static final void checkHomeUpdate() {
        if (FirebaseConfig.forceUpdateHome()) {
            if (StringsKt.equals("IN", DeviceInfo.getBuildRegion(), true)) {
                LocalAppManager localApp = LocalAppManager.getInstance();
                if (localApp.hasLocalApp("com.miui.home", true)) {
                    localApp = LocalAppManager.getInstance();
                    LocalAppInfo onLocalApp = localApp.getLocalApp("com.miui.home");
                    // A null local entry leaves the version at 0, which is not in the list, so
                    // nothing is posted.
                    int versionCode = 0;
                    if (onLocalApp != null) {
                        versionCode = onLocalApp.versionCode;
                    }
                    List list = targetVersionCodes;
                    int index = Integer.valueOf(versionCode);
                    if (list.contains(index)) {
                        Runnable task = new Runnable() {
                            public final void run() {
                                // Checked when the task runs rather than when it is posted, so the
                                // state at run time decides.
                                if (HomeUpdatePromo.canShowHomeUpdate(HomeUpdatePromo.instance)) {
                                    Intent intent = new Intent(AppGlobals.getApplication(), UpdateAndActiveSingleService.class);
                                    intent.putExtra("pkgName", "com.miui.home");
                                    AppGlobals.resolveComponent(intent);
                                }
                            }
                        };
                        MarketApp.postTask(task);
                    }
                }
            }
        }
    }
}
