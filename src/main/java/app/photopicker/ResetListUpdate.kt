/*
 * Reducer that empties the item list, marks access as denied, hides the more-images option, zeroes
 * the selected count and sets maxCount to count.
 */
package app.photopicker

import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

internal class ResetListUpdate(
    private val count: Int
) : (InLinePickerState) -> InLinePickerState {
    /**
     * All other fields of the incoming state are kept as they are.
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
