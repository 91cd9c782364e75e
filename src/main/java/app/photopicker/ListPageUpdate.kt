/*
 * Reducer that puts a loaded list of items into the picker state, clears the access-denied flag
 * and recounts selected photos from those same items.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

internal class ListPageUpdate(
    private val photos: List<InLinePickerItem>,
    private val viewModel: InLinePickerViewModel,
    private val page: Int
) : (InLinePickerState) -> InLinePickerState {
    /**
     * maxCount is set from page, and moreImagesVisible is read from the view model each time the
     * reducer runs, not when it was built.
     */
    override fun invoke(state: InLinePickerState): InLinePickerState =
        state.copy(
            content       = state.content.copy(items = photos),
            accessDenied  = false,
            moreImagesVisible = viewModel.isPartialAccessOnApi33(),
            selectedCount = SelectedPhotos.of(photos).size,
            maxCount      = page,
        )
}
