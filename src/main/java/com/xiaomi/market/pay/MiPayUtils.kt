/*
 * Builds device info for the payment side and relays its tracking events into the app's own
 * tracker. getMiPicksInfo returns a JSON string with an identifier and the app name. miPayTrack
 * turns a JSON parameter string into TrackParams through buildParams and forwards it only for a
 * fixed set of cashier events.
 */
package com.xiaomi.market.pay

import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.AppNameUtils
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.JsonParser
import com.xiaomi.market.util.SystemUpdateLog
import org.json.JSONException
import org.json.JSONObject
import app.track.TrackParams

open class MiPayUtils {
    companion object {
        private const val TAG = "MiPayUtils"

        @JvmStatic
        @Throws(JSONException::class)
        fun getMiPicksInfo(): String {
            SystemUpdateLog.debug(TAG, "getMiPicksInfo")
            val jsonObject = JSONObject()
            // Uses the account id when it is non-empty; a null or empty one falls back to the
            // client instance id, so the "gaid" key is always written.
            jsonObject.put(
                "gaid",
                DeviceInfo.getAccountId().let { gaid ->
                    if (gaid.isNullOrEmpty()) {
                        DeviceInfo.getClientInstanceId()
                    } else {
                        gaid
                    }
                }
            )
            jsonObject.put("brandName", AppNameUtils.getAppName())
            return jsonObject.toString()
        }

        /**
         * 支付
         */
        @JvmStatic
        fun miPayTrack(eventName: String?, jsonParams: String?) {
            SystemUpdateLog.debug(TAG, "miPayTrack $eventName jsonParams $jsonParams")
            // A null jsonParams stops here before any parsing; a null or unlisted eventName falls
            // through the when, so nothing is tracked.
            jsonParams?.let { buildParams(it) }?.let {
                when (eventName) {
                    "cashier_launch",
                    "cashier_page_exposure",
                    "cashier_item_exposure",
                    "cashier_item_click",
                    "cashier_process",
                    "cashier_page_end",
                    "cashier_performance",
                    "cashier_billing",
                    "cashier_api_performance",
                    "cashier_verification",
                    "cashier_end" -> {
                        TrackUtils.track(eventName, it)
                    }
                }

            }

        }

        /**
         * json解析参数
         */
        private fun buildParams(json: String): TrackParams {
            return TrackParams.create()
                .putAll(JsonParser.parseMap(json))

        }
    }
}
