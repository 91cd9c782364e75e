/*
 * Wraps a flow of saved MVI records as a flow of notifications screen states. Each collection runs
 * the source flow through a NotificationsStateCollector, which casts every record's state.
 */
package notifications.ui

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationsStateFlow(private val flow: Flow<SavedMviState>) : Flow<NotificationsMvvmState> {
    override suspend fun collect(collector: FlowCollector<NotificationsMvvmState>) {
        flow.collect(NotificationsStateCollector(collector))
    }
}
