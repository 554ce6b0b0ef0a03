/*
 * Checked exception carrying a public numeric errorCode, which toString reports in place of a
 * message.
 */
package com.xiaomi.mipicks.common.security.devicecredential;

public class SecurityDeviceCredentialManager$OperationFailedException extends Exception {
    public int errorCode;

    @Override
    public String toString() {
        return "OperationFailedException{" +
                "errorCode=" + errorCode +
                '}';
    }
}
