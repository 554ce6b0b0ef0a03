/*
 * An exception type with no message, cause or fields of its own, so only its type tells it apart.
 */
package com.xiaomi.mipicks.platform.exception

class PackageNotFountException : Exception()
