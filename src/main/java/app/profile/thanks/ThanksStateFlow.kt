/*
 * Presents a flow of saved MVI records as a flow of ThanksState, casting each record's state as it
 * is collected.
 */
package app.profile.thanks

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.profile.ThanksState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThanksStateFlow(
    private val source: Flow<SavedMviState>
) : Flow<ThanksState> {

    /**
     * Nothing runs until collect is called, and each source emission then passes through the
     * unwrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<ThanksState>) {
        source.collect(ThanksStateUnwrapCollector(collector))
    }
}
