/*
 * Listens for the system's region-changed broadcast and passes the new value to updateRegion,
 * inherited from SystemInfoMonitor.
 */
package com.xiaomi.market.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.AppGlobals
import com.xiaomi.market.util.DeviceUtils2
import com.xiaomi.market.util.FormatUtils

class RegionChangedReceiver : SystemInfoMonitor() {

    override fun queryRegion() {
        val regionChangeFilter = IntentFilter("miui.intent.action.MIUI_REGION_CHANGED")
        // From the U release on, a receiver registered at runtime must state whether it is
        // exported, so the flag is passed. In both branches, the permission argument limits
        // senders to those holding it.
        if (DeviceUtils2.isSdkAtLeastU) {
            AppGlobals.getApplication().registerReceiver(
                this,
                regionChangeFilter,
                "miui.permission.USE_INTERNAL_GENERAL_API",
                null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            AppGlobals.getApplication().registerReceiver(
                this,
                regionChangeFilter,
                "miui.permission.USE_INTERNAL_GENERAL_API",
                null
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored.
        if (intent != null && FormatUtils.isEqual(intent.action, "miui.intent.action.MIUI_REGION_CHANGED")) {
            updateRegion(intent.getStringExtra(infoKey))
        }
    }
}
