/*
 * Connects Conscrypt TLS sockets to SocketAdapter. Each socket operation first checks
 * Conscrypt.isConscrypt, so other sockets are left unchanged and report no selected protocol.
 */
package net.ralmero

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import net.platform.ConscryptPlatform
import net.platform.ProtocolUtils

/**
 * Socket adapter for Conscrypt sockets.
 */
class ConscryptSocketAdapter : SocketAdapter {

  override fun isSupported(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

  override fun isAvailable() = ConscryptPlatform.isSupported()

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    return if (isSupported(sslSocket)) {
      Conscrypt.getApplicationProtocol(sslSocket)
    } else {
      null
    }
  }

  override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
    if (isSupported(sslSocket)) {
      // Session tickets are enabled together with setting the ALPN list that
      // ProtocolUtils.alpnProtocolNames builds from the protocol names.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      Conscrypt.setApplicationProtocols(sslSocket, ProtocolUtils.alpnProtocolNames(protocols).toTypedArray())
    }
  }

  companion object {
    private val factory = object : DelegatingSocketAdapter.SocketAdapterFactory {

      override fun isSupported(sslSocket: SSLSocket): Boolean {
        // The factory also requires ConscryptPlatform support, a check that the adapter's own
        // isSupported does not make.
        return ConscryptPlatform.isSupported() && Conscrypt.isConscrypt(sslSocket)
      }

      override fun create(sslSocket: SSLSocket): SocketAdapter {
        return ConscryptSocketAdapter()
      }
    }

    fun getFactory() = factory
  }
}
