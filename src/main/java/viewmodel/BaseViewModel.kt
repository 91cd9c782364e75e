/*
 * Extends the shared MVI base with a close channel and a held fragment result. updateState,
 * sendAction and emitNavigation forward to the base's updateScreenState, dispatch and sendEffect.
 * The finish variants emit on a shared flow that the screen collects. onFragmentResult stores each
 * result in a state flow, and a subclass drains it through onResult between subscribeToResults and
 * unsubscribeFromResults.
 */
package viewmodel

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.ui.base.DialogResult
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.ScreenFragment
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.DimensionUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * View model of a screen typed by its actions [A] and its state [S]. Besides the state, actions
 * and effects of the base, it closes its screen with a result ([finish]), opens other screens
 * ([showFragment]) and holds the results of those screens until it subscribes to them.
 */
abstract class BaseViewModel<A : UiAction, S : UiState>(
    initialState: S,
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
) : com.dorriren.preggie.ui.base.mvi.BaseViewModel<UiEffect, S, A>(
    initialState,
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper,
) {

    /**
     * This flow has no replay and no buffer. Only collectors present when finish emits receive the
     * result, and a later collector never gets it.
     */
    private val finishes = MutableSharedFlow<DialogResult>()

    /**
     * Results the screen should close with; the request code is the screen's own.
     */
    val finishFlow: Flow<DialogResult> = finishes.asSharedFlow()

    /**
     * The latest result not handled yet; null when there is none.
     */
    private val pendingResult = MutableStateFlow<FragmentResultToProcess?>(null)

    private var resultsJob: Job? = null

    /**
     * Turns a plain reducer into the base's receiver-style update: the current state arrives as
     * this and is handed to reducer.
     */
    protected fun updateState(reducer: (S) -> S) {
        updateScreenState { reducer(this) }
    }

    protected fun sendAction(action: A) {
        dispatch(action)
    }

    /**
     * Asks the screen to do what only it can do (start an activity, open the camera).
     */
    protected fun emitNavigation(effect: UiEffect) {
        sendEffect(effect)
    }

    /**
     * Closes without a result: an empty bundle and isSuccess false. The emit runs in
     * viewModelScope, so nothing is sent once the view model is cleared.
     */
    fun finish() {
        viewModelScope.launch {
            finishes.emit(DialogResult(null, Bundle(), false))
        }
    }

    /**
     * The request code stays null here as in finish(); only the bundle and the success flag
     * differ.
     */
    fun finish(isSuccess: Boolean, result: Bundle) {
        viewModelScope.launch {
            finishes.emit(DialogResult(null, result, isSuccess))
        }
    }

    fun showFragment(fragment: ScreenFragment?, requestCode: String?) {
        // A null screen is ignored.
        if (fragment != null) {
            navigateTo(fragment, requestCode)
        }
    }

    /**
     * Results are kept until the view model subscribes to them, so one arriving while it is not
     * ready (for example before its list is loaded) is handled afterwards.
     */
    override fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        // The base's handling runs first. The result is then stored, replacing one still waiting,
        // because the state flow holds only one value.
        super.onFragmentResult(fragmentResult)
        pendingResult.value = fragmentResult
    }

    /**
     * Called for each stored result while subscribed; by default nothing happens.
     */
    protected open fun onResult(result: FragmentResultToProcess) {}

    /**
     * A second call while subscribed does nothing, so at most one collector drains results. A
     * result stored before the call is delivered at once, because a state flow gives new
     * collectors its current value.
     */
    protected fun subscribeToResults() {
        if (resultsJob == null) {
            resultsJob = pendingResult
                .filterNotNull()
                .onEach {
                    // The value is cleared before onResult runs. This way each result is handled
                    // once, and a result stored during onResult still comes through afterwards.
                    pendingResult.value = null
                    onResult(it)
                }
                .launchIn(viewModelScope)
        }
    }

    protected fun unsubscribeFromResults() {
        // Cancelling and clearing the job lets a later subscribeToResults start again. Results
        // that arrive in between wait in pendingResult.
        resultsJob?.cancel()
        resultsJob = null
    }

    protected fun logState(message: String) {
        // The same line goes to the app log and to the Crashlytics log, prefixed with the caller
        // name from the base.
        AppLogger.logMessage("${getLogCallerName()}: STATE: $message")
        FirebaseCrashlytics.getInstance().log("${getLogCallerName()} STATE: $message")
    }
}
