// Stand-in for the maker's com.xiaomi.httpdns SDK (never fetched; its DNS-over-HTTP server can't be
// had here): answers through the system resolver and has no backup domains.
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

    /** The backup domain configured for the host; none is configured here. */
    public BackupDomain getBackUpDomain(String hostname) {
        return null;
    }

    public static class BackupDomain {
        /** The domain that stands in for the host. */
        public final String origin;

        public BackupDomain(String origin) {
            this.origin = origin;
        }
    }
}
