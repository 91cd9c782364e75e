/*
 * Funnels every logging overload into log(tag, level, message, throwable), which prints to logcat
 * and also appends a timestamped line to one static in-memory deque shared by all threads. The
 * deque is capped at MAX_LINES and drops its oldest line first. It is locked on itself both when
 * log appends and when writeLines takes a snapshot for export. Tags come from an explicit string
 * or, through tagOf, from the calling object's simple class name, and the top-level extension
 * functions let any object log through the same path.
 */
package com.dorriren.preggie.data

import android.content.Context
import android.util.Log
import java.io.File
import java.util.ArrayDeque

/**
 * App-wide logging: writes to logcat and keeps the latest lines in memory so they can be exported
 * to a file.
 */
class AppLogger {

    companion object {
        private const val DEFAULT_TAG = "Preggie"
        private const val MAX_LINES = 2000

        /**
         * Guarded by its own monitor; only log and writeLines touch it.
         */
        private val lines = ArrayDeque<String>()

        /**
         * A String caller is used as the tag itself, so logDebug("Net", msg) tags the line Net
         * rather than String; an anonymous class has an empty simple name and falls back to
         * DEFAULT_TAG.
         */
        private fun tagOf(caller: Any?): String {
            return when (caller) {
                null -> DEFAULT_TAG
                is String -> caller
                else -> caller.javaClass.simpleName.ifEmpty { DEFAULT_TAG }
            }
        }

        @JvmStatic
        fun log(tag: String?, level: Int, message: String?, throwable: Throwable?) {
            // A null tag becomes DEFAULT_TAG and a null message becomes an empty string instead of
            // failing.
            val safeTag = tag ?: DEFAULT_TAG
            val text = message.orEmpty()
            if (throwable != null) {
                // The stack trace goes to logcat only; the kept line holds just the time in
                // milliseconds, the tag and the message, without level or throwable.
                Log.println(level, safeTag, text + '\n' + Log.getStackTraceString(throwable))
            } else {
                Log.println(level, safeTag, text)
            }
            synchronized(lines) {
                lines.addLast("${System.currentTimeMillis()} $safeTag: $text")
                // Keeps the newest MAX_LINES: the 2001st line pushes out the first one, so an
                // export covers the most recent lines.
                while (lines.size > MAX_LINES) {
                    lines.removeFirst()
                }
            }
        }

        @JvmStatic
        fun log(caller: Any?, throwable: Throwable?, level: Int, message: String?) {
            log(tagOf(caller), level, message, throwable)
        }

        @JvmStatic
        fun logAtLevel(caller: Any?, throwable: Throwable?, level: Int, message: String?) {
            log(tagOf(caller), level, message, throwable)
        }

        @JvmStatic
        fun log(message: String?) {
            log(DEFAULT_TAG, Log.DEBUG, message, null)
        }

        @JvmStatic
        fun log(tag: String?, message: String?) {
            log(tag, Log.DEBUG, message, null)
        }

        @JvmStatic
        fun log(tag: String?, level: Int, message: String?) {
            log(tag, level, message, null)
        }

        @JvmStatic
        fun logDebug(message: String?) {
            log(DEFAULT_TAG, Log.DEBUG, message, null)
        }

        @JvmStatic
        fun logDebug(caller: Any?, message: String?) {
            log(tagOf(caller), Log.DEBUG, message, null)
        }

        @JvmStatic
        fun logFrom(caller: Any?, message: String?) {
            log(tagOf(caller), Log.DEBUG, message, null)
        }

        @JvmStatic
        fun logError(caller: Any?, message: String?) {
            log(tagOf(caller), Log.ERROR, message, null)
        }

        @JvmStatic
        fun logDebugWithTag(tag: String?, message: String?) {
            log(tag, Log.DEBUG, message, null)
        }

        @JvmStatic
        fun logDebugTag(tag: String?, message: String?) {
            log(tag, Log.DEBUG, message, null)
        }

        @JvmStatic
        fun logTagged(tag: String?, message: String?) {
            log(tag, Log.DEBUG, message, null)
        }

        @JvmStatic
        fun logInfoWithTag(tag: String?, message: String?) {
            log(tag, Log.INFO, message, null)
        }

        @JvmStatic
        fun i(tag: String?, message: String?) {
            log(tag, Log.INFO, message, null)
        }

        @JvmStatic
        fun logInfo(message: String?) {
            log(DEFAULT_TAG, Log.INFO, message, null)
        }

        @JvmStatic
        fun logMessage(message: String?) {
            log(DEFAULT_TAG, Log.INFO, message, null)
        }

        /**
         * Writes the kept lines to logs/app_log.txt in the app's files directory.
         */
        @JvmStatic
        fun exportLog(context: Context): File = writeLines(context, "app_log.txt")

        @JvmStatic
        fun exportTestLog(context: Context): File = writeLines(context, "test_log.txt")

        private fun writeLines(context: Context, name: String): File {
            val dir = File(context.filesDir, "logs")
            dir.mkdirs()
            val file = File(dir, name)
            // The copy is taken under the lock, so logging can go on while the file is written
            // outside it.
            val copy = synchronized(lines) { ArrayList(lines) }
            // Overwrites any earlier export of the same name; lines are joined with newlines, with
            // no trailing one, and written as UTF-8.
            file.writeText(copy.joinToString("\n"))
            return file
        }
    }
}

/**
 * The receiver object becomes the tag through tagOf.
 */
fun Any.logDebug(message: String?) {
    AppLogger.logDebug(this, message)
}

/**
 * The receiver is ignored; only the given tag is used.
 */
fun Any.logDebugWithTag(tag: String?, message: String?) {
    AppLogger.logDebugWithTag(tag, message)
}

fun Any.logInfoWithTag(tag: String?, message: String?) {
    AppLogger.logInfoWithTag(tag, message)
}
