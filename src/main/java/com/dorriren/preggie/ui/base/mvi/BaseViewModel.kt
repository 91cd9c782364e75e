/*
 * Holds a screen's state in a StateFlow and runs actions, effects and navigation in coroutines of
 * viewModelScope, so all of them stop when the view model is cleared. Actions go through a shared
 * flow into the subclass's handleAction, effects through a buffered channel, and screens to open
 * through a second shared flow. saveState mirrors every state into SavedStateStore under
 * customTag.
 */
package com.dorriren.preggie.ui.base.mvi

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.deeplink.FragmentTransactionData
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.ui.base.FragmentChangeEvent
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.ScreenFragment
import com.dorriren.preggie.util.DimensionUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * View model of a screen with one state object: actions come in through [dispatch] and are handled
 * one at a time in arrival order, the state is replaced through [updateScreenState], one-off
 * effects go out through [sendEffect], and screens to open through [navigateTo].
 */
abstract class BaseViewModel<E : UiEffect, S : UiState, A : UiAction>(
    initialState: S,
    protected val authInteractor: UserRepository,
    protected val savedStateHandle: SavedStateHandle,
    protected val savingStateManager: SavedStateStore,
    protected val resourceHelper: DimensionUtils,
) : ViewModel() {

    /**
     * A StateFlow keeps only the latest value and skips a value equal to the current one, so a
     * reducer that returns an equal state notifies nobody.
     */
    private val stateFlow = MutableStateFlow(initialState)

    val state: StateFlow<S> = stateFlow.asStateFlow()

    protected val currentState: S
        get() = stateFlow.value

    /**
     * No replay: an action is handled by the collector started in init, which suspends the sender
     * until it takes the action.
     */
    private val actions = MutableSharedFlow<A>()

    /**
     * Each effect reaches exactly one collector; effects sent while no screen collects wait in the
     * channel.
     */
    private val effectChannel = Channel<E>(Channel.BUFFERED)

    val effects: Flow<E> = effectChannel.receiveAsFlow()

    private val screens = MutableSharedFlow<FragmentChangeEvent>()

    val screensToOpen: Flow<FragmentChangeEvent> = screens.asSharedFlow()

    /**
     * Tag the state is saved under; set by the screen before it sends its first action.
     */
    var customTag: String? = null

    init {
        // The single collector runs handleAction to completion before it takes the next emission.
        actions.onEach { handleAction(it) }.launchIn(viewModelScope)
    }

    open fun getLogCallerName(): String = javaClass.simpleName

    protected abstract suspend fun handleAction(action: A)

    abstract fun sendScreenNameToAnalytics()

    /**
     * Results of screens opened from this one; the base keeps nothing of them.
     */
    open fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        AppLogger.logDebug(this, "onFragmentResult ${fragmentResult.requestCode}")
    }

    /**
     * Each call launches its own coroutine, which suspends in emit until the collector takes the
     * action; the returned Job lets a caller wait for that.
     */
    fun dispatch(action: A) = viewModelScope.launch {
        actions.emit(action)
    }

    /**
     * Entry for the screen; the same as [dispatch].
     */
    fun send(action: A) {
        dispatch(action)
    }

    protected fun updateScreenState(reducer: S.() -> S) {
        // The reducer receives the current state and must return the whole new state; reading the
        // old value and writing the new one are two separate steps.
        stateFlow.value = stateFlow.value.reducer()
    }

    protected fun sendEffect(effect: E) = viewModelScope.launch {
        // Launched so the caller never suspends; once the channel's buffer is full, the launched
        // coroutine waits until the screen takes effects.
        effectChannel.send(effect)
    }

    protected fun navigateTo(fragment: ScreenFragment, requestCode: String?) {
        navigateForResult(fragment, requestCode, true, null)
    }

    protected fun navigateForResult(
        fragment: ScreenFragment,
        requestCode: String?,
        addToBackStack: Boolean,
        data: FragmentTransactionData?,
    ) {
        viewModelScope.launch {
            // The flow has no replay and no buffer. With no collector the event is dropped, and
            // with one the emit waits until the event is delivered, so unlike effects, a screen
            // that is not collecting at that moment never gets it.
            screens.emit(FragmentChangeEvent(fragment, requestCode, addToBackStack, data))
        }
    }

    /**
     * Stores every state under [customTag] with the time it was reached, so the screen can be
     * restored after the process is recreated. A state without a tag is reported and skipped.
     */
    fun saveState() {
        // Every call starts another collector, and a StateFlow hands its current value to a new
        // collector at once, so the current state is saved right away and then each later one.
        // flowOn moves the saving onto the IO dispatcher, and catch sits below it, so it also
        // takes errors thrown while saving; the collection ends after such an error.
        stateFlow
            .onEach { uiState ->
                val tag = customTag
                // The tag is read for each state, so a tag set after saveState was called applies
                // to later states.
                if (tag != null) {
                    savingStateManager.saveMviState(SavedMviState(tag, System.currentTimeMillis(), uiState))
                } else {
                    logError("customTag is NULL can't save state $uiState")
                    FirebaseCrashlytics.getInstance()
                        .recordException(NullPointerException("customTag is NULL can't save state $uiState"))
                }
            }
            .flowOn(Dispatchers.IO)
            .catch {
                logError("saving state error: $it")
                FirebaseCrashlytics.getInstance().recordException(it)
            }
            .launchIn(viewModelScope)
    }

    protected fun logError(message: String) {
        AppLogger.logDebugWithTag(getLogCallerName(), message)
    }
}
