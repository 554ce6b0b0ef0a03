/*
 * An abstract class declared with no members, so it holds no state or behavior.
 */
package com.xiaomi.market.util;

public abstract class StorageUtils {

}
