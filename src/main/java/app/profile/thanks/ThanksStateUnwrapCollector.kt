/*
 * Collector that unwraps each SavedMviState and passes its state downstream as a ThanksState.
 */
package app.profile.thanks

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.profile.ThanksState
import kotlinx.coroutines.flow.FlowCollector

class ThanksStateUnwrapCollector(
    private val downstream: FlowCollector<ThanksState>
) : FlowCollector<SavedMviState> {

    override suspend fun emit(value: SavedMviState) {
        // A stored state of any other type makes this cast throw ClassCastException.
        downstream.emit(value.state as ThanksState)
    }
}
