package com.xiaomi.market.conn;

import android.os.Build;

import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FormatUtils;

/**
 * Builds a User-Agent string from segments. Segments added in one call are joined with "; "
 * and wrapped in parentheses when there is more than one.
 */
public class UserAgent {
    private StringBuilder builder;

    /**
     * User agent starting with the Dalvik VM version, followed by the system info and the discover version.
     *
     * @return a UserAgent instance for a Dalvik-style agent
     */
    public static UserAgent dalvikUserAgent() {
        // For example "Dalvik/2.1.0 (Linux; U; Android 13; M MIUI/V1) (discover; 123)". An unset
        // property leaves a bare "Dalvik/".
        return new UserAgent()
                .append("Dalvik/" + System.getProperty("java.vm.version", ""))
                .appendSystem()
                .appendDiscover();
    }

    /**
     * User agent starting with the given agent, followed by the system info and the discover version.
     *
     * @param agent user agent of specified application
     * @return a UserAgent instance for the given agent
     */
    public static UserAgent forAgent(String agent) {
        return new UserAgent()
                .append(agent)
                .appendSystem()
                .appendDiscover();
    }

    private UserAgent() {
        builder = new StringBuilder();
    }

    public static UserAgent create() {
        return new UserAgent();
    }

    /**
     * Null and empty segments are dropped. Two or more segments that remain are joined with "; "
     * and put in parentheses; one stays bare. Each group after the first is preceded by a space.
     * For example, appending "A" and then "x", "y" gives "A (x; y)". A call where every segment is
     * empty changes nothing.
     */
    public UserAgent append(Object... segments) {
        if (segments == null || segments.length == 0) {
            return this;
        }

        StringBuilder sb = new StringBuilder();
        int count = 0;

        for (Object seg : segments) {
            if (seg == null || FormatUtils.isEmpty(seg.toString())) {
                continue;
            }
            count++;
            if (sb.length() != 0) {
                sb.append("; ");
            }
            sb.append(seg.toString());
        }

        if (count == 0) {
            return this;
        }

        if (!FormatUtils.isEmpty(builder)) {
            builder.append(' ');
        }

        if (count > 1) {
            builder.append('(').append(sb).append(')');
        } else {
            builder.append(sb);
        }
        return this;
    }

    public UserAgent appendDiscover() {
        // If the version code is empty, only "discover" is appended, without parentheses.
        return append("discover",
                DeviceInfo.getInternalVersionCode());
    }

    public UserAgent appendSystem() {
        // The last segment always holds " MIUI/" even when the model or build string is empty, so
        // the group always has at least three parts and is parenthesized.
        return append("Linux",
                "U",
                "Android " + Build.VERSION.RELEASE,
                DeviceInfo.getModel() + " MIUI/" + DeviceInfo.getOsIncremental());
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
