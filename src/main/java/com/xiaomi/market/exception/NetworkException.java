/*
 * Checked exception carrying an integer error code alongside its message, read back through
 * getErrorCode.
 */
package com.xiaomi.market.exception;

public class NetworkException extends Exception {
    private int mErrorCode;

    public NetworkException(String msg, int errorCode) {
        super(msg);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
