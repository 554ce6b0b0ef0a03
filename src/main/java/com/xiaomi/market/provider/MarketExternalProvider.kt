/*
 * Exposes a content provider whose only working entry point is call. query, getType and insert
 * return null, and delete and update return -1. Each call first checks the caller with
 * isCallerValid; if that passes, call hands the miniCardEnable method to MiniCardBundleProvider,
 * and every other method name yields null.
 */
package com.xiaomi.market.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.xiaomi.market.track.TrackEventNames
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.SystemUpdateLog
import minicard.MiniCardBundleProvider
import app.track.TrackParams

class MarketExternalProvider: ContentProvider() {
    private val tag = "MarketExternalProvider"
    private val miniCardEnableMethod = "miniCardEnable"

    override fun onCreate(): Boolean {
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }

    /**
     * Compares the package the caller claims in the callerPackage extra with the package the
     * platform reports as calling; a missing extras bundle gives a null claim. On a mismatch, both
     * names are logged and sent as one dev event, joined as "claimed - actual".
     */
    private fun isCallerValid(extras: Bundle?): Boolean {
        val extraCaller = extras?.getString("callerPackage")
        val validCaller = FormatUtils.isEqual(extraCaller, callingPackage)
        if (!validCaller) {
            SystemUpdateLog.debug(tag, "caller is invalid. extra = $extraCaller , caller = $callingPackage")
            val params = TrackParams.newInstance().apply {
                put("package_name", "$extraCaller - $callingPackage")
            }
            TrackUtils.trackDev(TrackEventNames.ILLEGAL_EXTERNAL_CALL_EVENT, params)
        }
        return validCaller
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!isCallerValid(extras)) {
            return null
        }
        when (method) {
            // A fresh MiniCardBundleProvider is made for each call and receives the original
            // method, arg and extras.
            miniCardEnableMethod -> return MiniCardBundleProvider().call(method, arg, extras)
        }
        return null
    }
}
