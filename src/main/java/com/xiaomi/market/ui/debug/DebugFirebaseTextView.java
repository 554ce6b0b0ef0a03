/*
 * Saves edited values through FirebaseConfig.saveDebugConfig instead of debug preferences, and
 * shows the remote value next to the entered one.
 */
package com.xiaomi.market.ui.debug;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.ui.KeyValueItem;

public class DebugFirebaseTextView extends DebugBaseParamsTextView {
    public DebugFirebaseTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void saveConfig(KeyValueItem keyValuePairItem, String keyStr, String valueStr) {
        FirebaseConfig.saveDebugConfig(keyStr, valueStr);
        // An empty entry displays only the remote value; otherwise the row shows the remote value,
        // ';' and the entry, e.g. "true;false", and the edit dialog later shows only the part
        // after ';'.
        if (valueStr.isEmpty()) {
            keyValuePairItem.setValue(FirebaseRemoteConfig.getInstance().getString(keyStr));
        } else {
            keyValuePairItem.setValue(FirebaseRemoteConfig.getInstance().getString(keyStr) + ";" + valueStr);
        }
        valueView.setText(keyValuePairItem.getValue());
    }
}
