/*
 * Started service that asks the message-center wrapper to connect to the server, once on creation
 * and again on the first start command that carries an intent, at which point it records the
 * "INTENT_EXTRA_START_APP" extra. Every start command returns START_NOT_STICKY, and binding
 * returns null, so the service is only started, never bound.
 */
package com.xiaomi.mipicks.openstore.core.process

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.logging.Logger
import com.xiaomi.mipicks.openstore.core.MPMsgCenterWrapper

class OpenProcessProxyService : Service() {

    private val tag = "OpenProcessProxyService"
    private var startMode = START_STICKY
    private var startAppPackage: String? = null

    private fun initService() {
        Logger.info(tag, " initService ")

        // A connection is attempted only when the service has an application attached.
        this.application?.let {
            tryConnectingServer()

        }
    }

    private fun tryConnectingServer() {
        Logger.info(tag, " tryConnectingServer ")
        MPMsgCenterWrapper.tryConnectingServer()
    }
    override fun onCreate() {
        super.onCreate()
        Logger.info(tag, "onCreate")
        initService()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        Logger.info(tag, "onStartCommand")
        if (intent == null) {
            Logger.info(tag, "intent is null")
            return START_NOT_STICKY
        }
        // Once a package has been recorded, later start commands return early without
        // reconnecting; if the extra was absent, the field stays null and the next command
        // reconnects again.
        if (this.startAppPackage != null) {
            Logger.info(tag, this.startAppPackage.toString())
            return START_NOT_STICKY
        }
        this.startAppPackage = intent.getStringExtra("INTENT_EXTRA_START_APP")

        initService()
        Logger.info(tag, "onStartCommand START_NOT_STICKY")
        return START_NOT_STICKY

    }

    override fun onBind(intent: Intent?): IBinder? = null

}
