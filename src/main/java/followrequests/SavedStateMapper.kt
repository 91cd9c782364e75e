/*
 * Collector that unwraps each saved record's state, casts it, and forwards it downstream.
 */
package followrequests

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState
import kotlinx.coroutines.flow.FlowCollector

class SavedStateMapper(
    private val collector: FlowCollector<FollowRequestsMvvmState>,
) : FlowCollector<SavedMviState> {
    override suspend fun emit(value: SavedMviState) {
        // A stored state of any other type makes the cast throw ClassCastException.
        collector.emit(value.state as FollowRequestsMvvmState)
    }
}
