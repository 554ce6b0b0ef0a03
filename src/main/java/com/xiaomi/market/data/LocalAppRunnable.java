/*
 * An empty abstract Runnable, visible only within this package.
 */
package com.xiaomi.market.data;

abstract class LocalAppRunnable implements Runnable {}
