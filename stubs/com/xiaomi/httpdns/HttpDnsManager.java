// Stand-in for the maker's com.xiaomi.httpdns SDK (never fetched; its DNS-over-HTTP server can't be
// had here): answers through the system resolver.
package com.xiaomi.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class HttpDnsManager {
    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    /** The addresses of the host, or null when it can't be resolved. */
    public List<InetAddress> getHttpDnsInetAddress(String hostname) {
        try {
            return Arrays.asList(InetAddress.getAllByName(hostname));
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
