/*
 * ProxySelector singleton that sends every non-null URI directly, returning a one-element list of
 * Proxy.NO_PROXY, and ignores reported connection failures.
 */
package proxy;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NoProxySelector extends ProxySelector {
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri != null) {
            return CollectionsKt.listOf(Proxy.NO_PROXY);
        }
        // A null URI is rejected with IllegalArgumentException, as the ProxySelector contract
        // requires.
        throw new IllegalArgumentException("uri must not be null");
    }

    /**
     * Private so that INSTANCE is the only instance.
     */
    private NoProxySelector() {
    }
}
