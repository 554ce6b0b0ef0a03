package app.util;

import android.content.Context;
import android.text.TextUtils;

import config.Constants2;

/**
 * Billing server URLs: the host, then the path. The host is the "payment_host" setting
 * (KeyValueStore) when one is set, else Constants2.baseUrl.
 */
public abstract class UrlBuilder {
    /** The context the setting is read from; the billing service sets it on each call. */
    public static Context context;
    /** The calling app, for logs. */
    public static String packageName;

    public static String getHost() {
        String host = context == null ? "" : KeyValueStore.get(context, Constants2.HOST_SETTING);
        if (TextUtils.isEmpty(host)) {
            host = Constants2.baseUrl;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    public static String build(String path) {
        return getHost() + path;
    }

    public static String buildUrl(String path) {
        return build(path);
    }

    public static String getUrl(String path) {
        return build(path);
    }
}
