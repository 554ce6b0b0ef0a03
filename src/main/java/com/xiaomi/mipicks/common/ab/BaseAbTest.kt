/*
 * Serializable base class for experiment result types, with an optional main key.
 */
package com.xiaomi.mipicks.common.ab

import java.io.Serializable

abstract class BaseAbTest(
    // 实验的主key
    private val mainTestKey: String? = null
): Serializable
