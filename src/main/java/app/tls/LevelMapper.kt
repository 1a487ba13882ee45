/*
 * Maps java.util.logging levels to android.util.Log priorities: anything above INFO, such as
 * WARNING at 900, gives WARN, INFO gives INFO, and anything lower, such as FINE at 500, gives
 * DEBUG.
 */
package app.tls

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

object LevelMapper {

    fun toAndroidPriority(record: LogRecord): Int {

        return mapJulLevel(record)
    }

    private fun mapJulLevel(record: LogRecord): Int {
        return when {
            record.level.intValue() > Level.INFO.intValue() -> Log.WARN
            record.level.intValue() == Level.INFO.intValue() -> Log.INFO
            else -> Log.DEBUG
        }
    }
}
