/*
 * Implementations supply applyEffect. reduce is the entry point and by default only delegates to
 * it, returning the same ReducerResult.
 */
package mvi

import app.core.mapper.ReducerResult
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * Folds one effect subtype into the state; callers go through reduce.
 */
interface UiReducer<S : UiState, E : UiEffect> {

    fun applyEffect(state: S, effect: E): ReducerResult

    fun reduce(state: S, effect: E): ReducerResult = applyEffect(state, effect)
}
