/*
 * Logs the broadcast action and has MeteredUpdateConfirmUtils refresh its metered state, whatever
 * action triggered it.
 */
package com.xiaomi.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.MeteredUpdateConfirmUtils;

public class ProvisionCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("ProvisionCompleteReceiver", "onReceive " + intent.getAction());
        MeteredUpdateConfirmUtils.refreshMeteredState();
    }
}
