/*
 * Empty abstract base with no members, so subclasses gain no behaviour from it.
 */
package com.xiaomi.mipicks.common.util;

public abstract class EmptyHelperBase {
}
