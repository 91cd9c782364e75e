/*
 * Abstract base that passes its dependencies straight to BaseViewModel and adds helpers for
 * subclasses. postEvent forwards a typed effect to sendEffect, and closeScreen finishes with a
 * bundle from createResultBundle.
 */
package followrequests

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.CoroutineScope
import viewmodel.BaseViewModel

/**
 * View model of a list screen that posts one-off events of type [E] and closes itself with a
 * result bundle built by [createResultBundle].
 */
abstract class FollowRequestsBaseViewModel<S : UiState, A : UiAction, E : UiEffect>(
    store: S,
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
) : BaseViewModel<A, S>(
    store,
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper,
) {

    /** Id of the signed-in user; empty when there is none. */
    val currentUserId: String = authInteractor.getCurrentUserId().orEmpty()

    /** Scope of requests that must finish even if the screen stops listening. */
    protected fun getActionScope(): CoroutineScope = viewModelScope

    /**
     * Typed wrapper around sendEffect that accepts only this screen's effect type E.
     */
    protected fun postEvent(event: E) {
        sendEffect(event)
    }

    /** The result the screen closes with; isAnyActionPerformed tells whether anything changed. */
    protected open fun createResultBundle(isAnyActionPerformed: Boolean): Bundle = Bundle()

    protected fun closeScreen(isSuccess: Boolean) {
        // The success flag goes both to finish and to createResultBundle, so a subclass bundle
        // sees false when the screen closes without success. The default bundle is empty.
        finish(isSuccess, createResultBundle(isSuccess))
    }
}
