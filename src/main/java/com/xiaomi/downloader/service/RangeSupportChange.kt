/*
 * Records how range support changed: unchanged, lost or gained.
 */
package com.xiaomi.downloader.service

enum class RangeSupportChange{
    UNCHANGED,
    TO_NOT_SUPPORT,
    TO_SUPPORT
}
