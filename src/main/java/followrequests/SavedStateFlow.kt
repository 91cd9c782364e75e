/*
 * Cold flow that, on each collect, collects the saved-state source again and passes every record
 * through SavedStateMapper.
 */
package followrequests

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SavedStateFlow(
    private val source: Flow<SavedMviState>,
) : Flow<FollowRequestsMvvmState> {
    override suspend fun collect(collector: FlowCollector<FollowRequestsMvvmState>) {
        // This suspends until the source completes.
        source.collect(SavedStateMapper(collector))
    }
}
