/*
 * Handles the search root screen by dispatching MVI actions, opening the search screen and sending
 * click analytics. The state starts as a SearchRootState with an empty UiListState. Loading and
 * block clicks become SearchRootAction values passed to dispatchAction. Submitted queries and the
 * root click open SearchFragment with the root search source. Both click handlers report to
 * analytics under the same event name. restoreState replaces the current state with one saved
 * under a tag.
 */
package app.ui.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.AnalyticsTracker
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.core.mapper.MviHandler
import app.ui.toolbar.BaseViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.models.search.SearchSource
import com.dorriren.preggie.domain.models.search.root.SearchRootAction
import com.dorriren.preggie.domain.models.search.root.SearchRootItem
import com.dorriren.preggie.domain.models.search.root.SearchRootState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SearchRootViewModel(
    authInteractor: UserRepository,
    resourceHelper: DimensionUtils,
    eventsHandler: MviHandler,
    savingStateManager: SavedStateStore,
    savedStateHandle: SavedStateHandle,
    private val analyticsInteractor: AnalyticsTracker,
) : BaseViewModel(
    authInteractor,
    resourceHelper,
    eventsHandler,
    savedStateHandle,
    savingStateManager,
    SearchRootState(UiListState()),
) {

    /**
     * The name is looked up from a string resource each time it is read.
     */
    override val logCallerName: String get() = getResourceHelper().getString(R.string.class_search_root_view_model)

    fun loadStructure() {
        dispatchAction(SearchRootAction.LoadStructureAction)
    }

    fun onSuggestClick(block: SearchRootItem.SuggestBlock) {
        dispatchAction(SearchRootAction.BlockClickedAction(block))

        // The block's title is sent as the analytics object after the action is dispatched.
        analyticsInteractor.sendUIActionToAnalytics("SEARCH_SUGGEST_CLICK", "object", block.title)
    }

    fun onSearchRootClick() {
        showFragment(SearchFragment.newInstanceForSource(SearchSource.SEARCH_SOURCE_ROOT), null)
    }

    fun onQuerySubmitted(query: String) {
        // The null first argument together with the query opens search already holding that text.
        showFragment(SearchFragment.newInstanceWithQueries(null, query, SearchSource.SEARCH_SOURCE_ROOT), null)

        analyticsInteractor.sendUIActionToAnalytics("SEARCH_SUGGEST_CLICK", "object", query)
    }

    /**
     * Each state emitted for the tag is applied through obtainState for as long as viewModelScope
     * lives. If the stored state is not a SearchRootState, the cast fails and the catch block
     * runs: it falls back to loadStructure, logs the error and records it in Crashlytics.
     */
    fun restoreState(customTag: String) {
        viewModelScope.launch {
            (getSavingStateManager().observeMviState(customTag) as Flow<SavedMviState>)
                .map { it.state as SearchRootState }
                .catch {
                    loadStructure()
                    logState("restoring search root state error: $it")
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
                .collect {
                    obtainState(it)
                }
        }
    }

    /**
     * No screen name is sent for this screen.
     */
    override fun sendScreenNameToAnalytics() {
    }

}
