/*
 * Declares an abstract class with no fields or methods of its own.
 */
package com.xiaomi.market.data;

public abstract class AutoUpdateSupport {
}
