/*
 * Translates integer status values into negative install and download error codes and flags which
 * statuses count as valid.
 */
package com.xiaomi.market.util;

public abstract class ErrorCodeMapper {
    /**
     * Every status not listed, including negative ones, counts as valid; for example 3 is invalid
     * and 4 is valid.
     */
    public static boolean isValidStatus(int status) {
        switch (status) {
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 20:
            case 21:
            case 32:
            case 33:
                return false;
        }
        return true;
    }

    /**
     * Statuses not listed fall back to -2, so 3 and 8 both give -2.
     */
    public static int toInstallErrorCode(int status) {
        switch (status) {
            case 0:
            case 1:
            case 2:
                return -1;
            case 4:
                return -3;
            case 5:
            case 6:
            case 7:
                return -4;
            default:
                return -2;
        }
    }

    /**
     * Unlike the install mapping, unlisted statuses such as 8 give 0 rather than -2.
     */
    public static int toDownloadErrorCode(int status) {
        switch (status) {
            case 2:
                return -1;
            case 3:
                return -2;
            case 4:
                return -3;
            case 5:
            case 6:
            case 7:
                return -4;
            case 0:
            case 1:
                return -5;
        }
        return 0;
    }
}
