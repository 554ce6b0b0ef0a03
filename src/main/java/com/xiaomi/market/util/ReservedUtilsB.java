/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.xiaomi.market.util;

public abstract class ReservedUtilsB {
}
