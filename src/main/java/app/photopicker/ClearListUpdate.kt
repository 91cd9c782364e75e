/*
 * Reducer that returns the picker to an empty list flagged as access denied, with nothing
 * selected, the more-images option hidden and maxCount set to count.
 */
package app.photopicker

import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

internal class ClearListUpdate(
    private val count: Int
) : (InLinePickerState) -> InLinePickerState {
    /**
     * Fields not named here are carried over unchanged by copy.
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
