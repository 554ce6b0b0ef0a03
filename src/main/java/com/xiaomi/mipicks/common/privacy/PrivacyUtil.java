/*
 * Singleton that holds a log tag; loading the class registers one empty Callback with
 * CallbackRegistry from its static initializer.
 */
package com.xiaomi.mipicks.common.privacy;

import callback.Callback;
import registry.CallbackRegistry;

public final class PrivacyUtil {

    public static final PrivacyUtil INSTANCE = new PrivacyUtil();
    static final String TAG = "PrivacyPersonalizeUtil";

    static {
        CallbackRegistry.register(new Callback() {
        });
    }

    private PrivacyUtil() {
    }

    public final String getTag() {
        return TAG;
    }

}
