/*
 * Used as a catch-style handler: it writes a log line that includes the error text and records the
 * exception to Crashlytics, then emits a result with unreadCount 0 so downstream receives a value
 * instead of the failure.
 */
package notifications.ui

import app.data.crashlog.FetchedNotifications
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.FlowCollector

// Reports the failure and falls back to an empty result.
internal class FetchErrorHandler : suspend (FlowCollector<FetchedNotifications>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<FetchedNotifications>, error: Throwable) {
        FirebaseCrashlytics.getInstance()
            .log("NOTIFICATIONS: checkNewNotifications() fetchUnreadNotifications error " + error)
        FirebaseCrashlytics.getInstance().recordException(error)
        collector.emit(FetchedNotifications(unreadCount = 0))
    }
}
