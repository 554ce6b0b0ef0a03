/*
 * Forwards each java.util.logging record to LogcatSink, with its level mapped by LevelMapper;
 * close and flush do nothing.
 */
package net.ralmero

import java.util.logging.Handler
import java.util.logging.LogRecord

object JulLogHandler : Handler() {
    override fun close() {
    }

    override fun flush() {
    }

    override fun publish(record: LogRecord) {
        LogcatSink.log(
            loggerName = record.loggerName,
            level = LevelMapper.toLogcatLevel(record),
            message = record.message,
            throwable = record.thrown,
        )
    }
}
