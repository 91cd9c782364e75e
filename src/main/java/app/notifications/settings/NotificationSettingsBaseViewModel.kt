/*
 * Thin layer over BaseViewModel that fixes its effect and action types to UiEffect and UiAction
 * and renames its operations for subclasses. handleAction forwards every action to processAction.
 * postScreenUpdate applies a reducer through updateScreenState, and postViewState sends a
 * ViewState out as an effect.
 */
package app.notifications.settings

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.mvi.BaseViewModel
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.CoroutineScope
import viewstate.ViewState

/**
 * View model of a screen that posts its state with [postScreenUpdate] and one-off view states with
 * [postViewState]; actions arrive one at a time in [processAction].
 */
abstract class NotificationSettingsBaseViewModel<S : UiState>(
    initialState: S,
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
) : BaseViewModel<UiEffect, S, UiAction>(
    initialState,
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper,
) {

    /**
     * Reads the base class's currentState on every access; nothing is cached here.
     */
    protected val screenState: S
        get() = currentState

    /** Scope of the work started by actions; it ends with the view model. */
    protected val launchScope: CoroutineScope
        get() = viewModelScope

    protected abstract suspend fun processAction(action: UiAction)

    override suspend fun handleAction(action: UiAction) {
        processAction(action)
    }

    /**
     * The reducer gets the current state as its receiver and returns the new state. For a
     * data-class state this could be { copy(loading = true) }.
     */
    protected fun postScreenUpdate(reducer: S.() -> S) {
        updateScreenState(reducer)
    }

    protected fun postViewState(viewState: ViewState) {
        sendEffect(viewState)
    }
}
