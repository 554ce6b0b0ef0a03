/*
 * Performs one HTTP request and writes the response into a resettable output stream. Setup is
 * spread across the constructor, the setters and performRequest. A request first passes consent
 * and network checks and merges flag-driven defaults into defaultParams. It then builds requestUrl
 * (region, query parameters, rewrite hook, optional signature) and, for POST, encodes the body.
 * OkHttp is tried first on requestUrl; if that throws, the output is reset and HttpURLConnection
 * walks a list of the primary URL plus HostManager backups under a foreground time limit.
 * doRequest maps the outcome to a NetworkError and errorMessage, and requestString, requestJson,
 * downloadToFile and requestAsync wrap it for string, JSON, file and callback use, with
 * per-request state kept in instance fields that each request overwrites.
 */
package com.xiaomi.market.conn;

import android.net.SSLCertificateSocketFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Trace;

import com.xiaomi.market.data.HostManager;
import com.xiaomi.market.data.MarketSignature;
import com.xiaomi.market.model.ResultCallback;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.IOUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PermissionHelper;
import com.xiaomi.market.util.ReflectUtil;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.TraceUtils;
import com.xiaomi.market.util.UriUtils;

import com.xiaomi.mipicks.platform.net.NetworkParam;
import com.xiaomi.mipicks.platform.net.OkHttpClientFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.compat2.ConnectivityCompat;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection {

    private final String TAG;

    private final String HTTP_SCHEME;

    private final String HTTPS_SCHEME;

    /**
     * Connect timeout in milliseconds for HttpURLConnection in openConnection; the OkHttp path
     * does not use it.
     */
    private final int CONNECT_TIMEOUT;

    private final int SHORT_TIMEOUT;

    private final int READ_TIMEOUT;

    /**
     * Serves two roles: the read timeout on unmetered networks in openConnection, and the
     * foreground time budget for the host-list fallback in checkRetryTimeout.
     */
    public final int RETRY_TIMEOUT;

    /**
     * Content type recorded by setBody for a caller-supplied raw body; signRequest checks for it
     * to decide whether to sign without a URL.
     */
    private final String DEFAULT_CONTENT_TYPE;

    /**
     * Media type for OkHttp POST bodies whenever useJsonBody is false, whether the bytes came from
     * params or from setBody.
     */
    private final MediaType FORM_MEDIA_TYPE;

    private final MediaType JSON_MEDIA_TYPE;


    /**
     * Output that writes to a file; reset reopens the file with a new FileOutputStream, which
     * truncates it, so a retry starts from an empty file.
     */
    protected class FileOutput extends DelegatingOutputStream {

        private File file = null;

        public FileOutput(File file) throws FileNotFoundException {
            super(new FileOutputStream(file));
            this.file = file;
        }

        /**
         * Closing first releases the old descriptor; the next write then lands at offset zero.
         */
        public void reset() throws IOException {
            out.close();
            out = new FileOutputStream(file);
        }
    }

    /**
     * reset clears the in-memory buffer so bytes from a failed attempt are not mixed into the next
     * attempt's result.
     */
    protected class ByteArrayOutput extends DelegatingOutputStream {
        public ByteArrayOutput(ByteArrayOutputStream baos) {
            super(baos);
        }

        public void reset() {
            ((ByteArrayOutputStream) out).reset();
        }
    }

    public enum NetworkError {
        OK, REDIRECT, URL_ERROR, NETWORK_ERROR, AUTH_ERROR, CLIENT_ERROR, SERVER_ERROR, RESULT_ERROR, UNKNOWN_ERROR
    }

    /**
     * Immutable pair of the request outcome and the response text, built in requestAsync and
     * handed to the callback.
     */
    public class Response {
        private final String body;
        public final NetworkError error;

        public Response(NetworkError networkError, String responseBody) {
            error = networkError;
            body = responseBody;
        }

        /**
         * Falls back to CollectionUtils.newJsonObject() instead of throwing when the body is empty
         * or not valid JSON, logging the cause.
         */
        public JSONObject parseJson() {
            if (StringUtils.isEmpty(body)) {
                LogUtils.errorMessage(TAG, "empty response!");
                return CollectionUtils.newJsonObject();
            }

            try {
                return new JSONObject(body);
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG, e.getMessage(), e);
            }

            return CollectionUtils.newJsonObject();
        }

        public String getBody() {
            return body;
        }
    }


    /**
     * URL string given to the constructor; stays null when the URL is malformed or not http/https.
     */
    protected String originalUrl;

    /**
     * Null after a rejected URL, which makes performRequest return URL_ERROR; the hostname
     * verifier and socket factory also read its host so backup-host TLS is checked against it.
     */
    protected URL parsedUrl;

    /**
     * Final URL of the current request, rebuilt on each performRequest from parsedUrl plus region,
     * query parameters, rewriteUrl and an optional signature.
     */
    protected String requestUrl;

    /**
     * Holds the URL with its query removed, as returned by UriUtils.getPathWithoutQuery.
     */
    protected String host;

    protected String responseBody;
    protected JSONObject json;

    protected String errorMessage;

    /**
     * HTTP status of the latest response from either path; doRequest reports it in errorMessage
     * when non-zero.
     */
    protected int statusCode;

    /**
     * defaultParams accumulates caller and flag parameters across calls; params is the per-request
     * view, either defaultParams itself or the result of transformParams and signing.
     */
    protected RequestParams defaultParams;
    protected RequestParams params;

    /**
     * When true and HostManager supplied backup URLs, the primary URL is left out of the fallback
     * list; with no backups it is still tried.
     */
    protected boolean primaryOnly;
    boolean useGet;
    boolean useJsonBody;
    boolean background;
    boolean retryOnFailure;
    /**
     * requestHeaders is copied into both request paths; responseHeaders is overwritten by
     * whichever path received a status.
     */
    protected Map requestHeaders;
    protected Map responseHeaders;
    /**
     * Upper bound in bytes on a copied response; zero or negative means no limit.
     */
    long maxResponseSize;

    /**
     * Caller-set raw POST body; when null or empty, prepareBody fills it from params before
     * sending.
     */
    private byte[] body = null;
    private String contentType;

    boolean updatedThirdApp;
    boolean addCommonParams;

    boolean unusedFlag;

    boolean hasCookie;
    boolean hasBody;

    /**
     * Read only in the fallback loop: once a status code arrives, that method returns it without
     * copying the body or trying another host.
     */
    boolean stopRetry;

    /**
     * Filled by addParam and addParams; created as a concurrent map through CollectionUtils.
     */
    private Map extraParams = CollectionUtils.newConcurrentHashMap();

    /**
     * Wall-clock duration of the last performRequest, covering the OkHttp attempt and any
     * fallback.
     */
    private long elapsedMillis;
    /**
     * Created lazily by ensureClient and built into a fresh OkHttpClient on every executeCall;
     * volatile so a builder set on one thread is visible to others.
     */
    private volatile OkHttpClient.Builder httpClient;
    private HostnameVerifier hostnameVerifier;
    private ResultCallback<Response> callback;
    /**
     * Static pool shared by every instance; requestAsync runs on it and getExecutor exposes it.
     */
    private static final Executor executor = ThreadPools.connectionExecutor;

    /**
     * Builds the hostname verifier first, then parses the URL. On a malformed or non-http(s) URL
     * it records errorMessage and returns early, leaving parsedUrl null, so a later request
     * returns URL_ERROR after the consent and network checks.
     */
    Connection(String url) {
        TAG = "Connection";

        HTTP_SCHEME = "http";
        HTTPS_SCHEME = "https";
        CONNECT_TIMEOUT = 10000;
        SHORT_TIMEOUT = 10000;
        READ_TIMEOUT = 30000;
        RETRY_TIMEOUT = 10000;
        DEFAULT_CONTENT_TYPE = "application/octet-stream";
        FORM_MEDIA_TYPE = MediaType.get("application/x-www-form-urlencoded;charset=UTF-8");
        JSON_MEDIA_TYPE = MediaType.get("application/json;charset=utf-8");

        defaultParams = new RequestParams();

        // Ignores the hostname argument and verifies the session against parsedUrl's host, so a
        // connection made to a backup host passes when the certificate matches the original host.
        hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (AppFlags.isStaging) {
                    LogUtils.info(TAG, "[MarketSSL] : Host Name Verify : verify " + parsedUrl.getHost() + " for " + hostname);
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(parsedUrl.getHost(), session);
            }
        };

        URL u = null;
        try {
            u = new URL(url);
            ensureClient();
        } catch (MalformedURLException e) {
            errorMessage = "malformed URL";
            LogUtils.errorMessage(TAG, "malformed URL: " + e + "\n" + url);
            return;
        }

        if (!isValidUrl(u)) {
            errorMessage = "illegal URL";
            LogUtils.errorMessage(TAG, "illegal URL: " + url);
            return;
        }

        this.originalUrl = url;
        this.parsedUrl = u;
        this.host = UriUtils.getPathWithoutQuery(url);
    }

    /**
     * Hook run on each fallback connection after it is opened and before connect; a
     * ConnectionException thrown here is caught by the fallback loop like any other failure and
     * moves on to the next URL.
     */
    protected void beforeConnect(HttpURLConnection conn) throws ConnectionException {
    }

    /**
     * Runs after signRequest, so any signature added to params ends up in the encoded body. A raw
     * body from setBody takes priority and params are then not encoded.
     */
    private void prepareBody() {
        if (body == null || body.length == 0) {
            // String.getBytes() encodes with the platform default charset.
            body = params.toQueryString().getBytes();
            logDebug("[POST] " + params);
        } else {
            logDebug("[POST] " + body.length + " bytes");
        }

        // Leaves body non-null for the body.length checks in buildRequest, openConnection and
        // sendAndGetCode; a zero-length body means neither path attaches a payload.
        if (body == null || body.length == 0) {
            body = new byte[0];
        }
    }

    /**
     * Installed only for HTTPS requests to a backup URL. It replaces the layered socket with a
     * fresh TLS socket to the same address and port, sets the SNI hostname to parsedUrl's host and
     * runs the platform hostname check against it.
     */
    private class HostnameSocketFactory extends SSLCertificateSocketFactory {
        public HostnameSocketFactory(int handshakeTimeoutMillis) {
            super(handshakeTimeoutMillis);
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            if (AppFlags.isStaging) {
                LogUtils.info(TAG, "[MarketSSL] : recreate " + s.toString() + " to add host for : "
                        + parsedUrl.toString());
            }
            // createSocket(InetAddress, int) opens a new TLS connection, so the socket passed in
            // is no longer needed and is closed below.
            Socket sck = createSocket(s.getInetAddress(), s.getPort());
            setHostname(sck, parsedUrl.getHost());
            // Calls SSLCertificateSocketFactory's verifyHostname through ReflectUtil, checking the
            // new socket against the original host.
            ReflectUtil.invokeMethod(SSLCertificateSocketFactory.class, SSLCertificateSocketFactory.class,
                    "verifyHostname", ReflectUtil.getSignature(void.class, new Class[]{Socket.class, String.class}),
                    new Object[]{sck, parsedUrl.getHost()});
            s.close();
            return sck;
        }
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for an unparsable URL before the try, and
     * requestOkHttp's catch turns that into a ConnectionException as well. When not using GET and
     * the body is empty, post() is never called and the builder keeps its default GET method.
     */
    private Request buildRequest(String url) throws ConnectionException {
        Request.Builder builder = new Request.Builder();
        HttpUrl urlObj = null;

        urlObj = HttpUrl.get(url);
        try {
            builder.url(urlObj);
            if (useGet) {
                builder.get();
            } else {
                if (body.length > 0) {
                    RequestBody requestBody = RequestBody.create(body, useJsonBody ? JSON_MEDIA_TYPE : FORM_MEDIA_TYPE);
                    builder.post(requestBody);
                }
            }

            // Headers with an empty key or value are skipped here; the HttpURLConnection path
            // copies them without filtering.
            if (!CollectionUtils.isMapEmpty(requestHeaders)) {
                for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) requestHeaders.entrySet()) {
                    if (StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {
                        // ignore empty kv
                        continue;
                    }
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // Adds a Host header naming the original host only when url differs from requestUrl
            // and the scheme is HTTPS.
            if (!StringUtils.isEqual(url, requestUrl) && urlObj.isHttps()) {
                String host = UriUtils.getHost(requestUrl);
                if (!StringUtils.isEmpty(host)) {
                    builder.addHeader("Host", host);
                }
            }

            // header() replaces any User-Agent from requestHeaders, and customizeRequest runs last
            // so a subclass can still change any of it.
            builder.header("User-Agent", UserAgent.forAgent("4.10.0").toString());
            customizeRequest(builder);
        } catch (Exception e) {
            logError(TAG, " URL error :" + e.getMessage());
            // Every failure while filling the builder becomes NETWORK_ERROR, which requestOkHttp
            // rethrows so performRequest falls back.
            throw new ConnectionException(NetworkError.NETWORK_ERROR, "failed to create URLConnection: " + e.getMessage());
        }
        return builder.build();
    }

    /**
     * Opens and configures an HttpURLConnection for one fallback attempt without connecting; any
     * failure becomes a NETWORK_ERROR ConnectionException.
     */
    private HttpURLConnection openConnection(String url) throws ConnectionException {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // On unmetered networks the read timeout is shorter: 10000 ms instead of 30000 ms.
            conn.setReadTimeout(ConnectivityCompat.isUnmeteredNetwork() ? RETRY_TIMEOUT : READ_TIMEOUT);

            if (useGet) {
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Empty POST bodies get no Content-Length or Content-Type; contentType is null
                // unless setBody received a non-empty array.
                if (body.length > 0) {
                    conn.setRequestProperty("Content-Length", Integer.toString(body.length));
                    conn.setRequestProperty("Content-Type", contentType);
                }
            }

            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Set after requestHeaders, so it overrides any caller User-Agent; this path sends the
            // Dalvik agent while OkHttp sends forAgent.
            conn.setRequestProperty("User-Agent", UserAgent.dalvikUserAgent().toString());

            // For a backup URL over HTTPS, sends the original Host header and swaps in the
            // verifier and socket factory that check the certificate against parsedUrl's host.
            if (!StringUtils.isEqual(url, requestUrl)) {
                if (conn instanceof HttpsURLConnection) {
                    conn.setRequestProperty("Host", UriUtils.getHost(requestUrl));
                    ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
                    ((HttpsURLConnection) conn).setSSLSocketFactory(new HostnameSocketFactory(0));
                }
            }
        } catch (Exception e) {
            throw new ConnectionException(NetworkError.NETWORK_ERROR, "error creating HttpURLConnection: " + e.toString());
        }

        return conn;
    }

    /**
     * Empty hook called for each fallback attempt with a flag telling whether url is a backup.
     */
    private void applyConnectionOptions(URLConnection conn, boolean thirdParty) {}

    /**
     * Order matters. Consent and network checks throw before parameters change, and applyFlags
     * fills defaultParams before params refers to it. Transformation precedes URL encoding, so GET
     * carries transformed values, and signing precedes prepareBody, so a POST body includes the
     * signature.
     */
    private NetworkError performRequest(DelegatingOutputStream output) throws ConnectionException {
        checkCtaAccepted();
        checkNetwork();
        applyFlags();
        // params is the same object as defaultParams here, so removeParam below edits
        // defaultParams itself.
        params = defaultParams;
        if (parsedUrl == null) {
            return NetworkError.URL_ERROR;
        }
        requestUrl = parsedUrl.toString();

        // For POST the region travels in the URL as lo rather than in the body, so any lo
        // parameter is dropped from params first.
        if (!useGet) {
            params.removeParam("lo");
            String region = DeviceInfo.getAppRegion();
            requestUrl = UriUtils.appendQueryParam(requestUrl, "lo", region);
        }

        if (!AppFlags.disableApiEncrypt) {
            params = transformParams(params);
        }

        if (useGet) {
            requestUrl = UriUtils.appendParams(requestUrl, params.getParams());
        }

        requestUrl = rewriteUrl(requestUrl, params);
        // Only URLs whose path starts with /apm/ are signed.
        signIfApmPath();

        logDebug("connection url: " + requestUrl);

        if (!useGet) {
            prepareBody();
        }

        long startTime = System.currentTimeMillis();
        NetworkError error = null;
        Trace.beginSection("innerRequest: " + parsedUrl);
        // OkHttp is tried once on requestUrl; any failure there, including an over-size response,
        // raises ConnectionException and switches to the host list.
        try {
            error = requestOkHttp(output);
        } catch (ConnectionException e) {
            // fall back to HttpURLConnection over the host list
            try {
                // The failed OkHttp attempt may have written part of a response, so the output is
                // emptied before the fallback writes to it.
                output.reset();
            } catch (IOException ioe) {
                throw new ConnectionException(NetworkError.NETWORK_ERROR, ioe.toString());
            }
            error = requestWithFallback(output);
        }
        Trace.endSection();
        elapsedMillis = System.currentTimeMillis() - startTime;
        logDebug("request for " + elapsedMillis + "ms: " + requestUrl);
        return error;
    }

    private boolean isDebug() {
        return AppFlags.isStaging;
    }

    /**
     * Sets errorMessage on failure to "status code: N" when a status was received, to the error
     * name otherwise, or to the exception message when a ConnectionException was thrown; e.g. a
     * 503 gives SERVER_ERROR with "status code: 503".
     */
    protected NetworkError doRequest(DelegatingOutputStream output) {
        NetworkError error = null;
        Trace.beginSection("request");
        try {
            error = performRequest(output);
            if (error != NetworkError.OK) {
                if (statusCode != 0) {
                    errorMessage = "status code: " + statusCode;
                } else {
                    errorMessage = error.name();
                }
            }
        } catch (ConnectionException e) {
            errorMessage = e.getMessage();
            return e.mError;
        } finally {
            Trace.endSection();
        }

        return error;
    }

    /**
     * putIfAbsent keeps values the caller already set; common parameters are rebuilt on every
     * request but only fill missing keys.
     */
    private void applyFlags() {
        if (background) {
            defaultParams.putIfAbsent("background", Boolean.TRUE);
        }

        if (updatedThirdApp) {
            defaultParams.putIfAbsent("updatedThirdApp", Boolean.TRUE);
        }

        if (addCommonParams) {
            defaultParams.putAllIfAbsent(RequestParams.buildCommonParams());
        }
    }

    protected boolean isValidUrl(URL url) {
        if (url == null) {
            return false;
        }
        return StringUtils.isEqual(url.getProtocol(), HTTP_SCHEME) || StringUtils.isEqual(url.getProtocol(), HTTPS_SCHEME);
    }

    /**
     * Hook run last in buildRequest, after User-Agent, so a subclass can add or replace any
     * header; it affects only the OkHttp path.
     */
    protected void customizeRequest(Request.Builder builder) {
        return;
    }

    /**
     * Reuses an existing builder; otherwise asks OkHttpClientFactory for one.
     */
    private void ensureClient() {
        if (httpClient != null) {
            return;
        }
        httpClient = OkHttpClientFactory.createClientBuilder(new NetworkParam(1));
    }

    private void signIfApmPath() {
        Uri uri = Uri.parse(requestUrl);
        if (uri.getPath().startsWith("/apm/"))
            signRequest();
    }

    /**
     * For GET, requestUrl is passed both as the URL and as the signing input, and a null result
     * leaves it unsigned. For POST with a raw body (contentType equals the octet-stream default)
     * no URL is passed; otherwise the URL with params appended is, and non-null signed params
     * replace params.
     */
    private void signRequest() {
        Trace.beginSection("signatureWithParams");
        if (useGet) {
            String queryWithSign = MarketSignature.appendSignatureToUrl(requestUrl, requestUrl);
            if (queryWithSign != null) {
                requestUrl = queryWithSign;
            }
        } else {
            RequestParams paramsWithSign;
            String url = StringUtils.isEqual(contentType, DEFAULT_CONTENT_TYPE) ? null
                    : UriUtils.appendParams(requestUrl, params.getParams());
            paramsWithSign = MarketSignature.appendSignatureToParams(params, url);
            if (paramsWithSign != null) {
                params = paramsWithSign;
            }
        }
        Trace.endSection();
    }

    /**
     * Connects, writes the whole body if there is one, closes the output stream, then blocks in
     * getResponseCode until the status line arrives.
     */
    private int sendAndGetCode(HttpURLConnection conn) throws IOException {
        Trace.beginSection("connect");
        conn.connect();

        if (body != null && body.length > 0) {
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        Trace.endSection();

        return conn.getResponseCode();
    }

    /**
     * Closes the input stream and disconnects, swallowing every exception so the finally block in
     * the fallback loop cannot throw; getInputStream throws for error statuses, and that is
     * swallowed too.
     */
    private void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                IOUtils.closeQuietly(conn.getInputStream());
            } catch (Exception ignored) {
            }

            try {
                conn.disconnect();
            } catch (Exception exc) {
            }
        }
    }

    /**
     * Streams the body into os in reads of at most 1024 bytes through an 8192-byte (1024 << 3)
     * buffered stream. The size check runs after each write, so up to one read past the limit
     * reaches os before the IOException. With maxResponseSize 1000, a first read of 1024 bytes
     * writes all 1024 and then throws, and the caller resets the output.
     */
    private void copyResponse(URLConnection conn, OutputStream os) throws IOException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(conn.getInputStream(), 1024 << 3);
            int len = 0;
            long total = 0;
            byte[] buffer = new byte[16384];

            while ((len = bis.read(buffer, 0, 1024)) > 0) {
                os.write(buffer, 0, len);
                total += len;
                if (maxResponseSize > 0 && total > maxResponseSize) {
                    throw new IOException("response content exceeds size limit");
                }
            }
            os.flush();
        } finally {
            IOUtils.closeQuietly(bis);
        }
    }

    /**
     * Builds a new OkHttpClient from the shared builder on each call and executes synchronously;
     * the caller closes the returned response.
     */
    private okhttp3.Response executeCall(Request request) throws IOException {
        TraceUtils.beginSection("doConnect.write");
        try {
            OkHttpClient okClient= httpClient.build();
            return okClient.newCall(request).execute();
        } finally {
            TraceUtils.endSection();
        }
    }

    /**
     * Same chunked copy and size limit as copyResponse, reading from the OkHttp body; the response
     * is closed in finally whether copying succeeds or throws.
     */
    private void copyOkHttpResponse(okhttp3.Response response, OutputStream os) throws IOException {
        if (response.body() == null) {
            return;
        }
        TraceUtils.beginSection("transferData");
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(response.body().byteStream());
            int len = 0;
            long total = 0;
            byte[] buffer = new byte[16384];

            while ((len = bis.read(buffer, 0, 1024)) > 0) {
                os.write(buffer, 0, len);
                total += len;
                if (maxResponseSize > 0 && total > maxResponseSize) {
                    throw new IOException("response content exceeds size limit");
                }

            }
            os.flush();
        } finally {
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(response);
            TraceUtils.endSection();
        }
        return;
    }

    private String maskIps(String s) {
        if (s == null) {
            return "";
        }

        // mask ipv4
        s = s.replaceAll("\\d+\\.\\d+\\.\\d+\\.\\d+", "{encoded ipv4}");
        // mask ipv6
        s = s.replaceAll("([\\da-fA-F]{1,4}:){7}[\\da-fA-F]{1,4}", "{encoded ipv6}");
        return s;
    }

    /**
     * Throws NETWORK_ERROR before any request is built when no network is connected.
     */
    private void checkNetwork() throws ConnectionException {
        if (!ConnectivityCompat.isNetworkConnected()) {
            throw new ConnectionException(NetworkError.NETWORK_ERROR, "no network connected");
        }
    }

    /**
     * Foreground requests get RETRY_TIMEOUT (10000 ms) measured from the start of the host loop,
     * checked before each attempt: with startTime 0, an attempt at 10001 ms throws while one at
     * 10000 ms still runs. Requests marked background by applyFlags have no limit.
     */
    private void checkRetryTimeout(long startTime) throws ConnectionException {
        // 10s timeout
        // no timeout for background tasks
        if (!StringUtils.isTrue(defaultParams.getValue("background"))
                && SystemClock.elapsedRealtime() - startTime > RETRY_TIMEOUT) {
            throw new ConnectionException(NetworkError.NETWORK_ERROR, "forground retry timeout");
        }
    }

    /**
     * Throws CLIENT_ERROR when PermissionHelper.isAgreed() is false, so nothing is sent before
     * consent.
     */
    private void checkCtaAccepted() throws ConnectionException {
        if (!PermissionHelper.isAgreed()) {
            throw new ConnectionException(NetworkError.CLIENT_ERROR, "Connection aborted by user for CTA");
        }
    }

    /**
     * Hook run after GET parameters are appended and before signing; a subclass may return a
     * different URL or throw ConnectionException to abort.
     */
    protected String rewriteUrl(String url, RequestParams params) throws ConnectionException {
        return url;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Primary URL first, then HostManager's backups. Backups are skipped when the debug setting is
     * enabled, and a lookup failure is logged, leaving only the primary. With primaryOnly and two
     * backups, only the two backups are tried.
     */
    private List buildHostList(String requestUrl) {
        List host_list = CollectionUtils.newArrayListOf(new String[0]);
        try {
            if (!AppFlags.isDebugSettingEnabled()) {
                host_list.addAll(HostManager.getInstance().resolveBackupUrls(requestUrl));
            }
        } catch (Exception exc) {
            LogUtils.errorWithThrowable(TAG, exc.getMessage(), exc);
        }

        if (!primaryOnly || host_list.isEmpty()) {
            host_list.add(0, requestUrl);
        }
        return host_list;
    }

    /**
     * Stores cb and runs requestString on the shared executor; the callback runs on that executor
     * thread and receives getResponseBody(), which holds whatever the last successful request
     * stored.
     */
    public void requestAsync(ResultCallback<Response> cb) {
        callback = cb;

        executor.execute(new Runnable() {
            public void run() {
                NetworkError e = requestString();
                String s = getResponseBody();
                Response response = new Response(e, s);

                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }

    /**
     * Writes the response into file and deletes the file on any non-OK result; a null file throws
     * IllegalArgumentException and a file that cannot be opened rethrows FileNotFoundException.
     */
    public NetworkError downloadToFile(File file) throws FileNotFoundException {
        if (file == null) {
            throw new IllegalArgumentException();
        }
        DelegatingOutputStream output;
        try {
            output = new FileOutput(file);
        } catch (FileNotFoundException exc) {
            LogUtils.errorMessage(TAG, "File not found: " + exc);
            throw exc;
        }

        NetworkError error = doRequest(output);

        try {
            output.close();

            if (error != NetworkError.OK) {
                LogUtils.errorMessage(TAG, "Connection failed : " + error);
                file.delete();
            }
        } catch (IOException e) {

        }

        return error;
    }

    /**
     * Parses responseBody only on OK; invalid JSON turns the result into RESULT_ERROR with the
     * parser message in errorMessage.
     */
    public NetworkError requestJson() {
        NetworkError error = requestString();
        try {
            if (error == NetworkError.OK) {
                json = new JSONObject(responseBody);
            }
        } catch (JSONException e) {
            LogUtils.errorMessage(TAG, "request JSON error: " + e);
            errorMessage = e.toString();
            error = NetworkError.RESULT_ERROR;
        }

        return error;
    }

    /**
     * Collects the response in memory and stores it in responseBody only on OK;
     * ByteArrayOutputStream.toString() decodes with the platform default charset.
     */
    public NetworkError requestString() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        NetworkError error = doRequest(new ByteArrayOutput(baos));
        if (error == NetworkError.OK) {
            responseBody = baos.toString();
            if (isDebug()) {
                LogUtils.debug(TAG, "Connection result: " + responseBody);
            }
        } else {
            LogUtils.errorMessage(TAG, "Connection failed : " + error);
        }

        try {
            baos.close();
        } catch (IOException e) {

        }

        return error;
    }

    /**
     * Tries each URL from buildHostList with HttpURLConnection. A received status ends the loop
     * and is returned even when it is not OK; only exceptions move on to the next URL, after
     * recording the host failure and resetting output. The last URL's exception is rethrown as
     * NETWORK_ERROR.
     */
    private NetworkError requestWithFallback(DelegatingOutputStream output) throws ConnectionException {
        List requests = buildHostList(requestUrl);
        long startTime = SystemClock.elapsedRealtime();
        Iterator iterator = requests.iterator();
        boolean shouldRetry = false;
        HttpURLConnection conn;
        NetworkError error = null;

        while (iterator.hasNext()) {
            String url = (String) iterator.next();

            // Pauses 2000 ms before the next URL unless the previous failure was an
            // UnknownHostException.
            if (shouldRetry) {
                ThreadUtils2.sleep(2000L);
            }

            checkRetryTimeout(startTime);

            boolean thirdParty;
            if (url.equals(requestUrl)) {
                thirdParty = false;
            } else {
                thirdParty = true;
                LogUtils.warning(TAG, "hosted connection url: " + url);
            }

            String host = "";
            conn = null;

            try {
                conn = openConnection(url);
                // host is read before connecting so the catch block can record the failure against
                // it; it stays empty if openConnection threw.
                host = conn.getURL().getHost();
                beforeConnect(conn);
                applyConnectionOptions(conn, thirdParty);
                statusCode = sendAndGetCode(conn);
                responseHeaders = conn.getHeaderFields();
                error = statusToError(statusCode);
                // With stopRetry set, the status is returned at once and the body is never copied.
                if (stopRetry) {
                    return error;
                }
                if (error == NetworkError.OK) {
                    if (!stopRetry) {
                        copyResponse(conn, output);
                    }
                }
            } catch (Exception e) {
                LogUtils.errorMessage(TAG, "Connection Exception for " + host + " : " + e);
                HostManager.getInstance().recordBackupFailure(host);
                shouldRetry = shouldRetry(e);
                if (!iterator.hasNext()) {
                    throw new ConnectionException(NetworkError.NETWORK_ERROR, e.toString());
                }
                try {
                    output.reset();
                } catch (IOException ioe) {
                    throw new ConnectionException(NetworkError.NETWORK_ERROR, ioe.toString());
                }
                continue;
            } finally {
                disconnectQuietly(conn);
            }

            return error;
        }
        return NetworkError.NETWORK_ERROR;
    }

    /**
     * Single OkHttp attempt on requestUrl. Non-OK statuses are returned normally and the response
     * is closed unread. Any exception, including an over-size body, is recorded against the
     * request host and rethrown as NETWORK_ERROR so performRequest falls back.
     */
    private NetworkError requestOkHttp(OutputStream output) throws ConnectionException {
        Request request;
        NetworkError error;
        String requestStr = "";
        okhttp3.Response result = null;
        boolean isCallSuccess = false;
        long connectionStartTime = System.currentTimeMillis();
        error = NetworkError.OK;
        try {
            request = buildRequest(requestUrl);
            requestStr = request.url().host();
            long connectionFinishTime = SystemClock.elapsedRealtime();
            result = executeCall(request);
            statusCode = result.code();

            if (result.headers() != null) {
                responseHeaders = result.headers().toMultimap();
            }

            error = statusToError(statusCode);
            if (error == NetworkError.OK) {
                copyOkHttpResponse(result, output);
            } else {
                IOUtils.closeQuietly(result);
            }
            isCallSuccess = true;
        } catch (Exception e) {
            logError(TAG, "Connection Exception for " + requestStr + " : " + e.getMessage());
            HostManager.getInstance().recordBackupFailure(requestStr);
            throw new ConnectionException(NetworkError.NETWORK_ERROR, e.toString());
        } finally {
            LogUtils.info(TAG, "isCallSuccess = " + isCallSuccess);
        }

        return error;
    }

    /**
     * Only 200 counts as OK; 3xx is REDIRECT and 401 is AUTH_ERROR. Everything else, including 204
     * and other 4xx codes such as 404, becomes SERVER_ERROR.
     */
    private NetworkError statusToError(int responseCode) {
        if (responseCode == 200)
            return NetworkError.OK;

        if (isRedirect(responseCode)) {
            LogUtils.debug(TAG, "Redirect : " + responseCode);
            return NetworkError.REDIRECT;
        }

        if (responseCode == 401) {
            LogUtils.errorMessage(TAG, "Network Error : " + responseCode);
            return NetworkError.AUTH_ERROR;
        }

        LogUtils.errorMessage(TAG, "Network Error : " + responseCode);
        return NetworkError.SERVER_ERROR;
    }

    /**
     * True for 300 through 399 inclusive.
     */
    public static boolean isRedirect(int responseCode) {
        return responseCode >= 300 && responseCode < 400;
    }

    /**
     * Masks IP addresses before writing to both logcat and the local log.
     */
    private void logError(String tag, String message) {
        message = maskIps(message);
        LogUtils.errorMessage(tag, message);
        LogUtils.LocalLog.write(tag, message, null, 0);
    }

    private void logDebug(String message) {
        if (isDebug()) {
            LogUtils.debug(TAG, message);
        }
    }

    /**
     * Decides only whether to pause before the next URL, since the loop moves on either way; a
     * host that cannot be resolved skips the pause.
     */
    private boolean shouldRetry(Exception exc) {
        return !(exc instanceof UnknownHostException);
    }


    /**
     * Copies all entries into extraParams; a null map is ignored.
     */
    public void addParams(Map params) {
        if (params == null) {
            return;
        }
        extraParams.putAll(params);
    }

    public void addParam(String key, String value) {
        extraParams.put(key, value);
    }

    /**
     * A non-empty body sets the content type to application/octet-stream, which openConnection
     * sends and signRequest uses to sign without the URL; null or empty clears it, and prepareBody
     * then encodes params instead.
     */
    public void setBody(byte[] body) {
        if (body != null && body.length > 0) {
            contentType = DEFAULT_CONTENT_TYPE;
        } else {
            contentType = null;
        }
        this.body = body;
    }

    /**
     * Returns the live defaultParams, so changes to it affect the next request.
     */
    public RequestParams getParams() {
        return defaultParams;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * putAllIfAbsent keeps keys already present: an existing "a"=1 is not replaced by an incoming
     * "a"=2.
     */
    public void setParams(RequestParams params) {
        if (params != null) {
            defaultParams.putAllIfAbsent(params.getParams());
        }
    }

    public String getUrl() {
        return originalUrl;
    }

    /**
     * Hook applied unless AppFlags.disableApiEncrypt is set; the default returns params unchanged.
     */
    protected RequestParams transformParams(RequestParams params) {
        return params;
    }

    /**
     * Base for request outputs: forwards every write to out and adds reset, which the request code
     * calls to discard a failed attempt's partial data before the next attempt.
     */
    private abstract class DelegatingOutputStream extends OutputStream {
        protected OutputStream out = null;

        public DelegatingOutputStream(OutputStream stream) {
            if (stream == null) {
                throw new IllegalArgumentException("outputstream is null");
            }
            out = stream;
        }

        public abstract void reset() throws IOException;

        public void close() throws IOException {
            out.close();
        }

        public void flush() throws IOException {
            out.flush();
        }

        public void write(byte[] b) throws IOException {
            out.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        public void write(int b) throws IOException {
            out.write(b);
        }
    }
}
