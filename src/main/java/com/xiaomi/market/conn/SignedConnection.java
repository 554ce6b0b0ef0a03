/*
 * Authenticates account-type-1 requests with a cookie header and a URL signature; for other
 * account types it falls back to Connection's own rewriteUrl and adds only the base beforeConnect
 * behavior. The account type is read once in the constructor, so a connection built before login
 * keeps its earlier mode. The signature covers the method, the URL path, the RequestParams entries
 * and the session key. That is why isValidUrl rejects URLs that carry their own query string.
 */
package com.xiaomi.market.conn;

import android.text.TextUtils;

import account.LoginManager;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Connection that, for account type 1, sends the account cookie and appends a signature to the URL.
 */
public class SignedConnection extends Connection {
    /**
     * Overwritten in the constructor; only the value 1 turns on signing and the cookie.
     */
    private int authMode = 0;

    SignedConnection(String serverUrl) {
        super(serverUrl);
        authMode = LoginManager.getInstance().getAccountType();
    }

    private String hashString(String signatureString) {
        byte[] bytes = DigestUtils.sha1String(signatureString);

        // A null digest is passed up, and it reaches URLEncoder.encode in rewriteUrl, where any
        // exception leaves the signature empty.
        if (bytes == null) {
            return null;
        }
        return DigestUtils.base64Encode(bytes);
    }

    private String buildSignature(String type, String fullPath,
                                  Map parameters, String method) {
        // Input order: upper-cased type, path, each non-empty key=value, then the key passed as
        // method, all joined by "&" before SHA-1 and Base64. For example, type "get", path
        // "/api/x", params {a=1, b=""} and key "k" give "GET&/api/x&a=1&k".
        List<String> ret = new ArrayList<String>();

        if (!TextUtils.isEmpty(type)) {
            ret.add(type.toUpperCase());
        }

        if (!TextUtils.isEmpty(fullPath)) {
            ret.add(fullPath);
        }

        if (parameters != null) {
            Set<String> keys = parameters.keySet();

            // Follows the map's iteration order, which is sorted by key for RequestParams, so the
            // same parameters always give the same string.
            for (String key : keys) {
                String value = (String) parameters.get(key);

                if (!TextUtils.isEmpty(value)) {
                    value = String.format("%s=%s", key, value);
                    ret.add(value);
                }
            }
        }

        if (!TextUtils.isEmpty(method)) {
            ret.add(method);
        }

        String data = TextUtils.join("&", ret);
        return hashString(data);
    }

    @Override
    protected void beforeConnect(HttpURLConnection urlConnection) throws ConnectionException {
        super.beforeConnect(urlConnection);
        if (1 == authMode) {
            String encryptedId = LoginManager.getInstance().getEncryptedUserId();
            String sessionId = LoginManager.getInstance().getSessionId();

            // Without a session id the request fails with AUTH_ERROR before connecting.
            if (TextUtils.isEmpty(sessionId)) {
                throw new ConnectionException(NetworkError.AUTH_ERROR);
            }

            String cUserId = "cUserId=" + encryptedId;
            String serviceToken = "serviceToken=" + sessionId;

            // The Cookie key-values are cUserId & serviceToken
            String cookie = cUserId + "; " + serviceToken;

            urlConnection.setRequestProperty("Cookie", cookie);
        }
    }

    @Override
    protected String rewriteUrl(String originUrl, RequestParams params) throws ConnectionException {
        if (1 == authMode) {
            URL url;
            try {
                url = new URL(originUrl);
            } catch (MalformedURLException e) {
                LogUtils.e("ConnectionWithLogInfo", " URL error :" + e);
                throw new ConnectionException(NetworkError.NETWORK_ERROR);
            }
            // Only the path is signed; the query and host are left out of the signature.
            String path = url.getPath();
            String query = url.getQuery();
            String urlString = url.toString();
            String securityKey = LoginManager.getInstance().getSessionKey();

            // Without a session key the request fails with AUTH_ERROR before a signature is built.
            if (TextUtils.isEmpty(securityKey)) {
                throw new ConnectionException(NetworkError.AUTH_ERROR);
            }
            // useGet comes from ConnectionBuilder's validateCert flag.
            String type = useGet ? "GET" : "POST";
            String signature = "";
            try {
                signature = buildSignature(type, path, params.getParams(), securityKey);
                signature = URLEncoder.encode(signature, "UTF-8");
            } catch (Exception e) {
                LogUtils.e("ConnectionWithLogInfo", "generate signature error :" + e);
                // On failure the request still goes out, with an empty signature parameter.
                signature = "";
            }

            // The separator depends on whether the URL already has a query: "?" when it has none,
            // "&" otherwise.
            if (TextUtils.isEmpty(query)) {
                return urlString + "?signature=" + signature;
            } else {
                return urlString + "&signature=" + signature;
            }
        } else {
            return super.rewriteUrl(originUrl, params);
        }
    }

    @Override
    protected boolean isValidUrl(URL mUrl) {
        String queryString = mUrl.getQuery();
        // Any query in the URL makes it invalid, so all parameters must go through RequestParams
        // to be covered by the signature.
        if (!TextUtils.isEmpty(queryString)) {
            //SignedConnection doesn't support url query param, query param must puts at RequestParams
            return false;
        }
        return super.isValidUrl(mUrl);
    }

}
