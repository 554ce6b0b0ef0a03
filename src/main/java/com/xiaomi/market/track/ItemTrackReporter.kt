/*
 * Reports exposure and click events for one list item. setPending records the item and its RefInfo
 * and schedules a delayed exposure message on a main-thread handler. When that message fires, the
 * handler builds params from the position, card type, host page params and item fields, sends an
 * exposure, copies the params onto the RefInfo and marks the reporter as sent, so no further
 * exposures are scheduled. reportItemEvent builds the same params from the latest pending item for
 * a click, and type-level exposures are deduplicated per item type.
 */
package com.xiaomi.market.track

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.track.TrackParams
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.LocalAppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.ui.ActivityHost
import com.xiaomi.market.util.CollectionUtils

class ItemTrackReporter(val context: Context) {
    /**
     * Once this is true, setPending no longer schedules exposures, though it still updates the
     * pending item that clicks use.
     */
    private var sent = false
    private var itemPos: Int? = null
    /**
     * Card-level fields shared by every event from this reporter.
     */
    private val commonParams: TrackParams = TrackParams.newInstance()

    private var pendingObject: Any? = null
    private var pendingRefInfo: RefInfo? = null
    private var pendingParams: TrackParams? = null

    /**
     * Item types already exposed, so each type's exposure goes out at most once.
     */
    private val itemTypes = CollectionUtils.newCopyOnWriteArrayList<String>()

    /**
     * Bound to the main looper, so handleMessage and the state it touches run on the main thread.
     */
    private val handler = TrackHandler(Looper.getMainLooper())

    fun buildItemParams(
        context: Context?,
        item: Any?,
        itemType: String = ""
    ): TrackParams {
        // Position goes in first, then the card params, then page params when the context is an
        // ActivityHost.
        val params = TrackParams.newInstance()
            .put("cur_item_pos", itemPos)
            .merge(commonParams)
            .merge(getPageParams(context))

        return when (item) {
            // A null item takes item_type from the argument. Unrecognised object types get only the
            // position, card and page params.
            null -> params.put("item_type", itemType)
            is AppInfo -> params.put("item_type", "app")
                .put("cur_item_id", item.appId)
                .put("app_id", item.appId)
                .put("ads", item.ads)
                .put("package_name", item.packageName)
                .put("ext_ads", item.ext)
                .put("ext_rec", item.outerTraceId)
            is LocalAppInfo -> params.put("item_type", "local_app")
                .put("package_name", item.packageName)
            else -> params
        }
    }

    private fun getPageParams(context: Context?): TrackParams? {
        val activity = context as? ActivityHost
        return activity?.trackParams
    }

    fun putCardType(cardType: String) {
        commonParams.put("cur_card_type", cardType)
    }

    fun reportItemEvent(itemType: String?) {
        val params = buildItemParams(context, pendingObject)
        // A non-null type replaces the item_type derived from the pending object.
        itemType?.let { params.put("item_type", it) }
        TrackUtils.trackItemClick(params)
    }

    fun setPending(item: Any?, refInfo: RefInfo?) {
        // A null item is ignored and the earlier pending object is kept.
        item?.let {
            pendingObject = it
            pendingRefInfo = refInfo
            // Each call made while unsent queues another delayed message, and handleMessage
            // collapses them.
            if (!sent) handler.sendEmptyMessageDelayed(MSG_TRACK_ITEM_EXPOSURE, TIME_INTERVAL)
        }
    }

    inner class TrackHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TRACK_ITEM_EXPOSURE -> {
                    // Removing the other queued copies collapses a burst into one exposure. For
                    // example, setPending at 0 ms and 300 ms queues messages for 800 ms and 1100
                    // ms; the first fires with the latest pending item and removes the second.
                    removeMessages(MSG_TRACK_ITEM_EXPOSURE)
                    val params = buildItemParams(context, pendingObject)
                    TrackUtils.trackItemExposure(params)
                    // Copying the params onto the RefInfo lets later events from that ref carry
                    // the exposed item's fields.
                    pendingRefInfo?.addTrackParams(params.getParams())
                    sent = true
                }
                MSG_TRACK_ITEM_TYPE_EXPOSURE -> {
                    // A missing type reads as an empty string, which is then tracked once like any
                    // other type.
                    val type = msg.data.getString(BUNDLE_ITEM_TYPE, "")
                    if (!itemTypes.contains(type)) {
                        itemTypes.add(type)
                        val params = buildItemParams(context, null, type)
                        TrackUtils.trackItemExposure(params)
                    }
                }
                MSG_TRACK_PARAM_EXPOSURE -> {
                    removeMessages(MSG_TRACK_PARAM_EXPOSURE)
                    pendingParams?.let {
                        TrackUtils.trackItemExposure(it)
                        sent = true
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds between setPending and the exposure event.
         */
        private const val TIME_INTERVAL = 800L
        private const val MSG_TRACK_ITEM_EXPOSURE = 0
        private const val MSG_TRACK_ITEM_TYPE_EXPOSURE = 1
        private const val MSG_TRACK_PARAM_EXPOSURE = 2
        private const val BUNDLE_ITEM_TYPE = "itemType"
    }
}
