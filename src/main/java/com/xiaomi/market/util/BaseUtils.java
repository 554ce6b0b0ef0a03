/*
 * Declares an empty abstract class with no members.
 */
package com.xiaomi.market.util;

public abstract class BaseUtils {
}
