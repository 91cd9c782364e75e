package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState

/**
 * Sets hasPermission from a fresh access check on each call, keeping every other field of the
 * captured state.
 */
internal class VisibilityUpdate(
    private val state: InLinePickerState,
    private val viewModel: InLinePickerViewModel,
) : (InLinePickerState) -> InLinePickerState {
    // Builds on the captured state, not on the one passed in
    override fun invoke(state: InLinePickerState): InLinePickerState =
        this.state.copy(moreImagesVisible = viewModel.isPartialAccessOnApi33())
}
