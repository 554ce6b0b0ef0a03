/*
 * Subclass of BaseSystemInfoMonitor that keeps its region notification unchanged by delegating to
 * super.
 */
package com.xiaomi.mipicks.common.receiver;

public class SystemInfoMonitor extends BaseSystemInfoMonitor {

    @Override
    protected void notifyRegionChanged(String region) {
        super.notifyRegionChanged(region);
    }

}
