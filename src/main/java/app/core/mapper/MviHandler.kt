/*
 * Splits one MVI step in two: handle may suspend and streams effects for an action, and reduce
 * then folds each effect into the state synchronously, returning a ReducerResult.
 */
package app.core.mapper

import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.flow.Flow

abstract class MviHandler {

    /**
     * Turns an action into the effects it produces.
     */
    abstract suspend fun handle(action: UiAction): Flow<UiEffect>

    /**
     * Gets the current state plus one effect and returns what the reducer produced.
     */
    abstract fun reduce(state: UiState, effect: UiEffect): ReducerResult
}
