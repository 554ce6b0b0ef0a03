package com.xiaomi.market.util;

/**
 * The name part of the code uses for UserAgreementUtils: the agreement and permission notice
 * screens and the callbacks that wait for their result.
 */
public abstract class PermissionHelper extends UserAgreementUtils {

    public interface PermissionCallback extends AgreementCallback {
    }

    /** The callback hears the result of the next agreement or permission request. */
    public static void setPermissionCallback(PermissionCallback callback) {
        addCallback(callback);
    }
}
