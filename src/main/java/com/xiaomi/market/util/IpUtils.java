package com.xiaomi.market.util;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * Tells whether a host (an authority, with or without a port) is a literal private, loopback or
 * link-local address. Host names are never resolved: they count as public.
 */
public final class IpUtils {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private IpUtils() {
    }

    public static boolean isPrivateIp(String host) {
        if (host == null) {
            return false;
        }
        String h = host.trim();
        if (h.startsWith("[")) {
            int end = h.indexOf(']');
            h = end > 0 ? h.substring(1, end) : h.substring(1);
        } else if (h.indexOf(':') == h.lastIndexOf(':') && h.indexOf(':') > 0) {
            h = h.substring(0, h.indexOf(':'));
        }
        if (IPV4.matcher(h).matches()) {
            for (String part : h.split("\\.")) {
                if (Integer.parseInt(part) > 255) {
                    return false;
                }
            }
        } else if (!h.contains(":")) {
            return false;
        }
        try {
            InetAddress address = InetAddress.getByName(h);
            return address.isSiteLocalAddress() || address.isLoopbackAddress()
                    || address.isLinkLocalAddress() || address.isAnyLocalAddress()
                    || (address.getAddress().length == 16 && (address.getAddress()[0] & 0xfe) == 0xfc);
        } catch (Exception e) {
            return false;
        }
    }
}
