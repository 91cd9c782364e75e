/*
 * Keeps one screen state in a StateFlow, feeds actions through a shared flow into a single
 * collector, and sends effects through a buffered channel. Subclasses implement performAction and
 * call updateScreenState and sendEffect. MviProfileFragment collects states and effects and sets
 * the tag. After notifyContentReady, each state is written to the saved state store under that tag
 * on the IO dispatcher, and failures are logged and reported to Crashlytics.
 */
package invites

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.ui.base.MviViewModel
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.DimensionUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * View model of a profile screen shown by [MviProfileFragment]: actions come in through [dispatch]
 * and are handled one at a time in [performAction], [state] is the current state and is replaced
 * through [updateScreenState], one-off effects go out through [sendEffect]. Once the content is
 * ready ([notifyContentReady]) every state is saved under the screen's tag, so a recreated screen
 * can restore it with [restore].
 */
abstract class MviProfileViewModel<S : UiState, A : UiAction, E : UiEffect>(
    state: S,
    authInteractor: UserRepository,
    savedState: SavedStateHandle,
    savingStates: SavedStateStore,
    resourceHelper: DimensionUtils,
) : MviViewModel(authInteractor, savedState, savingStates, resourceHelper) {

    /**
     * Starts from the constructor's state. StateFlow skips a value equal to the current one, so a
     * reducer that returns an equal state notifies no collector.
     */
    private val screenState = MutableStateFlow(state)

    /** Every state of the screen, for the screen to render. */
    val states: StateFlow<S> = screenState.asStateFlow()

    /** The current state. */
    val state: S
        get() = screenState.value

    /** Each effect reaches one collector; effects sent while no screen collects wait here. */
    private val effectChannel = Channel<E>(Channel.BUFFERED)

    /**
     * receiveAsFlow hands each effect to only one collector. When the fragment relaunches its
     * collector, effects buffered in the meantime arrive then.
     */
    val effects: Flow<E> = effectChannel.receiveAsFlow()

    /** No replay: the collector started in init takes each action in arrival order. */
    private val actions = MutableSharedFlow<A>()

    /**
     * Makes sure notifyContentReady starts the saving collector at most once.
     */
    private var savingStarted = false

    protected val savingStates: SavedStateStore
        get() = savingStateManager

    init {
        // performAction runs inside this one collector, so the next action waits until the
        // previous performAction returns. A long suspension in performAction holds back every
        // later action.
        actions.onEach { performAction(it) }.launchIn(viewModelScope)
    }

    protected abstract suspend fun performAction(action: A)

    /**
     * Launches a coroutine so callers never suspend. The emit inside it waits until the collector
     * takes the action.
     */
    fun dispatch(action: A) = viewModelScope.launch {
        actions.emit(action)
    }

    protected fun updateScreenState(reducer: S.() -> S) {
        // The reducer receives the current state as its receiver, and its return value replaces
        // that state. For a data-class state, updateScreenState { copy(loading = false) } changes
        // only that field.
        screenState.value = screenState.value.reducer()
    }

    /**
     * Launches so callers don't suspend. Once the channel's buffer is full, the launched send
     * waits until the screen collects.
     */
    protected fun sendEffect(effect: E) = viewModelScope.launch {
        effectChannel.send(effect)
    }

    /**
     * The screen shows its content: from now on each state is saved under the screen's tag. Later
     * calls do nothing.
     */
    protected fun notifyContentReady() {
        if (savingStarted) return
        savingStarted = true
        // Collection starts from the current state. flowOn moves the saving onEach to the IO
        // dispatcher. catch ends the collection after logging the first error, so later states are
        // no longer saved.
        states
            .onEach { uiState ->
                val tag = getCustomTag()
                // The tag is read for every state, so a state emitted before the fragment set its
                // tag is reported rather than saved.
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

    /** The state saved under [key]; a stored value of another kind fails the flow. */
    protected fun SavedStateStore.restore(key: String?): Flow<SavedMviState> =
        observeMviState(key).map { it as SavedMviState }

    protected fun <T> SavedStateHandle.getByKey(key: String): T? = get<T>(key)

    protected fun <T> SavedStateHandle.setByKey(key: String, value: T) {
        set(key, value)
    }

    /**
     * Writes at debug level through AppLogger under logCallerName.
     */
    protected fun logError(message: String) {
        AppLogger.logDebugWithTag(logCallerName, message)
    }
}
