/*
 * Unwraps each saved record into picker state and forwards it downstream.
 */
package app.photopicker

import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState
import kotlinx.coroutines.flow.FlowCollector

class SavedStateCollector(
    private val downstream: FlowCollector<InLinePickerState>
) : FlowCollector<SavedMviState> {
    override suspend fun emit(value: SavedMviState) {
        // The cast throws if the stored state is of another type.
        downstream.emit(value.state as InLinePickerState)
    }
}
