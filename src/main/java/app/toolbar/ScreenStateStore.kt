/*
 * Contract for a screen that holds its view model and draws what it emits; state() is only another
 * way to reach viewModel.
 */
package app.toolbar

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * Screen side of an app.toolbar.BaseViewModel: owns the view model and renders its states and
 * effects (see BundleExtras.bindMvvmLifecycle).
 */
interface ScreenStateStore {

    val viewModel: BaseViewModel

    fun state(): BaseViewModel = viewModel

    fun render(uiState: UiState)

    fun handleEffect(effect: UiEffect)
}
