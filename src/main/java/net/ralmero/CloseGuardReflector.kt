/*
 * Lets a resource be marked open with Android's CloseGuard and later warned about if it was never
 * closed. create looks the methods up once. open returns a guard instance that the caller keeps
 * and later passes to warnIfOpen.
 */
package net.ralmero

import java.lang.reflect.Method

/**
 * Indirectly invokes `dalvik.system.CloseGuard` through reflection.
 */
class CloseGuardReflector(
  private val getMethod: Method?,
  private val openMethod: Method?,
  private val warnIfOpenMethod: Method?
) {

  fun open(closer: String): Any? {
    // Without a successful lookup, every call returns null and does nothing.
    val getMethod = getMethod ?: return null

    try {
      val closeGuardInstance = getMethod.invoke(null)
      openMethod!!.invoke(closeGuardInstance, closer)
      return closeGuardInstance
    } catch (ignored: Exception) {
    }

    return null
  }

  fun warnIfOpen(closeGuardInstance: Any?): Boolean {
    if (closeGuardInstance != null) {
      try {
        // Returns true only when the warning call completed without throwing. A null instance, as
        // returned by a failed open, gives false.
        warnIfOpenMethod!!.invoke(closeGuardInstance)
        return true
      } catch (ignored: Exception) {
      }
    }

    return false
  }

  companion object {
    fun create(): CloseGuardReflector {
      var getMethod: Method? = null
      var openMethod: Method? = null
      var warnIfOpenMethod: Method? = null

      try {
        val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
        getMethod = closeGuardClass.getMethod("get")
        openMethod = closeGuardClass.getMethod("open", String::class.java)
        warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
      } catch (ignored: Exception) {
        getMethod = null
        openMethod = null
        warnIfOpenMethod = null
      }

      return CloseGuardReflector(getMethod, openMethod, warnIfOpenMethod)
    }
  }
}
