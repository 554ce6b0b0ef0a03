/*
 * Lazily created, process-wide holder for a session id and token pair. setSession replaces both
 * together, and both getters return null until it has been called.
 */
package com.xiaomi.market.util;

public class SessionHolder {
    private static SessionHolder instance = null;
    private String sessionId;
    private String sessionToken;

    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSession(String id, String token) {
        sessionId = id;
        sessionToken = token;
    }
}
