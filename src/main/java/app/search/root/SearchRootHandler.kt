/*
 * Turns root-screen actions into effects and folds those effects into state. Loading the structure
 * is left entirely to SearchHomeActor, whose flow is returned unchanged. A block tap opens the
 * block's link and then emits BlockClicked, and any other action yields an empty flow. reduce
 * changes state only for LoadedStructure, which clears the loading flag and stores the loaded
 * items.
 */
package app.search.root

import app.contract.DeeplinkHandler
import app.core.mapper.MviHandler
import app.core.mapper.ReducerResult
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.domain.models.search.root.SearchRootAction
import com.dorriren.preggie.domain.models.search.root.SearchRootEffect
import com.dorriren.preggie.domain.models.search.root.SearchRootState
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Events handler of the search root screen: the structure is loaded by SearchHomeActor, a tapped
 * block opens its link; effects are folded into SearchRootState.
 */
class SearchRootHandler(
    private val searchHomeActor: SearchHomeActor,
    private val deeplinkHandler: DeeplinkHandler,
) : MviHandler() {

    @Suppress("UNCHECKED_CAST")
    override suspend fun handle(action: UiAction): Flow<UiEffect> {
        return when (action) {
            is SearchRootAction.LoadStructureAction -> searchHomeActor.dispatch(action) as Flow<UiEffect>
            is SearchRootAction.BlockClickedAction -> flow {
                // openLink runs on the main dispatcher, and the effect is emitted only after
                // openLink returns.
                withContext(Dispatchers.Main) {
                    deeplinkHandler.openLink(action.item.action)
                }
                emit(SearchRootEffect.BlockClicked(action.item))
            }
            else -> emptyFlow()
        }
    }

    override fun reduce(state: UiState, effect: UiEffect): ReducerResult {
        // This cast throws ClassCastException if the handler is given any state other than
        // SearchRootState.
        val rootState = state as SearchRootState
        // BlockClicked falls into the else branch, so a tap leaves the state unchanged.
        return when (effect) {
            is SearchRootEffect.LoadedStructure -> ReducerResult(
                rootState.copy(
                    content = rootState.content.copy(
                        loading = false,
                        items = effect.items,
                    )
                )
            )
            else -> ReducerResult(rootState)
        }
    }
}
