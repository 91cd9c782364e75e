/*
 * Drives a screen of pending follow requests: it loads them in pages, lets the user approve or
 * decline them singly or all at once, and reports what was answered when the screen closes. Every
 * UI event arrives as a FollowRequestsMvvmAction and handleAction routes it to a handler. Each
 * handler reads currentState, builds a copy and publishes it through updateState, while loaders
 * and error messages go out through postEvent. The result part of the state collects answered user
 * ids and is packed into the Bundle handed back to the caller. A screen must start with
 * InitContent, which picks between reusing the current state, restoring a saved one and fetching
 * afresh.
 */
package followrequests

import app.profile.ProfileFragments
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.datastore.getSerializableCompat
import callbacks.NoArgCallback
import callbacks.PostCallback
import callbacks.ProfileCallback
import callbacks.ReloadCallback
import callbacks.StringCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.base.LoaderDialog
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.models.follow.FollowRequest
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmAction
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsResult
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.util.DimensionUtils
import app.relations.ViewEffect
import app.relations.ViewEffect.HideLoader
import app.relations.ViewEffect.ShowErrorMessage
import app.relations.ViewEffect.ShowLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.first
import android.os.Bundle
import java.util.ArrayList

/**
 * The first four constructor arguments go to the base class, and resourceHelper and
 * savingStateManager are read from it below. The five use cases are kept here, one for each server
 * operation.
 */
class FollowRequestsViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
    private val fetchUseCase: StringCallback,
    private val approveOneUseCase: PostCallback,
    private val declineOneUseCase: ProfileCallback,
    private val approveAllUseCase: NoArgCallback,
    private val declineAllUseCase: ReloadCallback
) : FollowRequestsBaseViewModel<FollowRequestsMvvmState, FollowRequestsMvvmAction, ViewEffect>(
    store = FollowRequestsMvvmState(),
    authInteractor = authInteractor,
    savedStateHandle = savedStateHandle,
    savingStateManager = savingStateManager,
    resourceHelper = resourceHelper,
) {

    /**
     * Builds the Bundle returned when the screen closes. The base flag is taken from
     * result.hasAnswers, not from the isAnyActionPerformed argument, so any single answer counts
     * as an action.
     */
    override fun createResultBundle(isAnyActionPerformed: Boolean): Bundle {
        val result = currentState.result
        return super.createResultBundle(result.hasAnswers).apply {
            putBoolean("key_all_confirmed", result.isAllConfirmed)
            putBoolean("key_all_denied", result.isAllDenied)
            // The answered ids are held as a set and copied into an ArrayList because the Bundle
            // accepts only that list type.
            putStringArrayList(
                "key_user_ids_answered",
                ArrayList(result.usersAnswered)
            )
            putSerializable("key_last_non_answered_user", result.lastNonAnsweredUser)
        }
    }

    override fun sendScreenNameToAnalytics() {
        //no analytics provided
    }

    override fun getLogCallerName(): String {
        // Reads the caller name from a string resource given by its numeric id.
        return resourceHelper.getString(2131954184)
    }

    /**
     * Each action type maps to exactly one handler. DeclineOne passes only the request id, while
     * ApproveOne passes the whole request.
     */
    override suspend fun handleAction(action: FollowRequestsMvvmAction) {
        when(action) {
            is FollowRequestsMvvmAction.InitContent -> initContent(action.savedInstanceState, action.customTag)
            FollowRequestsMvvmAction.RefreshList -> refresh()
            FollowRequestsMvvmAction.LoadMore -> loadMore()
            is FollowRequestsMvvmAction.ApproveOne -> approveOne(action.request)
            is FollowRequestsMvvmAction.DeclineOne -> declineOne(action.request.id)
            FollowRequestsMvvmAction.ApproveAll -> approveAll()
            FollowRequestsMvvmAction.DeclineAll -> declineAll()
            is FollowRequestsMvvmAction.ApplyResult -> handleFragmentResult(action.fragmentResult)
            is FollowRequestsMvvmAction.ShowUser -> showProfile(action.user)
        }
    }

    private fun showProfile(request: FollowRequest) {
        // The request code set here is the one handleFragmentResult matches when the profile
        // screen returns its result.
        showFragment(ProfileFragments.newInstanceForUser(request), "REQUEST_CODE_PROFILE")
    }

    /**
     * Bulk approval blocks the screen with a loader. The first emission is treated as success and
     * closes the screen with a positive result. On an error the loading flag is cleared, the
     * loader hidden and an error shown, and the list stays as it was.
     */
    private fun approveAll() {
        postEvent(ShowLoader(LoaderDialog(messageRes = R.string.loading2)))
        updateState { it.copy(content = it.content.copy(loading = true)) }
        this.approveAllUseCase.invoke().take(1)
            .onEach {
                postEvent(HideLoader)
                closeScreen(true)
            }
            .catch {
                updateState { it.copy(content = it.content.copy(loading = false)) }
                postEvent(HideLoader)
                postEvent(ShowErrorMessage(resourceHelper.getString(R.string.error_cannot_load)))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Applies a user object returned from the profile screen to the list. When user.hasRelation(2)
     * holds, the request is removed and the user counts as answered. Otherwise the matching item
     * is swapped for a fresh FollowRequest built from the user, and the answered set stays the
     * same.
     */
    private fun updateRequest(user: UserShort) {
        AppLogger.log("MVVM", "updateRequest() user = $user")
        val items = currentState.content.items?.toMutableList()
        val usersAnswered = if(user.hasRelation(2)) {
            FollowRequestUtils.removeById(items, user.id)
            currentState.result.usersAnswered.toMutableSet().also{ it.add(user.id) }
        } else {
            if (items != null) {
                // Only the first item whose id matches is replaced. If nothing matches, the list
                // is published unchanged.
                for (i in items.indices) {
                    if (items[i].id == user.id) {
                        val any = FollowRequest().also { it.update(user) }
                        items[i] = any
                        break
                    }
                }
            }
            currentState.result.usersAnswered
        }

        updateState {
            it.copy(
                content = it.content.copy(items = items),
                result = it.result.copy(usersAnswered = usersAnswered)
            )
        }
        AppLogger.log("MVVM", "updateRequestState() updateScreenState")
        // A list that is now empty, or was null, closes the screen, since there is nothing left to
        // answer.
        if(items.isNullOrEmpty()) {
            closeScreen(true)
            return
        }
    }

    /**
     * The request is removed from the list and marked answered before the server call starts. The
     * call's emission is not read, so the screen never waits on it.
     */
    private fun approveOne(request: FollowRequest) {
        val newList = currentState.content.items?.toMutableList()
        FollowRequestUtils.removeById(newList, request.id)
        updateState {
            it.copy(
                content = it.content.copy(items = newList),
                result = it.result.copy(usersAnswered = (it.result.usersAnswered + request.id).toMutableSet())
            )
        }
        this.approveOneUseCase.invoke(request.id).take(1)
            .catch { }
            .launchIn(getActionScope())
        // Answering the last request closes the screen. For example, a one-item list becomes empty
        // here and closeScreen(true) runs.
        if(newList.isNullOrEmpty()) {
            closeScreen(true)
            return
        }
    }

    /**
     * This mirrors approveAll step for step, with the bulk decline call in its place.
     */
    private fun declineAll() {
        postEvent(ShowLoader(LoaderDialog(messageRes = R.string.loading2)))
        updateState { it.copy(content = it.content.copy(loading = true)) }
        this.declineAllUseCase.invoke()
            .take(1)
            .onEach {
                postEvent(HideLoader)
                closeScreen(true)
            }
            .catch {
                updateState { it.copy(content = it.content.copy(loading = false)) }
                postEvent(HideLoader)
                postEvent(ShowErrorMessage(resourceHelper.getString(R.string.error_cannot_load)))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Unlike approveOne, this stops early when removeById reports no removal. In that case the
     * state is left alone and no decline call is sent.
     */
    private fun declineOne(userId: String) {
        val newList = currentState.content.items?.toMutableList()
        if( !FollowRequestUtils.removeById(newList, userId)) {
            return
        }
        updateState {
            it.copy(
                content = it.content.copy(items = newList),
                result = it.result.copy(usersAnswered = (it.result.usersAnswered + userId).toMutableSet())
            )
        }
        this.declineOneUseCase.invoke(userId).take(1)
            .catch { }
            .launchIn(getActionScope())
        if(newList.isNullOrEmpty()) {
            closeScreen(true)
            return
        }
    }

    /**
     * If items are already in memory, the ViewModel outlived the view, so only the loading flags
     * are cleared. With a non-null saved bundle, the saved state is restored. Otherwise a fresh
     * first page is fetched.
     */
    private suspend fun initContent(savedInstanceState: Bundle?, customTag: String?) {
        val fromEffect = savedInstanceState != null
        if(currentState.content.items != null) {
            finishLoading()
        } else if(fromEffect) {
            restoreState(customTag)
        } else {
            refresh()
        }
    }

    /**
     * The paging key is the id of the last item held; with no items it is null, the same key
     * refresh uses.
     */
    private fun getLastRequestId(): String? {
        return currentState.content.items?.lastOrNull()?.id
    }

    /**
     * Appends the next page to the held items. For example, with items [a, b] the page is
     * requested after b's id, and a returned page [c] gives [a, b, c]. An empty page sets
     * canLoadMore to false, which ends paging.
     */
    private fun loadMore() {
        updateState { it.copy(content = it.content.copy(loading = true)) }
        (this.fetchUseCase.invoke(getLastRequestId()) as Flow<List<FollowRequest>>).take(1)
            .onEach { followRequests ->
                val items = currentState.content.items?.toMutableList()?.apply{addAll(followRequests)} ?: followRequests
                val content = currentState.content.copy(
                    loading = false,
                    canLoadMore = followRequests.isNotEmpty(),
                    items = items
                )
                val newWholeState = currentState.copy(content = content,
                    result = currentState.result.copy(lastNonAnsweredUser = FollowRequestUtils.findFirst(followRequests)))
                updateState { newWholeState }
            }
            .catch {
                // On failure the loaded items are kept, and only the flags are reset before the
                // error is shown.
                finishLoading()
                postEvent(ShowErrorMessage(resourceHelper.getString(R.string.error_cannot_load)))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Only results from the profile screen are handled, and only when they report success and
     * carry a user.
     */
    private fun handleFragmentResult(r: FragmentResultToProcess) {
        AppLogger.log("MVVM", "processResult: $r")
        when (r.requestCode) {
            "REQUEST_CODE_PROFILE" -> {
                if(r.isSuccess) {
                    val user: UserShort? = r.result.getSerializableCompat("argument_user", UserShort::class.java)
                    if(user != null) {
                        updateRequest(user)
                    }
                }
            }
        }
    }

    override fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        AppLogger.log("MVVM", "applyResult: $fragmentResult")
        // The result is sent back in as an action, so it is handled by the same handleAction path
        // as every other event.
        sendAction(FollowRequestsMvvmAction.ApplyResult(fragmentResult))
        super.onFragmentResult(fragmentResult)
    }

    /**
     * Fetching with a null key replaces the whole list with the first page. If the fetch fails,
     * the old items remain and an error is shown.
     */
    private fun refresh() {
        updateState { it.copy(content = it.content.copy(refreshing = true)) }
        (this.fetchUseCase.invoke(null) as Flow<List<FollowRequest>>).take(1)
            .onEach { followRequests ->
                val content = UiListState(
                    loading = false,
                    refreshing = false,
                    canLoadMore = followRequests.isNotEmpty(),
                    items = followRequests
                )
                val newWholeState = currentState.copy(content = content,
                    result = currentState.result.copy(lastNonAnsweredUser = FollowRequestUtils.findFirst(followRequests)))
                updateState { newWholeState }
            }
            .catch {
                postEvent(ShowErrorMessage(resourceHelper.getString(R.string.error_cannot_load)))
            }
            .onCompletion { finishLoading() }
            .launchIn(viewModelScope)
    }

    /**
     * Reads the first saved snapshot for the given tag. A snapshot with null items triggers a
     * fetch instead. Any failure, including a snapshot of another state type that fails the cast,
     * falls back to refresh and is then logged and reported.
     */
    private suspend fun restoreState(customTag: String?) {
        AppLogger.log("MVVM", "restoreState()")
        try {
            val state = (savingStateManager.observeMviState(customTag) as Flow<SavedMviState>)
                .map { it.state as FollowRequestsMvvmState }
                .first()
            if (state.content.items == null) {
                refresh()
            } else {
                updateState { state }
                finishLoading()
            }
        } catch (throwable: Throwable) {
            refresh()
            logError("restoring notifications state error: $throwable")
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }

    /** Clears the loading and refreshing flags once a load has ended, whatever its outcome. */
    private fun finishLoading() {
        updateState { it.copy(content = it.content.copy(loading = false, refreshing = false)) }
    }
}
