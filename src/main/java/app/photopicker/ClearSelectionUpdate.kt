/*
 * Reducer that drops all items and the selection, marks access as denied, hides the more-images
 * option and sets maxCount to count.
 */
package app.photopicker

import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

internal class ClearSelectionUpdate(
    private val count: Int
) : (InLinePickerState) -> InLinePickerState {
    /**
     * Any field not listed here keeps its value from the incoming state.
     */
    override fun invoke(state: InLinePickerState): InLinePickerState =
        state.copy(
            content       = UiListState(),
            accessDenied  = true,
            moreImagesVisible = false,
            selectedCount = 0,
            maxCount      = count,
        )
}
