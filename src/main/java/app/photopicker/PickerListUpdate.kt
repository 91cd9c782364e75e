/*
 * Reducer that swaps in a new item list and recounts the selected photos from it, leaving access,
 * visibility and maxCount as they were.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

internal class PickerListUpdate(
    private val photos: List<InLinePickerItem>
) : (InLinePickerState) -> InLinePickerState {
    override fun invoke(state: InLinePickerState): InLinePickerState =
        state.copy(
            content       = state.content.copy(items = photos),
            selectedCount = SelectedPhotos.of(photos).size,
        )
}
