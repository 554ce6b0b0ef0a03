/*
 * Implements SocketAdapter with Android's SSLSockets API on Android Q and later. It reports which
 * sockets it can handle, enables session tickets and application protocols when configuring TLS,
 * and reads the negotiated protocol back. buildIfSupported returns an adapter only when that API
 * level is present.
 */
package net.ralmero

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import net.platform.Platform

class AndroidSocketAdapter : SocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(sslSocket)
    }

    override fun isAvailable(): Boolean = isSupported()

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val applicationProtocol = sslSocket.applicationProtocol
        // A null or empty negotiated protocol is reported as null, meaning none was selected.
        return if (applicationProtocol == null || applicationProtocol == "") null else applicationProtocol
    }

    @Throws(IOException::class)
    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<String>
    ) {
        // The SSLParameters from the getter are a copy, so they are changed and then set back; an
        // IllegalArgumentException from the platform is rethrown as an IOException.
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            val parameters = sslSocket.sslParameters
            parameters.applicationProtocols = Platform.encodeProtocols(protocols).toTypedArray()
            sslSocket.sslParameters = parameters
        } catch (iae: IllegalArgumentException) {
            throw IOException("Android internal error", iae)
        }
    }

    companion object {
        fun buildIfSupported(): SocketAdapter? {
            return if (isSupported()) {
                AndroidSocketAdapter()
            } else {
                null
            }
        }

        fun isSupported(): Boolean {
            return Platform.isAndroidRuntime() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }
    }
}
