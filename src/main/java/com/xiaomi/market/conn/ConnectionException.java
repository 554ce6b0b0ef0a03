/*
 * Carries a Connection.NetworkError with a message; doRequest catches it and returns mError as the
 * request's result.
 */
package com.xiaomi.market.conn;

public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1L;
    protected Connection.NetworkError mError;

    public ConnectionException(Connection.NetworkError error) {
        this(error, "");
    }

    public ConnectionException(Connection.NetworkError theError, String detailMessage) {
        super(detailMessage);
        mError = theError;
    }
}
