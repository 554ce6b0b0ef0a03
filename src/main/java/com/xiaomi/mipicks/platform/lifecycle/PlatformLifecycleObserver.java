/*
 * Marker interface with no methods for implementers to provide.
 */
package com.xiaomi.mipicks.platform.lifecycle;

public interface PlatformLifecycleObserver {
}
