/*
 * Routes pregnancy-chooser actions and effects to dedicated handlers. handle sends each supported
 * action to its middleware and returns that middleware's flow of effects. reduce picks the reducer
 * that matches each effect. There are two pairings: one for choosing how the pregnancy term is
 * entered, and one for opening the fetuses-count screen. Unrecognised actions produce nothing, and
 * unrecognised effects leave the state untouched.
 */
package app.pregnancy.chooser

import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserAction
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserEffect
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserState
import app.core.mapper.ActionDispatcher
import app.core.mapper.MviHandler
import app.core.mapper.ReducerResult
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import mvi.UiReducer

/**
 * Middleware and reducers are injected in pairs, one pair per supported action, so adding an
 * action needs a branch in both handle and reduce.
 */
class PregnancyChooserStore(
    private val pregnancyTypeChoseMiddleware: ActionDispatcher,
    private val pregnancyTypeChoseReducer: UiReducer<PregnancyChooserState, PregnancyChooserEffect.PregnancyTypeChose>,
    private val pregnancyFetusesCountMiddleware: ActionDispatcher,
    private val pregnancyFetusesCountReducer: UiReducer<PregnancyChooserState, PregnancyChooserEffect.PregnancyFetusesCountOpen>
) : MviHandler() {

    /**
     * The dispatch result is cast to Flow<UiEffect>. An action of any other type yields an empty
     * flow, so it produces no effect.
     */
    override suspend fun handle(action: UiAction): Flow<UiEffect> = when (action) {
        is PregnancyChooserAction.PregnancyTypeChose -> pregnancyTypeChoseMiddleware.dispatch(action) as Flow<UiEffect>
        is PregnancyChooserAction.PregnancyFetusesCountOpen -> pregnancyFetusesCountMiddleware.dispatch(action) as Flow<UiEffect>
        else -> emptyFlow()
    }

    override fun reduce(state: UiState, effect: UiEffect): ReducerResult {
        // Smart-casts the state for the branches below. A state of another type throws
        // ClassCastException here, before the effect is examined.
        state as PregnancyChooserState
        // An unknown effect falls through to ReducerResult(state), which returns the state exactly
        // as received.
        return when (effect) {
            is PregnancyChooserEffect.PregnancyTypeChose -> pregnancyTypeChoseReducer.reduce(state, effect)
            is PregnancyChooserEffect.PregnancyFetusesCountOpen -> pregnancyFetusesCountReducer.reduce(state, effect)
            else -> ReducerResult(state)
        }
    }
}
