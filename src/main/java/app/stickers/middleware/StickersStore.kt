/*
 * Routes stickers actions to their middleware and stickers effects to their reducers, serving as
 * the single entry point for the stickers MVI loop. handle turns an action into a flow of effects.
 * reduce turns the current state plus one effect into a ReducerResult that may carry a follow-up
 * action. Across these files, LoadingStickersEffect leads to GetStickersAction, and the
 * GotStickersEffect it yields may request FetchStickersAction when no pack tabs exist.
 */
package app.stickers.middleware

import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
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
 * Store for all stickers related work
 */
class StickersStore(
    private val loadStickersMiddleware: ActionDispatcher,
    private val getStickersMiddleware: ActionDispatcher,
    private val fetchStickersMiddleware: ActionDispatcher,
    private val scrolledStickerMiddleware: ActionDispatcher,
    private val clickedStickersMiddleware: ActionDispatcher,
    private val tabSelectedMiddleware: ActionDispatcher,

    private val loadingStickersReducer: UiReducer<StickersState, StickersEffect.LoadingStickersEffect>,
    private val gotStickersReducer: UiReducer<StickersState, StickersEffect.GotStickersEffect>,
    private val fetchStickersDoneReducer: UiReducer<StickersState, StickersEffect.FetchStickersDoneEffect>,
    private val clickedStickerReducer: UiReducer<StickersState, StickersEffect.ClickedStickerEffect>,
    private val scrolledStickersReducer: UiReducer<StickersState, StickersEffect.ScrolledStickersEffect>,
    private val tabSelectedReducer: UiReducer<StickersState, StickersEffect.TabSelectedEffect>,
) : MviHandler() {

    override suspend fun handle(action: UiAction): Flow<UiEffect> {
        // Each stickers action type maps to exactly one middleware; any other action gets an empty
        // flow, so it produces no effect.
        return when (action) {
            is StickersAction.LoadStickersAction -> {
                loadStickersMiddleware.dispatch(action) as Flow<UiEffect>
            }
            is StickersAction.GetStickersAction -> {
                getStickersMiddleware.dispatch(action) as Flow<UiEffect>
            }
            is StickersAction.FetchStickersAction -> {
                fetchStickersMiddleware.dispatch(action) as Flow<UiEffect>
            }
            is StickersAction.ScrolledStickersAction -> {
                scrolledStickerMiddleware.dispatch(action) as Flow<UiEffect>
            }
            is StickersAction.ClickedStickerAction -> {
                clickedStickersMiddleware.dispatch(action) as Flow<UiEffect>
            }
            is StickersAction.TabSelectedAction -> {
                tabSelectedMiddleware.dispatch(action) as Flow<UiEffect>
            }
            else -> emptyFlow()
        }
    }

    override fun reduce(state: UiState, effect: UiEffect): ReducerResult {
        // The cast throws ClassCastException for any state other than StickersState, and it
        // smart-casts state for the reducer calls below.
        state as StickersState
        // Each stickers effect goes to its own reducer; an effect with no matching branch returns
        // the state as it is.
        return when (effect) {
            is StickersEffect.LoadingStickersEffect ->
                loadingStickersReducer.reduce(state, effect)

            is StickersEffect.GotStickersEffect ->
                gotStickersReducer.reduce(state, effect)

            is StickersEffect.FetchStickersDoneEffect ->
                fetchStickersDoneReducer.reduce(state, effect)

            is StickersEffect.ClickedStickerEffect ->
                clickedStickerReducer.reduce(state, effect)

            is StickersEffect.ScrolledStickersEffect ->
                scrolledStickersReducer.reduce(state, effect)

            is StickersEffect.TabSelectedEffect ->
                tabSelectedReducer.reduce(state, effect)

            else -> ReducerResult(state)
        }
    }
}
