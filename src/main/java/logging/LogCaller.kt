/*
 * Default methods send log lines to AppLogger tagged with getLogCallerName, except logTagged,
 * which takes its tag explicitly.
 */
package logging

import com.dorriren.preggie.data.AppLogger

/**
 * A class that writes log lines under its own caller name.
 */
interface LogCaller {
    fun getLogCallerName(): String

    fun logTagged(tag: String, message: String) = AppLogger.logTagged(tag, message)

    fun logError(message: String) = AppLogger.logError(getLogCallerName(), message)

    fun logMessage(message: String) = AppLogger.logDebugWithTag(getLogCallerName(), message)
}
