/*
 * Wraps a SocketAdapterFactory so the real adapter is created lazily, from the first socket the
 * factory accepts, and then reused. All TLS calls are forwarded to that delegate and are skipped
 * while none exists.
 */
package net.ralmero

import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(
  private val socketAdapterFactory: SocketAdapterFactory
) : SocketAdapter {

  private var delegate: SocketAdapter? = null

  @Synchronized
  private fun findOrCreateDelegate(socket: SSLSocket): SocketAdapter? {
    // Synchronized so that concurrent sockets create at most one delegate. Once set, the delegate
    // is returned for every later socket without asking the factory again. An unsupported socket
    // leaves it null, so a later socket can retry.
    if (delegate == null && socketAdapterFactory.isSupported(socket)) {
      delegate = socketAdapterFactory.create(socket)
    }
    return delegate
  }

  override fun isSupported(sslSocket: SSLSocket): Boolean = socketAdapterFactory.isSupported(sslSocket)

  /**
   * Always true, because support is decided per socket through the factory.
   */
  override fun isAvailable() = true

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val delegate = this.findOrCreateDelegate(sslSocket) ?: return null
    return delegate.getSelectedProtocol(sslSocket)
  }

  override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
    val delegate = this.findOrCreateDelegate(sslSocket) ?: return
    delegate.configureTls(sslSocket, hostname, protocols)
  }

  interface SocketAdapterFactory {
    fun isSupported(sslSocket: SSLSocket): Boolean

    fun create(sslSocket: SSLSocket): SocketAdapter
  }
}
