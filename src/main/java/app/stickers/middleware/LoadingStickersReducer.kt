/*
 * Marks the stickers content as refreshing and chains a GetStickersAction, which StickersStore
 * routes to getStickersMiddleware to load packs and recent stickers.
 */
package app.stickers.middleware

import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import mvi.UiReducer
import app.core.mapper.ReducerResult

class LoadingStickersReducer : UiReducer<StickersState, StickersEffect.LoadingStickersEffect> {
    override fun applyEffect(
        state: StickersState,
        effect: StickersEffect.LoadingStickersEffect,
    ): ReducerResult {
        // Only refreshing changes; loading, items and tabs keep their values.
        val newState = state.copy(
            content = state.content.copy(
                refreshing = true,
            ),
        )
        return ReducerResult(newState, StickersAction.GetStickersAction)
    }
}
