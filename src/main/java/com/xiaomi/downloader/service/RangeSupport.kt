/*
 * Three-state range support flag: unknown, not supported or supported.
 */
package com.xiaomi.downloader.service

enum class RangeSupport {
    UNKNOWN, NOT_SUPPORT, SUPPORT;
}
