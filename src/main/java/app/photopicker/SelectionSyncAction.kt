package app.photopicker

import kotlinx.coroutines.CoroutineScope

/**
 * Passes only the selection values, in map iteration order; keys are dropped and scope is unused.
 */
internal class SelectionSyncAction(
    private val viewModel: InLinePickerViewModel,
    private val selection: Map<String, Any>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        viewModel.checkImageAvailabilityUseCase(
            selection.values.toList(),
        )
}
