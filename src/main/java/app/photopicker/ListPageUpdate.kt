package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

/**
 * Applies a loaded page: replaces items, ends loading, rechecks access and recounts the selection
 * from these items.
 */
internal class ListPageUpdate(
    private val photos: List<InLinePickerItem>,
    private val viewModel: InLinePickerViewModel,
    private val page: Int
) : (InLinePickerState) -> InLinePickerState {
    override fun invoke(state: InLinePickerState): InLinePickerState =
        state.copy(
            list          = state.list.copy(items = photos),
            isLoading     = false,
            hasPermission = viewModel.checkSelectedPhotosAccess(),
            selectedCount = SelectedPhotos.of(photos).size,
            currentPage   = page,
        )
}
