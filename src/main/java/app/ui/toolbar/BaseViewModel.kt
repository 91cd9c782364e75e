/*
 * MVI view model core that turns actions sent to dispatchAction into new state, follow-up actions
 * and one-off news. The events handler maps each action to a result flow, and reduce combines each
 * result with the current state. New states go to the state flow, follow-up actions loop back
 * through dispatchAction, and news goes out through events. saveState separately persists the
 * state under the screen's custom tag.
 */
package app.ui.toolbar

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import contract.BaseContract
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.core.mapper.MviHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.logDebugWithTag
import com.dorriren.preggie.data.logInfoWithTag
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.ui.base.MviViewModel
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseViewModel constructor(
    authInteractor: UserRepository,
    resourceHelper: DimensionUtils,
    protected val eventsHandler: MviHandler,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    initialState: UiState
) : MviViewModel(
    authInteractor, savedStateHandle, savingStateManager, resourceHelper
),
    BaseContract {

    /**
     * A StateFlow drops an emitted state equal to the current one, so an unchanged state does not
     * notify collectors again.
     */
    protected val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<UiState> = mutableState.asStateFlow()
    /**
     * There is no replay or buffer, so news emitted while nothing collects events is dropped.
     */
    protected val actionChannel = MutableSharedFlow<UiNews>()

    private val actionsFlow = actionChannel.asSharedFlow()
    val events get() = actionsFlow

    /**
     * There is no replay, so an action emitted before any collector subscribes is lost.
     */
    protected val actionLog = MutableSharedFlow<UiAction>()

    init {
        viewModelScope.launch(Dispatchers.Default) {
            actionLog.collect {
                logDebugWithTag("MVI", "_____new action = $it")
            }
        }

        viewModelScope.launch {
            actionLog
                .filterNotNull()
                .flatMapMerge { action ->
                    eventsHandler.handle(action).catch {
                        logInfoWithTag("MVI", "_____error: $it")
                        it.printStackTrace()
                    }
                }
                .flowOn(Dispatchers.Default)
                .catch {
                    logInfoWithTag("MVI", "_____error: $it")
                    it.printStackTrace()
                }
                .collect {
                    val (viewState, action, news) = eventsHandler.reduce(state.value, it)
                    if (viewState != null) {
                        obtainState(viewState)
                    }

                    // A follow-up action goes back through dispatchAction and so passes through
                    // the handler again.
                    action?.let { dispatchAction(it) }

                    news?.let {
                        // emit suspends this collector until every current events subscriber has
                        // received the news.
                        actionChannel.emit(news)
                    }
                }
        }
    }

    fun saveState() {
        // The StateFlow delivers its current value first, so the initial state is saved at once
        // and then every distinct change. Each call starts another collection that lasts as long
        // as viewModelScope.
        mutableState.onEach {
            val tag = getCustomTag()
            if (tag != null) {
                getSavingStateManager().saveMviState(
                    SavedMviState(
                        tag,
                        System.currentTimeMillis(),
                        it
                    )
                )
            } else {
                // Without a tag nothing is saved; the state is logged and recorded as a non-fatal
                // report, and collection goes on.
                logState("customTag is NULL can't save state " + it)
                FirebaseCrashlytics.getInstance()
                    .recordException(NullPointerException("customTag is NULL can't save state " + it))
            }
        }.flowOn(Dispatchers.IO).catch {
            logState("saving state error: $it")
            FirebaseCrashlytics.getInstance().recordException(it)
        }.launchIn(viewModelScope)
    }

    /**
     * Sends an action from a new coroutine, so callers never suspend.
     */
    fun dispatchAction(action: UiAction) {
        viewModelScope.launch {
            // The handler and the log subscribe on other dispatchers; an action sent before the handler
            // would be lost, and the log alone may have subscribed: both are waited for.
            actionLog.subscriptionCount.first { it > 1 }
            actionLog.emit(action)
        }
    }

    /**
     * The emit runs in a launched coroutine, so state.value may not show this state yet when
     * obtainState returns.
     */
    protected fun obtainState(state: UiState) {
        logDebugWithTag("MVI", "obtainState $state")
        viewModelScope.launch {
            mutableState.emit(state)
        }
    }
}
