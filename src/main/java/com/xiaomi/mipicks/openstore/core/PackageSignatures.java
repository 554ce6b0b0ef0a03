/*
 * Holds a fixed map from two package names to string arrays, and a separate array listing the same
 * two names.
 */
package com.xiaomi.mipicks.openstore.core;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class PackageSignatures {
    private static final Map<String, String[]> signaturesByPackage = MapsKt.mapOf(TuplesKt.to("com.tiktok.manager",new String[]{"d4e8b9d234b0f405e57d32cb45ff943a","abaa8ead30513588130cc047f261da6c"}),TuplesKt.to("com.xiaomi.demo",new String[]{"b9019dfe5539c13a83b1c61342e69ed7"}));
    private static String[] packageNames = new String[]{"com.tiktok.manager","com.xiaomi.demo"};

    /**
     * Returns the same map instance on every call.
     */
    public static final Map<String, String[]> getSignaturesByPackage() {
        return signaturesByPackage;
    }

    public static final String[] getPackageNames() {
        // Returns the stored array itself, so a change made through it is seen by every later
        // caller.
        return packageNames;
    }
}
