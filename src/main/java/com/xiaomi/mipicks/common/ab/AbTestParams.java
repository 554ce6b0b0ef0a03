/*
 * Abstract base for A/B test parameter types, declaring no members itself.
 */
package com.xiaomi.mipicks.common.ab;

public abstract class AbTestParams {
}
