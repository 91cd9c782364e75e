/*
 * Keeps an MVI screen's state in a state flow, passes dispatched actions to the subclass's
 * handleAction, and delivers one-off effects through a channel read as a flow. Actions travel from
 * dispatch through a shared flow collected from init; handlers update state with reduce and emit
 * effects with sendEffect. After saveState, each state value is saved with the custom tag and a
 * timestamp.
 */
package app.toolbar

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.ui.toolbar.UiEffect
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.ui.base.MviViewModel
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel(
        initialState: UiState,
        authInteractor: UserRepository,
        savedStateHandle: SavedStateHandle,
        savingStateManager: SavedStateStore,
        resourceHelper: DimensionUtils
) : MviViewModel(authInteractor, savedStateHandle, savingStateManager, resourceHelper) {

    private val stateFlow = MutableStateFlow(initialState)
    val state: StateFlow<UiState> = stateFlow.asStateFlow()
    /**
     * Has no replay or buffer, so emit in dispatch waits for the single collector started in init,
     * which handles actions one at a time.
     */
    private val actionFlow = MutableSharedFlow<UiAction>()
    /**
     * Rendezvous channel: each effect reaches one collector, and sendEffect's coroutine waits
     * until one receives it.
     */
    private val effectChannel = Channel<UiEffect>()
    val effects: Flow<UiEffect> = effectChannel.receiveAsFlow()

    init {
        actionFlow.onEach { handleAction(it) }.launchIn(viewModelScope)
    }

    fun saveState() {
        stateFlow
                .onEach { uiState ->
                    val tag = getCustomTag()
                    if (tag != null) {
                        getSavingStateManager().saveMviState(
                                SavedMviState(
                                        tag,
                                        System.currentTimeMillis(),
                                        uiState
                                )
                        )
                    } else {
                        logState("customTag is NULL can't save state $uiState")
                        FirebaseCrashlytics.getInstance().recordException(NullPointerException("customTag is NULL can't save state $uiState"))
                    }
                }
                .flowOn(Dispatchers.IO)
                .catch {
                    logState("saving state error: $it")
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
                .launchIn(viewModelScope)
    }

    protected val currentState: UiState
        get() = stateFlow.value

    /**
     * Builds the next state from the current one; the state flow does not emit when the result
     * equals the current value.
     */
    protected fun reduce(reduce: UiState.() -> UiState) {
        stateFlow.value = state.value.reduce()
    }

    fun dispatch(action: UiAction) = viewModelScope.launch {
        actionFlow.emit(action)
    }

    protected fun sendEffect(effect: UiEffect) = viewModelScope.launch {
        effectChannel.send(effect)
    }

    protected abstract suspend fun handleAction(action: UiAction)
}
