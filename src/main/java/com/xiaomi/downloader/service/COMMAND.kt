/*
 * Numeric codes for single and batch start, pause, resume and delete commands.
 */
package com.xiaomi.downloader.service

enum class COMMAND(val value: Int) {
  START(0),
  PAUSE(1),
  RESUME(2),
  DELETE(3),
  BATCH_PAUSE(4),
  BATCH_RESUME(5),
  BATCH_DELETE(6),
}
