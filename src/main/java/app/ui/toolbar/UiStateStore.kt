/*
 * Three members a screen implements, with no default bodies; handleEffect takes UiNews values, not
 * UiEffect ones.
 */
package app.ui.toolbar

import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * Screen side of an app.ui.toolbar.BaseViewModel: renders its states and takes its news (see
 * BundleExtras.bindMviLifecycle).
 */
interface UiStateStore {

    fun viewModel(): BaseViewModel

    fun render(uiState: UiState)

    fun handleEffect(effect: UiNews)
}
