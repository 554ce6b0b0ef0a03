/*
 * Empty abstract base class with no members, so subclasses inherit nothing from it.
 */
package com.xiaomi.mipicks.common.util;

public abstract class BaseUtils {
}
