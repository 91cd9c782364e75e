/*
 * Drives a profile screen that lists the thanks a user received, as posts or as comments, in a
 * chosen sort order and loaded page by page. Actions come in through handleAction and go to
 * private handlers. The list, sort, paging, background and analytics handlers read the thanked
 * user's info that initContent stores in the SavedStateHandle, and they return early while none is
 * stored. Each list rebuild keeps the header, buttons and footer rows and swaps loader rows for
 * fetched items. Results that arrive after the type or sort has changed are dropped through
 * hasFilterChanged.
 */
package app.profile.thanks

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import viewmodel.BaseViewModel
import app.data.crashlog.UiEvent
import app.datastore.ViewUtils.resolveColor
import app.contract.AnalyticsTracker
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.postdetail.PostCommentsFragment
import app.postdetail.PostCommentsView
import callbacks.ThanksDataSource
import effects.ScreenEffect
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.models.profile.ThanksInfo
import com.dorriren.preggie.domain.mvvm.profile.ThanksAction
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksListType
import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType
import com.dorriren.preggie.domain.mvvm.profile.ThanksState
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

/**
 * authInteractor, savedStateHandle, savingStateManager and resourceHelper are passed to
 * BaseViewModel, and the methods below use its members of those names; the screen starts from a
 * default ThanksState().
 */
class ThanksViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
    private val analyticsInteractor: AnalyticsTracker,
    private val fetchUseCase: ThanksDataSource,
) : BaseViewModel<ThanksAction, ThanksState>(
    ThanksState(),
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper,
) {

    /**
     * Every action is logged before dispatch; LoadMore and UpdateBackground are matched as
     * objects, the rest by type.
     */
    override suspend fun handleAction(action: ThanksAction) {
        AppLogger.logDebug(this, "handleActions $action")
        when (action) {
            is ThanksAction.InitContent -> {
                initContent(
                    action.savedInstanceState,
                    action.customTag,
                    action.thanksInfo,
                )
            }

            is ThanksAction.ChangeSort -> changeSort(action.sortType)
            is ThanksAction.ChangeType -> changeType(action.type)
            is ThanksAction.ItemClicked -> openItem(action.item)
            ThanksAction.LoadMore -> loadMoreItems()
            ThanksAction.UpdateBackground -> updateBackgroundColor()
        }
    }

    /**
     * Opening an item needs no saved info, so it works even before initContent has stored any.
     */
    private fun openItem(item: ThanksItem.Item) {
        when (item) {
            is ThanksItem.Item.Comment -> {
                val comment = item.onClick()
                // For a reply, parentCommentId is set, so the thread opens at the parent and the
                // reply is passed as the sub-comment: reply 7 under comment 3 gives (postId, 3,
                // 7), while top-level comment 3 gives (postId, 3, null).
                val subCommentId =
                    comment.id.takeIf {
                        comment.parentCommentId != null
                    }
                PostCommentsFragment
                    .newPostIdInstance(
                        comment.postId,
                        comment.parentCommentId ?: comment.id,
                        subCommentId,
                    )
                    .also {
                        navigateTo(it, null)
                    }
            }

            is ThanksItem.Item.Post -> {
                val post = item.onClick()
                // A post opens the same comments screen, with focus on the post itself.
                PostCommentsFragment
                    .newPostInstance(
                        post,
                        PostCommentsView.FocusTarget.POST,
                        false
                    )
                    .also {
                        navigateTo(it, null)
                    }
            }

        }
    }

    private fun updateBackgroundColor() {
        // Without saved info no background effect is sent.
        val savedInfo = getSavedThanked() ?: return
        val context = resourceHelper.context
        // Falls back to the default color resource when the tier color cannot be resolved
        val backgroundColor = context.resolveColor(
            savedInfo.thanksTier.backgroundColor,
            2131100635,
        )
        sendEffect(ScreenEffect.Background(backgroundColor))
    }

    override fun getLogCallerName(): String =
        resourceHelper.getString(R.string.caller_name_thanks_viewmodel)

    override fun sendScreenNameToAnalytics() {
        // The elvis to Unit only gives the expression a Unit value when no info is saved, so
        // nothing is sent then.
        getSavedThanked()
            ?.let {
                analyticsInteractor.sendScreenNameToAnalytics(it.screenName)
            }
            ?: Unit
    }

    private fun changeSort(sortType: ThanksSortType) {
        // The saved info is read before the equality check, so picking the current sort returns
        // with no state change and no request.
        val info = getSavedThanked() ?: return
        val type = currentState.currentType
        if (sortType == currentState.sortType) return

        // The list goes back to the skeleton and the page to 0, so the new sort starts from its
        // first page.
        updateScreenState {
            copy(
                sortType = sortType,
                content = content.copy(
                    items = buildListItemsFor(type, sortType, info),
                    loading = true,
                    refreshing = true,
                    canLoadMore = true,
                    page = 0,
                ),
            )
        }

        // The load below fetches page 0 and replaces the whole list.
        loadListFromServer(type, sortType, info)
    }


    /**
     * Mirrors changeSort, keeping the current sort and swapping only the list type.
     */
    private fun changeType(type: ThanksListType) {
        val info = getSavedThanked() ?: return
        val sortType = currentState.sortType
        if (type == currentState.currentType) return
        updateScreenState {
            copy(
                currentType = type,
                content = content.copy(
                    items = buildListItemsFor(type, sortType, info),
                    loading = true,
                    refreshing = true,
                    canLoadMore = true,
                    page = 0,
                ),
            )
        }

        loadListFromServer(type, sortType, info)
    }

    /**
     * Returns null before initContent has run, or when it stored null.
     */
    private fun getSavedThanked(): ThanksInfo.Thanked? {
        return savedStateHandle.get<ThanksInfo.Thanked>(KEY_SAVED_INFO)
    }

    /**
     * Builds the skeleton shown while the first page loads: header, type and sort buttons, an
     * initial loader and the footer.
     */
    private fun buildListItemsFor(
        type: ThanksListType,
        sortType: ThanksSortType,
        savedInfo: ThanksInfo.Thanked,
    ): List<ThanksItem> {
        val context = resourceHelper.context
        return buildList {
            add(savedInfo.toHeader(context))
            add(ThanksItem.Buttons(type, sortType))
            add(ThanksItem.InitialLoader)
            add(ThanksItem.Footer)
        }
    }

    /**
     * Stores the info first, so the handlers called below can read it; a null thanksInfo leaves
     * them nothing to build from.
     */
    private suspend fun initContent(
        savedInstanceState: Bundle?,
        customTag: String,
        thanksInfo: ThanksInfo.Thanked?,
    ) {
        saveThanked(thanksInfo)
        sendScreenNameToAnalytics()
        val isRestoredFromBundle = savedInstanceState != null
        // Items already in state mean this view model holds content, so only the loading flags are
        // cleared and nothing is fetched; otherwise a bundle leads to a restore from the store,
        // and its absence leads to a fresh load.
        if (currentState.content.items != null) {
            showLoadedState()
        } else when {
            isRestoredFromBundle -> restoreSavedState(customTag)
            else -> showInitialList()
        }
    }

    /**
     * Shows the skeleton and then fetches page 0 for the current type and sort.
     */
    private fun showInitialList() {
        val type = currentState.currentType
        val sortType = currentState.sortType
        val info = getSavedThanked() ?: return
        val newItems = buildListItemsFor(
            type,
            sortType,
            info,
        )
        updateScreenState {
            copy(
                content = content.copy(
                    items = newItems,
                    loading = true,
                    refreshing = true,
                    canLoadMore = true,
                    page = 0,
                ),
            )
        }
        loadListFromServer(type, sortType, info)
    }

    private fun loadMoreItems() {
        val savedInfo = getSavedThanked() ?: return
        val type = currentState.currentType
        val sortType = currentState.sortType
        // Keeps header, item and button rows, puts a Loader just before the Footer and drops any
        // other row, such as an old loader or an Empty row; for example [Header, Buttons, A, B,
        // Footer] becomes [Header, Buttons, A, B, Loader, Footer]. With no items in state the
        // skeleton is used instead.
        val newItems = buildList {
            currentState.content.items?.forEach {
                when {
                    it is ThanksItem.Header ||
                            it is ThanksItem.Item ||
                            it is ThanksItem.Buttons -> {
                        add(it)
                    }

                    it == ThanksItem.Footer -> {
                        add(ThanksItem.Loader)
                        add(ThanksItem.Footer)
                    }

                    else -> Unit
                }
            } ?: run {
                addAll(
                    buildListItemsFor(
                        type,
                        sortType,
                        savedInfo,
                    )
                )
            }
        }
        // Unlike a sort or type change, the page is not reset here.
        updateScreenState {
            copy(
                content = content.copy(
                    items = newItems,
                    loading = true,
                    refreshing = true,
                    canLoadMore = true,
                ),
            )
        }
        // The page is read from state here, before the request; each successful append advances it
        // by one, so page 0 comes from the first load and LoadMore asks for 1, 2, and so on.
        // The source is untyped (Java); it emits pages of thanks rows.
        (fetchUseCase
            .fetchThanks(type, sortType, savedInfo.userId, currentState.content.page) as Flow<List<ThanksItem>>)
            .take(1)
            .map { items ->
                if (hasFilterChanged(currentState, type, sortType)) {
                    AppLogger.logDebug(this, "isTypeChanged = true")
                    return@map
                }
                // The loader is dropped and the fetched rows go in just before the Footer:
                // [Header, Buttons, A, B, Loader, Footer] with page [C] becomes [Header, Buttons,
                // A, B, C, Footer].
                val newItemsWithFooter = buildList {
                    currentState.content.items
                        ?.forEach { item ->
                            when (item) {
                                is ThanksItem.Header,
                                is ThanksItem.Item,
                                is ThanksItem.Buttons,
                                    -> add(item)

                                ThanksItem.Footer -> run {
                                    addAll(items)
                                    add(item)
                                }

                                else -> Unit
                            }
                        }
                }
                updateScreenState {
                    // Loading flags off, more pages expected only while the last page was not empty
                    copy(
                        content = content.copy(
                            false,
                            false,
                            items.isNotEmpty(),
                            newItemsWithFooter,
                            content.page + 1,
                            null,
                        ),
                    )
                }
            }
            .catch { throwable ->
                FirebaseCrashlytics
                    .getInstance()
                    .recordException(throwable)

                // The exception is reported to Crashlytics before this check, so a failure from a
                // stale filter is still recorded.
                if (hasFilterChanged(currentState, type, sortType)) {
                    AppLogger.logDebug(this, "isTypeChanged = true")
                    return@catch
                }

                val errorMessage = resourceHelper.getString(R.string.error_something_went_wrong)
                // Every row except the loader is kept, so the items already shown stay on screen
                // after a failed page.
                val newItems = buildList {
                    currentState.content.items?.forEach { item ->
                        when (item) {
                            is ThanksItem.Header,
                            is ThanksItem.Item,
                            is ThanksItem.Buttons,
                            ThanksItem.Footer -> {
                                add(item)
                            }

                            else -> Unit
                        }
                    }
                }
                updateScreenState(
                    ThanksPageAppendReducer(
                        newItems
                    ),
                )
                // The error effect is sent after the list is restored, and not at all for a stale
                // filter.
                sendEffect(
                    UiEvent.ShowErrorMessage(errorMessage),
                )
            }
            .launchIn(viewModelScope)
    }


    /**
     * Always requests page 0 and replaces the whole list rather than appending, which is why type
     * and sort changes reset the page first.
     */
    private fun loadListFromServer(
        type: ThanksListType,
        sortType: ThanksSortType,
        savedInfo: ThanksInfo.Thanked,
    ) {
        (fetchUseCase
            .fetchThanks(type, sortType, savedInfo.userId, 0) as Flow<List<ThanksItem>>)
            .take(1)
            .map { items ->
                if (hasFilterChanged(currentState, type, sortType)) {
                    AppLogger.logDebug(this, "isTypeChanged = true")
                    return@map
                }
                val newItems = buildList {
                    add(savedInfo.toHeader(resourceHelper.context))
                    add(
                        ThanksItem.Buttons(
                            listType = type,
                            sortType = sortType,
                        )
                    )
                    if (items.isEmpty()) run {
                        // For Posts the empty text is emptyPostsTextRes; every other list type
                        // uses emptyCommentsTextRes, and the user name is passed as the login.
                        val emptyText = when (type) {
                            ThanksListType.Posts -> savedInfo.emptyPostsTextRes
                            else -> savedInfo.emptyCommentsTextRes
                        }
                        add(
                            ThanksItem.Empty(
                                emptyText,
                                login = savedInfo.userName,
                            )
                        )
                    } else {
                        addAll(items)
                    }
                    add(ThanksItem.Footer)
                }
                // The reducer receives both the raw page and the full list built from it.
                updateScreenState(
                    ThanksPageUpdateReducer(items, newItems),
                )
            }
            .catch { throwable ->
                if (hasFilterChanged(currentState, type, sortType)) {
                    // Unlike a failed later page, a failed first page is not reported to
                    // Crashlytics and sends no error effect; the generic error text is shown as an
                    // Empty row with no login.
                    AppLogger.logDebug(this, "isTypeChanged = true")
                    return@catch
                }
                val newItems = buildList {
                    add(savedInfo.toHeader(resourceHelper.context))
                    add(ThanksItem.Buttons(type, sortType))
                    add(
                        ThanksItem.Empty(
                            R.string.error_something_went_wrong,
                            null
                        )
                    )
                    add(ThanksItem.Footer)
                }
                updateScreenState(ThanksListResetReducer(newItems))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Reads the state persisted under customTag, using the first value the store emits.
     */
    private suspend fun restoreSavedState(customTag: String) {
        AppLogger.logInfoWithTag("MVVM", "restoreState()")
        try {
            val state = ThanksStateFlow(savingStateManager.observeMviState(customTag) as Flow<SavedMviState>).first()
            // A restored state without items is treated like a fresh start.
            if (state.content.items == null) {
                showInitialList()
            } else {
                updateScreenState(
                    ThanksStateReplaceReducer(state),
                )
                // After the restored state replaces the current one, only its loading flags are
                // cleared, so its list is shown without a new request.
                showLoadedState()
            }
        } catch (e: Throwable) {
            showInitialList()
            logState("restoring thanks list state error: $e")
            FirebaseCrashlytics
                .getInstance()
                .recordException(e)
        }
    }

    /**
     * The list in state is shown as it is: no load is started and the loading flags are cleared.
     */
    private fun showLoadedState() {
        updateScreenState {
            copy(content = content.copy(loading = false, refreshing = false))
        }
    }

    private fun saveThanked(thanked: ThanksInfo.Thanked?) {
        // Writing null under the key makes later getSavedThanked calls return null.
        savedStateHandle[KEY_SAVED_INFO] = thanked
    }

    companion object {
        /**
         * Single SavedStateHandle key under which the thanked user's info is written and read.
         */
        private const val KEY_SAVED_INFO = "SAVED_INFO"
    }
}
