/*
 * Builds yes-or-no checks that a version requirement holds, from either a constraint string or an
 * installed package's version code.
 */
package com.xiaomi.market.model;

import com.market.sdk.utils.VersionUtils;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.StringUtils;

import app.device.DeviceFlags;

public abstract class VersionConstraint {
    public abstract boolean isMatched();

    /**
     * Matches on any non-release build, when the constraint string is empty, or when VersionUtils
     * accepts the string.
     */
    public static VersionConstraint of(final String stableConstraint) {
        return new VersionConstraint() {
            @Override
            public boolean isMatched() {
                return !DeviceFlags.release || StringUtils.isEmpty(stableConstraint) ||
                        VersionUtils.matchesConstraint(stableConstraint);
            }
        };
    }

    public static VersionConstraint ofPackage(String packageName, final int version, final boolean includeVersion) {
        // Looks up the installed app once, when the constraint is created, so isMatched does not
        // see later installs or upgrades.
        final LocalAppInfo appInfo = LocalAppManager.getInstance().findLocalApp(packageName, true);
        return new VersionConstraint() {
            @Override
            public boolean isMatched() {
                if (appInfo == null) {
                    return false;
                }
                // With version 10, includeVersion true matches an installed version of 10 or
                // above, while false needs 11 or above; a missing app never matches.
                return includeVersion ? appInfo.versionCode >= version : appInfo.versionCode > version;
            }
        };
    }
}
