/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.xiaomi.mipicks.customappbarlayout;

public abstract class AppBarBehaviorBase {
}
