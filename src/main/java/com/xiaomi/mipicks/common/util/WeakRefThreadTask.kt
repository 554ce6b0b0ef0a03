/*
 * Abstract ThreadUtils.ThreadTask with result type R and an extra type parameter T.
 */
package com.xiaomi.mipicks.common.util

import com.xiaomi.mipicks.platform.util.ThreadUtils

abstract class WeakRefThreadTask<T, R> : ThreadUtils.ThreadTask<R>() {

}
