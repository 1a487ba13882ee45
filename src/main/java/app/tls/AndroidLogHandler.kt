package app.tls

import K8.e_2
import java.util.logging.Handler
import java.util.logging.LogRecord

internal object AndroidLogHandler : Handler() {
  /**
   * Nothing is buffered, so close and flush do nothing.
   */
  override fun close() {
  }

  override fun flush() {
  }

  /**
   * Forwards the raw message; message parameters are not formatted.
   */
  override fun publish(record: LogRecord) {
    val loggerName = record.loggerName
    val level = LevelMapper.toAndroidPriority(record)
    val message = record.message

    e_2.a.a(loggerName, level, message, record.thrown)
  }
}
