/*
 * Suspending action that passes the selected photos to the view model's image availability check
 * and returns the list it gives back.
 */
package app.photopicker

import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import kotlinx.coroutines.CoroutineScope

internal class SelectionSyncAction(
    private val viewModel: InLinePickerViewModel,
    private val selection: Map<String, InLinePickerItem.Photo>
) : suspend (CoroutineScope) -> List<InLinePickerItem.Photo> {
    /**
     * Only the map's values are sent, in the map's iteration order; the keys are dropped.
     */
    override suspend fun invoke(scope: CoroutineScope): List<InLinePickerItem.Photo> =
        viewModel.checkImageAvailabilityUseCase(
            selection.values.toList(),
        )
}
