/*
 * Per-task thread count read through FirebaseConfig, with a default of 3 and a floor of 1.
 */
package com.xiaomi.downloader.service

import com.xiaomi.market.model.FirebaseConfig

abstract class DownloadConfig {

  companion object {
    val taskThreadCount = (FirebaseConfig.getPrimitiveValue("taskThreadNum", 3) as Int).coerceAtLeast(1)
  }
}
