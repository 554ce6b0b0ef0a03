/*
 * Declares an abstract utility class that has no members.
 */
package com.xiaomi.market.util;

public abstract class PlaceholderUtils {
}
