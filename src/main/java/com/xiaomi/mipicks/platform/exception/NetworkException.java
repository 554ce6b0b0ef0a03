/*
 * Checked exception type that holds an integer error code field.
 */
package com.xiaomi.mipicks.platform.exception;

public class NetworkException extends Exception {
    private int mErrorCode;
}
