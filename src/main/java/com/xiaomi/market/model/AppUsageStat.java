/*
 * Tracks when a package was installed and last used, in the app_usage table. Only package name and
 * last use time are stored columns; install time and the launcher-icon flag live only in memory.
 * The two-argument constructor fills install time from the local app list via init. The getters
 * treat a last use older than the install as stale.
 */
package com.xiaomi.market.model;

import androidx.annotation.NonNull;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.StringUtils;

import orm.DbColumn;
import orm.DbAssign;
import orm.DbTable;

@DbTable("app_usage")
public class AppUsageStat implements Cloneable {

    /**
     * Returned when no usable time is known.
     */
    public static final long TIME_INVALID = 0;
    @DbColumn("package_name")
    @DbAssign(AssignType.BY_MYSELF)
    private String mPackageName;
    @DbColumn("last_use")
    private long mLastUsedTime;

    private long mInstallTime;
    private boolean mHasLauncherIcon = true;

    public AppUsageStat(){
        mPackageName = "123";
    }

    public boolean getHasLauncherIcon() {
        return mHasLauncherIcon;
    }

    public long getInstallTime() {
        return mInstallTime;
    }

    /**
     * Get the last interact time with the app.
     */
    public long getLastInteractTime() {
        // A use at or after install counts; for example, install 100 and last use 150 gives 150.
        if (mLastUsedTime >= mInstallTime) {
            return mLastUsedTime;
        } else {
            // Otherwise the install time is used, but only if it is not earlier than
            // DeviceInfo.getInstallTime. With install 100 and last use 50, a device value of 80
            // gives 100, while 120 gives 0.
            long bootTime =  DeviceInfo.getInstallTime();
            if (mInstallTime >= bootTime) {
                return mInstallTime;
            } else {
                return TIME_INVALID;
            }
        }
    }

    public long getLastUsedTime() {
        // Same check without the fallback: a use before install gives 0.
        if (mLastUsedTime >= mInstallTime) {
            return mLastUsedTime;
        } else {
            return TIME_INVALID;
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Reads the first install time of the locally installed package. A package not found locally
     * gets 0, which makes any last use time count as valid.
     */
    public void init() {
        LocalAppInfo localApp = LocalAppManager.getInstance().getLocalApp(mPackageName);
        if (localApp != null) {
            mInstallTime = localApp.firstInstallTime;
        } else {
            mInstallTime = TIME_INVALID;
        }
    }

    public void setHasLauncherIcon(boolean hasLauncherIcon) {
        mHasLauncherIcon = hasLauncherIcon;
    }

    public void setInstallTime(long installTime) {
        mInstallTime = installTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        mLastUsedTime = lastUsedTime;
    }

    public AppUsageStat(@NonNull String packageName, long lastUseTime) {
        mPackageName = packageName;
        mLastUsedTime = lastUseTime;
        // init must run after mPackageName is set, because it looks the package up by that name.
        init();
    }

    @Override
    public String toString() {
        return mPackageName + " - install: " + StringUtils.formatDefaultDateTime(mInstallTime) +
                ", lastUse: " + StringUtils.formatDefaultDateTime(mLastUsedTime);
    }

    @Override
    public AppUsageStat clone() {
        try {
            // Shallow copy; the fields are primitives or an immutable String, so copies do not
            // share mutable state.
            return (AppUsageStat)super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen
            throw new AssertionError();
        }
    }
}
