/*
 * Builds and reads URL strings: appends query parameters, joins paths, extracts the host, the
 * protocol or a path without its query, and reads a parameter either from a URL query or, for
 * intent: URLs, from the parsed Intent's string extras. Several helpers return an empty string or
 * the input unchanged on failure instead of throwing.
 */
package com.xiaomi.market.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class UriUtils {

    /**
     * 给url添加query参数，以key/value的方式。如果url已经存在同名参数，则只第一个参数有效。
     */
    public static String appendQueryParam(String url, String key, Object value) {
        if (FormatUtils.isEmpty(url)) {
            return "";
        }

        if (FormatUtils.isEmpty(key) || value == null || FormatUtils.isEmpty(value + "")) {
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            String existParam = uri.getQueryParameter(key);
            if (existParam != null) {
                return url;
            }

            StringBuilder newUrlBuilder = new StringBuilder(url);
            Object finalValue = URLEncoder.encode(value + "", "UTF-8");

            String query = uri.getQuery();
            if (query != null && !query.isEmpty()) {
                newUrlBuilder.append("&");
            } else {
                newUrlBuilder.append("?");
            }

            newUrlBuilder.append(key).append("=").append(finalValue);

            return newUrlBuilder.toString();
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("UriUtils", e.getMessage(), e);
            // Any parse or encoding failure is logged and returns an empty string, not the
            // original URL.
            return "";
        }
    }

    public static StringBuilder appendKeyValue(StringBuilder buf, String key,
                                               String value, char parameterSeparator) {
        // The separator goes in only once something is already there, so an empty buffer with a=1
        // then b=2 and ';' gives "a=1;b=2"; neither key nor value is encoded.
        if (buf.length() > 0) {
            buf.append(parameterSeparator);
        }
        buf.append(key).append("=").append(value);
        return buf;
    }

    public static StringBuilder appendEncodedParam(StringBuilder buf, String key, String value, String encoding) {
        if (buf.length() > 0) {
            buf.append("&");
        }
        buf.append(key).append("=");
        // With an unsupported encoding name, "key=" stays in the buffer with no value.
        try {
            buf.append(URLEncoder.encode(value, encoding));
        } catch (UnsupportedEncodingException e) {
        }

        return buf;
    }

    public static String appendParams(String url, Map<String, ?> paramsMap) {
        if (url == null || FormatUtils.isEmpty(url))
            return "";

        try {
            String newUrl = url;
            // Entries are applied in the map's iteration order, each through appendQueryParam, so
            // names already in the URL keep their value; a null map or any failure gives an empty
            // string.
            for (Map.Entry<String, ?> entry : paramsMap.entrySet()) {
                newUrl = appendQueryParam(newUrl, entry.getKey(), entry.getValue());
            }
            return newUrl;
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("UriUtils", e.getMessage(), e);
            return "";
        }
    }

    /**
     * join two path by ensure only one slash between them
     */
    public static String joinPath(String leftPath, String rightPath) {
        if (FormatUtils.isEmpty(leftPath)) {
            return rightPath;
        }

        if (FormatUtils.isEmpty(rightPath)) {
            return leftPath;
        }

        StringBuilder builder = new StringBuilder();
        // Only one slash is removed from each side, so "a/" and "/b" give "a/b" while "a//" and
        // "b" give "a//b".
        if (leftPath.charAt(leftPath.length() - 1) == '/') {
            leftPath = leftPath.substring(0, leftPath.length() - 1);
        }

        if (rightPath.charAt(0) == '/') {
            rightPath = rightPath.substring(1);
        }

        return builder.append(leftPath).append("/").append(rightPath).toString();
    }

    public static String getPathWithoutQuery(String url) {
        if (FormatUtils.isEmpty(url)) {
            // An empty input returns the four-letter string "null", not a null reference.
            return "null";
        }
        int paramIndex = url.indexOf("?");
        String path = (paramIndex > -1) ? url.substring(0, paramIndex) : url;
        return path;
    }

    public static String getHost(String url) {
        try {
            // java.net.URL rejects unknown schemes such as intent:, in which case the error is
            // reported and an empty string returned.
            return new URL(url).getHost();
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
        }
        return "";
    }

    private static ParamSource createParamSource(String url) {
        if (FormatUtils.isEmpty(url)) {
            return new UriParamSource("");
        }

        // An intent: URL that fails to parse falls back to reading its query like any other URL.
        if (url.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                return new IntentParamSource(intent);
            } catch (Exception e) {
                SystemUpdateLog.errorWithThrowable("UriUtils", e.getMessage(), e);
            }
        }

        return new UriParamSource(url);
    }

    public static String getProtocol(String url) {
        try {
            return new URL(url).getProtocol();
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
        }
        return "";
    }

    public static String getParam(String url, String key) {
        ParamSource paramSource = createParamSource(url);
        return paramSource.getParam(key, "");
    }

    private static class UriParamSource implements ParamSource {
        private Uri uri;

        public UriParamSource(String url) {
            this.uri = Uri.parse(url);
        }

        @Override
        public String getParam(String key, String defaultValue) {
            try {
                // Opaque URIs such as mailto: make getQueryParameter throw; that is logged and the
                // default returned. Found values come back decoded.
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    return value;
                }
            } catch (Exception e) {
                SystemUpdateLog.errorWithThrowable("UriUtils", e.getMessage(), e);
            }
            return defaultValue;
        }
    }

    private static class IntentParamSource implements ParamSource {
        private Intent intent;

        public IntentParamSource(Intent intent) {
            this.intent = intent;
        }

        @Override
        public String getParam(String key, String defaultValue) {
            // Only extras stored as strings are found; other types give the default.
            String value = intent.getStringExtra(key);
            if (value != null) {
                return value;
            }
            return defaultValue;
        }
    }

    interface ParamSource {
        String getParam(String key, String defaultValue);
    }

    // An IP address consists of 4 numbers separated by dots. Each number
    // consists of between one and three digits.
    private static final String IP_ADDRESS_PATTERN = "\\d{1,3}(\\.\\d{1,3}){3}";

    // Check if a host name is an IP address.
    public static boolean isIpAddress(String value) {
        if (FormatUtils.isEmpty(value)) {
            return false;
        }

        return value.matches(IP_ADDRESS_PATTERN);
    }

    public static String replaceAuthority(String url, String authority) {
        try {
            return Uri.parse(url).buildUpon()
                    .authority(authority)
                    .build().toString();
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
            return url;
        }
    }

    public static Uri getFileUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }
}
