package app.stickers.middleware

import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import kotlinx.coroutines.flow.Flow
import mvi.UiEffect
import store.Middleware
import store.Reducer
import store.ReducerResult
import store.Store

/**
 * Store for all stickers related work
 */
class StickersStore(
    private val loadStickersMiddleware: Middleware<StickersAction.LoadStickersAction>,
    private val getStickersMiddleware: Middleware<StickersAction.GetStickersAction>,
    private val fetchStickersMiddleware: Middleware<StickersAction.FetchStickersAction>,
    private val scrolledStickerMiddleware: Middleware<StickersAction.ScrolledStickersAction>,
    private val clickedStickersMiddleware: Middleware<StickersAction.ClickedStickerAction>,
    private val tabSelectedMiddleware: Middleware<StickersAction.TabSelectedAction>,

    private val loadingStickersReducer: Reducer<StickersState, StickersEffect.LoadingStickersEffect>,
    private val gotStickersReducer: Reducer<StickersState, StickersEffect.GotStickersEffect>,
    private val fetchStickersDoneReducer: Reducer<StickersState, StickersEffect.FetchStickersDoneEffect>,
    private val clickedStickerReducer: Reducer<StickersState, StickersEffect.ClickedStickerEffect>,
    private val scrolledStickersReducer: Reducer<StickersState, StickersEffect.ScrolledStickersEffect>,
    private val tabSelectedReducer: Reducer<StickersState, StickersEffect.TabSelectedEffect>,
) : Store<StickersState, StickersAction, StickersEffect>() {

    /**
     * Each action type goes to exactly one middleware; the when is exhaustive over StickersAction,
     * so a new action must be routed here.
     */
    override suspend fun dispatchAction(action: StickersAction): Flow<UiEffect> {
        return when (action) {
            is StickersAction.LoadStickersAction -> {
                loadStickersMiddleware.execute(action)
            }
            is StickersAction.GetStickersAction -> {
                getStickersMiddleware.execute(action)
            }
            is StickersAction.FetchStickersAction -> {
                fetchStickersMiddleware.execute(action)
            }
            is StickersAction.ScrolledStickersAction -> {
                scrolledStickerMiddleware.execute(action)
            }
            is StickersAction.ClickedStickerAction -> {
                clickedStickersMiddleware.execute(action)
            }
            is StickersAction.TabSelectedAction -> {
                tabSelectedMiddleware.execute(action)
            }
        }
    }

    /**
     * Each effect type goes to exactly one reducer; reducers may return a follow-up action, such
     * as the fetch from GotStickersReducer or the get from LoadingStickersReducer.
     */
    override fun applyEffect(state: StickersState, effect: StickersEffect): ReducerResult {
        return when (effect) {
            is StickersEffect.LoadingStickersEffect ->
                loadingStickersReducer.handle(state, effect)

            is StickersEffect.GotStickersEffect ->
                gotStickersReducer.handle(state, effect)

            is StickersEffect.FetchStickersDoneEffect ->
                fetchStickersDoneReducer.handle(state, effect)

            is StickersEffect.ClickedStickerEffect ->
                clickedStickerReducer.handle(state, effect)

            is StickersEffect.ScrolledStickersEffect ->
                scrolledStickersReducer.handle(state, effect)

            is StickersEffect.TabSelectedEffect ->
                tabSelectedReducer.handle(state, effect)
        }
    }
}
