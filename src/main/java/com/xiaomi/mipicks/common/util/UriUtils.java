/*
 * String helpers for URLs that add, replace and remove query parameters, join a base URL with a
 * path, and read the host. Parameter edits work on the raw string with regular expressions and
 * index searches, and use android.net.Uri only to read values, so the rest of the URL keeps its
 * exact text. Several methods log failures and return the input URL instead of throwing.
 */
package com.xiaomi.mipicks.common.util;

import android.net.Uri;
import android.util.Log;

import com.xiaomi.mipicks.platform.util.ExceptionUtils;
import com.xiaomi.mipicks.platform.util.StringUtils;
import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class UriUtils {

    /**
     * By default the value is encoded with URLEncoder, which writes a space as +.
     */
    public static String appendQueryParam(String url, String key, Object value) {
        return appendQueryParam(url, key, value, true);
    }

    public static String appendQueryParam(String url, String key, Object value, boolean needEncode) {
        return appendQueryParamInternal(url, key, value, needEncode, false);
    }

    /**
     * Returns "" for an empty url, and returns the url untouched when the key or the value is null
     * or empty. If the key already appears after ? or &, matched without regard to case, each such
     * occurrence gets the new value; otherwise the pair is appended after ? or &. Example:
     * ("a?b=1", "c", "x y") gives "a?b=1&c=x+y".
     */
    public static String appendQueryParamInternal(String url, String key, Object value, boolean needEncode, boolean useUriEncode) {
        if (StringUtils.isTextEmpty(url)) {
            return "";
        }
        if (!StringUtils.isTextEmpty(key) && value != null && !StringUtils.isTextEmpty(String.valueOf(value))) {
            String desString = value.toString();
            if (needEncode) {
                try {
                    if (useUriEncode) {
                        desString = Uri.encode(desString);
                    } else {
                        desString = URLEncoder.encode(desString, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.error("UriUtils", e.toString());
                }
            }
            try {
                // The key goes into the pattern exactly as passed; if it makes the pattern
                // invalid, the catch below keeps url unchanged.
                if (url.matches("(?i).*[?&]" + key + "=.*")) {
                    // The lookbehind keeps the leading ? or & and replaces only key=value up to
                    // the next &; the result uses the key's casing as passed in.
                    url = url.replaceAll("(?i)(?<=[&?])" + key + "=[^&]*", key + "=" + desString);
                } else {
                    url = url + (url.contains("?") ? "&" : "?") + key + "=" + desString;
                }
            } catch (PatternSyntaxException e) {
                Logger.error("UriUtils", e.toString());
            }
        }
        return url;
    }

    /**
     * Joins the parts with exactly one slash, so ("h/a/", "/b") gives "h/a/b". If either side is
     * empty the other is returned, and a subPath starting with "http" is returned unchanged.
     */
    public static String joinUrl(String baseUrl, String subPath) {
        if (StringUtils.isTextEmpty(baseUrl)) {
            return subPath;
        }
        if (StringUtils.isTextEmpty(subPath)) {
            return baseUrl;
        }

        if (subPath.startsWith("http") || subPath.startsWith("https")) {
            return subPath;
        }

        return (baseUrl.charAt(baseUrl.length() - 1) == '/' ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl)
                + "/" + (subPath.charAt(0) == '/' ? subPath.substring(1) : subPath);
    }

    /**
     * Uri returns a null host for a string with no authority, such as a relative path; "" is
     * returned only when parsing throws.
     */
    public static String getHost(String url) {
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return "";
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * @param url       带有参数的链接
     * @param paramName 要移除的参数名，如ref
     * @return 移除参数后的链接
     */
    public static String removeQueryParam(String url, String paramName) {
        if (StringUtils.isTextEmpty(url)) {
            return "";
        }
        if (StringUtils.isTextEmpty(paramName)) {
            return url;
        }
        try {
            // 用奇异的方式把url处理一下,先取值再进行比较
            Uri originUri = Uri.parse(url);
            // getQueryParameter returns the decoded first value, so the value is encoded again
            // below to match the raw text; if url encodes it differently, nothing is found and url
            // is returned unchanged.
            String paramValue = originUri.getQueryParameter(paramName);
            if (paramValue == null) {
                return url;
            }
            paramValue = URLEncoder.encode(paramValue, "utf-8");
            String sb = paramName +
                    "=" +
                    paramValue +
                    "&";

            // First case is name=value& with ? or & just before it, so a longer name that ends in
            // paramName is skipped; the pair and its trailing & are cut out, so "a?ref=1&b=2"
            // gives "a?b=2".
            int index = url.indexOf(sb);
            while (index > 0 && url.charAt(index - 1) != '?' && url.charAt(index - 1) != '&') {
                index = url.indexOf(sb, index + 1);
            }
            if (index > 0) {
                return url.substring(0, index) +
                        url.substring(index + sb.length(), url.length());
            }
            // Last-parameter cases: with no trailing &, everything from &name=value or ?name=value
            // to the end of the string is removed, so "a?b=2&ref=1" gives "a?b=2".
            sb = "&" + paramName +
                    "=" +
                    paramValue;
            index = url.indexOf(sb);
            if (index > 0) {
                return url.substring(0, index);
            }
            sb = "?" + paramName +
                    "=" +
                    paramValue;
            index = url.indexOf(sb);
            if (index > 0) {
                return url.substring(0, index);
            }
        } catch (Exception e) {
            Log.e("UriUtils", e.getMessage(), e);
        }

        return url;
    }

    /**
     * 替换url中某个query参数的键值对
     *
     * @param url         包含param的url
     * @param prevParam   替换前的param名字
     * @param replacedParam 替换后的param名字
     * @param value       新value
     * @return 新的url
     */
    public static String replaceQueryParam(String url, String prevParam, String replacedParam, String value) {
        // A url without prevParam, or any empty argument, returns url unchanged.
        if (StringUtils.isTextEmpty(url) || StringUtils.isTextEmpty(prevParam) || StringUtils.isTextEmpty(replacedParam)) {
            return url;
        }

        try {
            // 拿到原始的参数值，用于之后的"精准替换",避免字符串相同，导致的匹配误差
            String previousValue = Uri.parse(url).getQueryParameter(prevParam);
            if (previousValue != null) {
                // Every occurrence that starts a parameter is changed. The new value is inserted
                // unencoded, so "a?ref=1" with ("ref", "src", "2") gives "a?src=2".
                return url.replaceAll("(?<=[?&])" + Pattern.quote(prevParam + "=" + URLEncoder.encode(previousValue, "utf-8")),
                        Matcher.quoteReplacement(replacedParam + "=" + value));
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("UriUtils", e.getMessage(), e);
        }

        return url;
    }
}
