package com.xiaomi.market.util;

/**
 * The name part of the code uses for DeviceInfo (device, region, carrier and version facts).
 */
public abstract class AutoUpdateSupport extends DeviceInfo {
}
