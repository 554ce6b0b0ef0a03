/*
 * Carries a failure's result type, error code, message and optional network accessibility.
 */
package app.bundle

import com.xiaomi.mipicks.platform.net.NetworkAccessibility

data class FailInfo(val resultType: Int,
                    val errorCode: Int,
                    val errorMessage: String?,
                    val accessibility: NetworkAccessibility? = null)
