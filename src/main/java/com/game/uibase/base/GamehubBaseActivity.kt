/*
 * Base activity that, on creation, locks the screen to portrait, hides the action bar, records the
 * configuration locale and builds a PermissionDelegate. Every start-activity override passes its
 * intent through addApplicationId before the superclass launches it, so launched intents carry
 * this app's package name as Browser.EXTRA_APPLICATION_ID unless the caller already set one.
 * Permission results go to the delegate first and reach the superclass only when the delegate does
 * not report them as handled. Setting a layout by resource ID also fires the onContentReady hook.
 */
package com.game.uibase.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Browser
import com.xiaomi.mipicks.baseui.BaseActivity
import permission.PermissionDelegate
import java.util.Locale

abstract class GamehubBaseActivity: BaseActivity() {
    private var locale: Locale? = null
    /**
     * Null until onCreate runs, so a permission result arriving earlier skips the delegate and
     * falls through to the superclass.
     */
    private var permissionDelegate: PermissionDelegate? = null
    private val pendingRequests = HashSet<Any>()

    protected fun onContentReady() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (request in pendingRequests) {
            throw NullPointerException()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation, including recreation after a configuration change.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        actionBar?.hide()
        locale = resources.configuration.locale
        permissionDelegate = PermissionDelegate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Comparing to true treats both a missing delegate and a false return as "not handled", so
        // the superclass still sees the result.
        if (permissionDelegate?.handleRequestResult(requestCode, permissions, grantResults) == true) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after the superclass has installed the layout, so views from it can already be
        // looked up.
        onContentReady()
    }

    override fun startActivity(intent: Intent) {
        addApplicationId(intent)
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Forwards to the three-argument overload, which tags the intent; the hasExtra check there
        // also keeps a second tagging from changing anything.
        startActivityForResult(intent, requestCode, null)
    }

    override fun startActivityFromChild(child: Activity, intent: Intent, requestCode: Int) {
        addApplicationId(intent)
        super.startActivityFromChild(child, intent, requestCode)
    }

    override fun startActivityIfNeeded(intent: Intent, requestCode: Int): Boolean {
        addApplicationId(intent)
        // Returns the superclass result unchanged; tagging happens whether or not the activity is
        // actually started.
        return super.startActivityIfNeeded(intent, requestCode)
    }

    /**
     * A null intent is ignored. If the intent already has an application ID extra, that value is
     * kept, and only missing ones get this package name.
     */
    private fun addApplicationId(intent: Intent?) {
        intent ?: return
        if (!intent.hasExtra(Browser.EXTRA_APPLICATION_ID)) {
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
        }
    }

    override fun startActivityForResult(
        intent: Intent,
        requestCode: Int,
        options: Bundle?
    ) {
        addApplicationId(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        addApplicationId(intent)
        super.startActivity(intent, options)
    }

    override fun startActivityFromChild(
        child: Activity,
        intent: Intent,
        requestCode: Int,
        options: Bundle?
    ) {
        addApplicationId(intent)
        super.startActivityFromChild(child, intent, requestCode, options)
    }

    override fun startActivityIfNeeded(intent: Intent, requestCode: Int, options: Bundle?): Boolean {
        addApplicationId(intent)
        return super.startActivityIfNeeded(intent, requestCode, options)
    }
}
