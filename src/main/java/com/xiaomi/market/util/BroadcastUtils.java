/*
 * Registers broadcast receivers through the Context overload that fits the device's API level,
 * marking them exported on Tiramisu and later and using the flagless call on older releases.
 */
package com.xiaomi.market.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BroadcastUtils {
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (DeviceUtils.isAtLeastTiramisu()) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Returns what Context.registerReceiver returns: the matching sticky intent, or null.
     */
    public static Intent registerReceiverForResult(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (DeviceUtils.isAtLeastTiramisu()) {
            return context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            return context.registerReceiver(receiver, intentFilter);
        }
    }
}
