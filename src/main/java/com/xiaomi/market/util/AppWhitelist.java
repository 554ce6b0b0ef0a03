/*
 * Decides whether an installed app passes either of two static lists. The lists are an exact
 * package-name set and a set of signature digest strings. isWhitelisted checks the package name
 * first and only falls back to the app's comma-separated signature digests when the name is
 * absent; one matching digest is enough. Both sets are filled by static initializers and only read
 * afterwards.
 */
package com.xiaomi.market.util;

import android.text.TextUtils;

import com.xiaomi.market.model.LocalAppInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 签名白名单
 */
public abstract class AppWhitelist {
    /**
     * Compared by exact, case-sensitive string equality against each part of getSignatureMD5, so
     * entries must use the same format that method returns.
     */
    private static final String[] WHITELISTED_SIGNATURES = new String[]{
            "88daa889de21a80bca64464243c9ede6",
            "8cde29c89f43a6a1a1bf10aef7de64dd",
            "705d521132ebca6b3d7465aa11a77567",
            "02798e43b0cd93edfb5f51661e03367f",
            "d91564be0d13dcff260fe019eeea8cd8"
    };

    /**
     * Synchronized on the class and requires a non-null app. Example: digests "x,y" split into
     * ["x","y"], and the result is true if either is listed. An empty digest string splits into no
     * parts and gives false.
     */
    public static synchronized boolean isWhitelisted(LocalAppInfo appPackage) {
        boolean result;
        if (!PackageWhitelist.isPackageWhitelisted(appPackage.packageName)) {
            String[] msg_digest = TextUtils.split(appPackage.getSignatureMD5(), ",");
            int i = 0;
            while (true) {
                if (i >= msg_digest.length) {
                    result = false;
                    break;
                } else if (SignatureWhitelist.isSignatureWhitelisted(msg_digest[i])) {
                    result = true;
                    break;
                } else {
                    i++;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    private abstract static class PackageWhitelist {
        /**
         * Filled once in the static block below; lookups are exact and case-sensitive.
         */
        private static Set<String> sAppPackageWhitelist = new HashSet<String>();

        static {
            sAppPackageWhitelist.add("com.google.android.inputmethod.pinyin");
            sAppPackageWhitelist.add("com.lbe.security.miui");
            sAppPackageWhitelist.add("com.baidu.map.location");
            sAppPackageWhitelist.add("com.duokan.airkan.phone");
            sAppPackageWhitelist.add("com.tencent.tmsprovider");
            sAppPackageWhitelist.add("com.xiaomi.gamecenter.sdk.service");
            sAppPackageWhitelist.add("com.cleanmaster.miui_module");
            sAppPackageWhitelist.add("com.cleanmaster.sdk");
            sAppPackageWhitelist.add("com.qualcomm.qcom_qmi");
            sAppPackageWhitelist.add("com.qualcomm.interfacepermissions");
            sAppPackageWhitelist.add("com.trafficctr.miui");
            sAppPackageWhitelist.add("com.amap.android.location");
        }

        public static boolean isPackageWhitelisted(String name) {
            return sAppPackageWhitelist.contains(name);
        }
    }

    private abstract static class SignatureWhitelist {
        /**
         * Copied from WHITELISTED_SIGNATURES when this nested class is first initialized.
         */
        private static final Set<String> sAppSignatureWhitelist = new HashSet<String>();

        static {
            for (String sHashCode : WHITELISTED_SIGNATURES) {
                sAppSignatureWhitelist.add(sHashCode);
            }
        }

        public static final boolean isSignatureWhitelisted(String challenge) {
            return sAppSignatureWhitelist.contains(challenge);
        }
    }
}
