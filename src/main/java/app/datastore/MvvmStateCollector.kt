/*
 * Hands each UI state it is invoked with to the screen state store's render call.
 */
package app.datastore

import app.toolbar.ScreenStateStore
import com.dorriren.preggie.ui.base.mvi.UiState

class MvvmStateCollector(
    private val screenStateStore: ScreenStateStore
) {
    suspend operator fun invoke(uiState: UiState) {
        screenStateStore.render(uiState)
    }
}
