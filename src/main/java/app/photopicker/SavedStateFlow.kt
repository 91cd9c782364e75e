/*
 * Flow that yields the picker state held in each saved record of the source, by collecting through
 * a SavedStateCollector.
 */
package app.photopicker

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SavedStateFlow(
    private val source: Flow<SavedMviState>
) : Flow<InLinePickerState> {
    override suspend fun collect(collector: FlowCollector<InLinePickerState>) {
        source.collect(SavedStateCollector(collector))
    }
}
