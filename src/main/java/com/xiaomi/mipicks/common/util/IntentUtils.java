/*
 * Singleton holding one check: whether an intent's extras can be read at all.
 */
package com.xiaomi.mipicks.common.util;

import android.content.Intent;
import android.os.BadParcelableException;

import app.log.Logger;

public final class IntentUtils {

    public static final IntentUtils INSTANCE = new IntentUtils();

    private static final String TAG = "IntentUtils";

    private IntentUtils() {

    }

    /**
     * 检测传进来的intent是否是不可读的，如果是不可读的，则没有拿到intent中的任何信息
     */
    public static final boolean isIntentReadable(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Reading any extra makes the Bundle unparcel its contents, so a BadParcelableException
        // here means the extras cannot be read; the "title" key itself does not matter.
        try {
            intent.getStringExtra("title");
            return true;
        } catch (BadParcelableException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e);
            return false;
        }
    }

}
