package app.stickers.middleware

import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import store.Reducer
import store.ReducerResult

class LoadingStickersReducer : Reducer<StickersState, StickersEffect.LoadingStickersEffect> {
    override fun reduce(
        state: StickersState,
        effect: StickersEffect.LoadingStickersEffect,
    ): ReducerResult {
        // Marks the list as refreshing before data arrives, then chains GetStickersAction to load
        // it.
        val newState = state.copy(
            content = state.content.copy(
                isRefreshing = true,
            ),
        )
        return ReducerResult(newState, StickersAction.GetStickersAction)
    }
}
