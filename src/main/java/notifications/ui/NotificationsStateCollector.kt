/*
 * Adapts a collector of notifications screen states to receive saved MVI records, unwrapping each
 * record's state and casting it before forwarding; a record holding another state type throws
 * ClassCastException.
 */
package notifications.ui

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState
import kotlinx.coroutines.flow.FlowCollector

class NotificationsStateCollector(private val collector: FlowCollector<NotificationsMvvmState>) :
    FlowCollector<SavedMviState> {
    override suspend fun emit(value: SavedMviState) = collector.emit(value.state as NotificationsMvvmState)
}
