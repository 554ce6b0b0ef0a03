/*
 * Pairs a package name with a version code in a plain mutable holder.
 */
package com.xiaomi.market.model;

public class ProblemApp {
    public String packageName;
    public int versionCode;

    public ProblemApp(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
