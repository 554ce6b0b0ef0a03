/*
 * Integer codes for how an app is installed: fresh install, diff-based update or full-package
 * update.
 */
package com.xiaomi.market.model;

public class AppInstallMode {
    public static final int INSTALL_MODE_NORMAL = 0;
    public static final int INSTALL_MODE_DIFF_UPDATE = 1;
    public static final int INSTALL_MODE_NORMAL_UPDATE = 2;
}
