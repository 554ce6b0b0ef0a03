/*
 * Abstract holder of one static reset method that takes no arguments.
 */
package com.xiaomi.downloader.service;

public abstract class ServiceUtils {
    public static void reset() {
    }
}
