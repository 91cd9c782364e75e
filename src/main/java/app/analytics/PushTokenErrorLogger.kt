package app.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.AppLogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handler for sending the push token:
 *
 * - logs the error message
 * - sends the exception to Crashlytics
 */
private class PushTokenErrorLogger {
    /**
     * Logs and records the error but emits nothing, so the flow ends without a value.
     */
    suspend operator fun <T> invoke(
        collector: FlowCollector<T>,
        error: Throwable,
    ) {
        AppLogger.logInfoWithTag("PUSH", "sendPushToken(): error = $error")
        FirebaseCrashlytics.getInstance().recordException(error)
    }
}
