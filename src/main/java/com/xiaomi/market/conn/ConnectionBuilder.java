/*
 * Collects per-request options through chained setters and copies them onto a newly constructed
 * Connection, SignedConnection or RsaConnection at build time. The static factories either hand
 * back the builder for more configuration or build at once with the defaults. The silent variants
 * start with retryOnFailure, useCache and logEnabled switched off. Options are copied as plain
 * values when a build method runs, so setters called afterwards do not change connections that
 * were already built.
 */
package com.xiaomi.market.conn;

import com.xiaomi.market.util.UriUtils;

public class ConnectionBuilder {

    private boolean retryOnFailure = true;

    private boolean followRedirects = true;

    private boolean useCache = true;

    private boolean verbose = false;

    private boolean logEnabled = true;

    private int retryCount = -1;

    private int priority = -1;

    private String userAgent;

    boolean forceSecure;

    private boolean ignoreErrors;

    private boolean validateCert = true;

    private boolean useProxy;
    private boolean skipAuth;
    private String url;
    private long timeoutMillis = -1;

    /**
     * Private, so instances come only from the static factories; the URL is stored as given.
     */
    private ConnectionBuilder(String url) {
        this.url = url;
    }

    /**
     * Joins both parts with UriUtils.joinPath, so the second argument of the charset-named
     * factories ends up inside the URL.
     */
    private ConnectionBuilder(String baseUrl, String path) {
        this(UriUtils.joinPath(baseUrl, path));
    }

    /**
     * Each builder flag lands on a connection field with a different name: retryOnFailure to
     * addCommonParams, followRedirects to retryOnFailure, useCache to hasCookie, skipAuth to
     * primaryOnly, validateCert to useGet, useProxy to background, ignoreErrors to
     * updatedThirdApp, logEnabled to hasBody, forceSecure to unusedFlag.
     */
    private Connection applyOptions(Connection connection) {
        connection.addCommonParams = retryOnFailure;
        connection.retryOnFailure = followRedirects;
        connection.hasCookie = useCache;
        connection.primaryOnly = skipAuth;
        connection.useGet = validateCert;
        connection.background = useProxy;
        connection.updatedThirdApp = ignoreErrors;
        connection.hasBody = logEnabled;
        connection.unusedFlag = forceSecure;
        // Returns the same instance it was given, so build can return the call directly.
        return connection;
    }

    public static ConnectionBuilder createConnection(String baseUrl) {
        return new ConnectionBuilder(baseUrl);
    }

    public static ConnectionBuilder createConnectionWithCharset(String baseUrl, String charset) {
        return new ConnectionBuilder(baseUrl, charset);
    }

    public static Connection createDefault(String baseUrl) {
        return createConnection(baseUrl).build();
    }

    public static SignedConnection createSigned(String baseUrl) {
        return createConnection(baseUrl).buildSigned();
    }

    /**
     * Through applyOptions, the three flags switched off here leave addCommonParams, hasCookie and
     * hasBody false on the built connection.
     */
    public static ConnectionBuilder createSilent(String baseUrl) {
        return new ConnectionBuilder(baseUrl)
                .setRetryOnFailure(false)
                .setUseCache(false)
                .setLogEnabled(false);
    }

    public static ConnectionBuilder createSilentWithCharset(String baseUrl, String charset) {
        return new ConnectionBuilder(baseUrl, charset)
                .setRetryOnFailure(false)
                .setUseCache(false)
                .setLogEnabled(false);
    }

    public Connection build() {
        return applyOptions(new Connection(url));
    }

    public SignedConnection buildSigned() {
        // SignedConnection reads the account type in its constructor, so the signing mode is fixed
        // when this runs.
        SignedConnection connection = new SignedConnection(url);
        applyOptions(connection);
        return connection;
    }

    public RsaConnection buildRsa() {
        RsaConnection connection = new RsaConnection(url);
        applyOptions(connection);
        return connection;
    }

    public ConnectionBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * The flag is stored in useProxy, which applyOptions copies into the connection's background
     * field.
     */
    public ConnectionBuilder setUseProxy(boolean enableChecking) {
        this.useProxy = enableChecking;
        return this;
    }

    public ConnectionBuilder setRetryOnFailure(boolean retry) {
        this.retryOnFailure = retry;
        return this;
    }

    /**
     * The flag is stored in skipAuth and copied into primaryOnly.
     */
    public ConnectionBuilder setSkipAuth(boolean useSysProxy) {
        this.skipAuth = useSysProxy;
        return this;
    }

    public ConnectionBuilder setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public ConnectionBuilder setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public ConnectionBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public ConnectionBuilder setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public ConnectionBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public ConnectionBuilder setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
        return this;
    }

    /**
     * Defaults to true and becomes useGet, which SignedConnection reads to sign as GET or as POST.
     */
    public ConnectionBuilder setValidateCert(boolean validateCert) {
        this.validateCert = validateCert;
        return this;
    }

    public ConnectionBuilder setForceSecure(boolean forceSecure) {
        this.forceSecure = forceSecure;
        return this;
    }
}
