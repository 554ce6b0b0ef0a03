/*
 * Empty open base class with no members of its own.
 */
package com.xiaomi.market.model

open class PrepareInfo {
}
