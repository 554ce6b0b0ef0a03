/*
 * Abstract class with no members, so it cannot be instantiated directly.
 */
package com.xiaomi.mipicks.platform.net;

public abstract class NetworkHelper {
}
