/*
 * Forwards java.util.logging records to OkHttp's internal AndroidLog with a priority from
 * LevelMapper; the file-level suppressions allow that internal access, and close and flush do
 * nothing because nothing is buffered.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.tls

import okhttp3.internal.platform.android.AndroidLog
import java.util.logging.Handler
import java.util.logging.LogRecord

internal object AndroidLogHandler : Handler() {
  override fun close() {
  }

  override fun flush() {
  }

  override fun publish(record: LogRecord) {
    val loggerName = record.loggerName
    val level = LevelMapper.toAndroidPriority(record)
    val message = record.message

    AndroidLog.androidLog(loggerName, level, message, record.thrown)
  }
}
