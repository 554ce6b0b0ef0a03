package com.xiaomi.market.util;

/**
 * The name part of the code uses for SettingsUtils (auto-update mode, metered confirmation,
 * update notification and staging settings).
 */
public abstract class MeteredUpdateState extends SettingsUtils {
}
