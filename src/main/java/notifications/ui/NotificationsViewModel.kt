/*
 * Actions come in through sendAction or onAction, go through dispatch and arrive in handleAction.
 * handleAction runs loads, navigation, dialogs and follow changes. Results are written back with
 * updateScreenState, either as a named update object or as a copy lambda over
 * NotificationsMvvmState. Messages and dialogs go out through sendEffect. The list in state mixes
 * follow requests, notification items and dividers, and buildItems rebuilds it on each change. The
 * newest shown notification id anchors checks for new items, and the oldest anchors paging.
 * InitContent loads or restores the list, then starts the watcher that checks for new items on
 * each resume.
 */
package notifications.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.articles.DiffableListItem
import app.articles.EmptyListItem
import app.contract.AnalyticsTracker
import app.contract.CurrentTabStore
import app.contract.DeeplinkHandler
import app.contract.FamilyUseCase
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.data.crashlog.FetchedNotifications
import app.feed3.CounterStore
import app.navigation.CounterUpdate
import app.notifications.settings.NotificationSettingsFragment
import callbacks.NotificationsApi
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.base.DialogButton
import com.dorriren.preggie.domain.base.DialogState
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.models.CounterType
import com.dorriren.preggie.domain.models.notifications.NotificationListItem
import com.dorriren.preggie.domain.models.notifications.RelationUserInfo
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmAction
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState
import com.dorriren.preggie.ui.base.mvi.BaseViewModel
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.util.DimensionUtils
import com.dorriren.preggie.widget.ButtonWithState.RelationButtonState
import effects.NotificationsEffect
import followrequests.FollowRequestsFragment
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow

/**
 * Notifications page of the home screen: loads the notification list page by page, refreshes it,
 * looks for new notifications whenever the page is shown again, and opens what a notification
 * points to.
 */
class NotificationsViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
    private val notificationsApi: NotificationsApi,
    private val visibleTabFragmentProvider: CurrentTabStore,
    private val analyticsInteractor: AnalyticsTracker,
    private val navigationManager: DeeplinkHandler,
    private val unreadCountProvider: CounterStore,
    private val relationRepository: FamilyUseCase,
) : BaseViewModel<NotificationsEffect, NotificationsMvvmState, NotificationsMvvmAction>(
    NotificationsMvvmState(content = UiListState(), scrollToTop = false),
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper,
) {

    /**
     * Keeps the resume watcher to one subscription even when InitContent arrives more than once.
     */
    private var resumeSubscribed = false

    override fun getLogCallerName(): String = "NotificationsViewModel"

    /**
     * Actions of the screen and of its dialogs; dialogs hand over plain UiActions.
     */
    fun sendAction(action: UiAction) {
        // Only NotificationsMvvmAction values belong here; the cast throws for any other UiAction.
        dispatch(action as NotificationsMvvmAction)
    }

    fun onAction(action: NotificationsMvvmAction) {
        dispatch(action)
    }

    /**
     * The item shown in place of the list when there is nothing to show.
     */
    fun emptyErrorItem(): EmptyListItem = EmptyListItem(title = null, icon = R.drawable.ic_empty_list)

    override suspend fun handleAction(action: NotificationsMvvmAction) {
        AppLogger.logDebugWithTag("MVVM", "handleAction $action")
        when (action) {
            is NotificationsMvvmAction.InitContent -> initContent(action.isRestored, action.customTag)
            NotificationsMvvmAction.RefreshItems -> refreshItems()
            NotificationsMvvmAction.LoadOlderItems -> loadOlderItems()
            NotificationsMvvmAction.CheckNewNotifications -> checkNewNotifications()
            NotificationsMvvmAction.Stop -> updateScreenState(ToggleFlagUpdate)
            NotificationsMvvmAction.SettingsPressed -> navigateTo(NotificationSettingsFragment(), null)
            // The dialog is sent as an effect rather than stored in state.
            NotificationsMvvmAction.AllowPush -> sendEffect(NotificationsEffect.ShowDialog(allowPushDialog()))
            NotificationsMvvmAction.GoToSettings ->
                NotificationListUtils.openNotificationSettings(navigationManager, resourceHelper.getContext())
            NotificationsMvvmAction.SwitchOffAllowPush -> updateScreenState { copy(updateAllow = false) }
            NotificationsMvvmAction.ShowFollowRequests ->
                navigateTo(FollowRequestsFragment.createInstance(), "REQUEST_CODE_FOLLOW_REQUESTS_USERS")
            is NotificationsMvvmAction.GoToNotificationTarget -> navigationManager.openLink(action.url)
            is NotificationsMvvmAction.ShowAvatarOwner -> action.item.initiatorId?.let { navigationManager.openProfile(it) }
            is NotificationsMvvmAction.FollowUser -> followUser(action.info)
            else -> {}
        }
    }

    override fun sendScreenNameToAnalytics() {
        analyticsInteractor.sendScreenNameToAnalytics("NOTIFICATIONS")
    }

    /**
     * A recreated screen takes its saved state back; without one, or on a first start, the first
     * page is loaded. From then on every return to the page checks for new notifications.
     */
    private fun initContent(isRestored: Boolean, customTag: String?) {
        viewModelScope.launch {
            // A restore needs both the flag and a tag; a restore without a tag loads the first
            // page like a fresh start.
            val restored = if (isRestored && customTag != null) {
                @Suppress("UNCHECKED_CAST")
                val saved = savingStateManager.observeMviState(customTag) as Flow<SavedMviState>
                // Only the first saved value is used. An error in the saved flow is swallowed and
                // gives null, which falls back to loadFirstPage.
                NotificationsStateFlow(saved).catch { }.firstOrNull()
            } else {
                null
            }
            if (restored != null) {
                updateScreenState(ResetStateUpdate(restored))
            } else {
                loadFirstPage()
            }
            // Runs after either branch, so the watcher starts only once the restore or the first
            // load request has happened.
            subscribeToResume()
        }
    }

    private fun subscribeToResume() {
        if (resumeSubscribed) return
        resumeSubscribed = true
        // Visible-tab changes become app state events and are filtered down to resumes; each one
        // runs the check collector. Because catch sits at the end, an error stops the watcher
        // without a message, and resumeSubscribed keeps it from starting again.
        ResumedFilterFlow(AppStateEventFlow(visibleTabFragmentProvider.getVisibleHomeFragmentFlow()))
            .onEach { CheckNotificationsCollector(this)(it) }
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * Passing null asks for the newest page. Passing an id asks for the page after that
     * notification, which is how loadOlderItems pages.
     */
    private fun fetch(lastNotificationId: String?): Flow<FetchedNotifications> {
        @Suppress("UNCHECKED_CAST")
        return notificationsApi.fetchNotifications(lastNotificationId) as Flow<FetchedNotifications>
    }

    private fun loadFirstPage() {
        updateScreenState(SetAllFlagsTrueUpdate)
        fetch(null)
            .onEach { fetched ->
                val items = buildItems(fetched.followRequests, fetched.notifications.orEmpty())
                updateScreenState(InitialStateBuilder(fetched, items, this))
                updateUnreadCounter(fetched.unreadCount)
            }
            .catch { error ->
                AppLogger.logDebug(this, "loadFirstPage error $error")
                // On failure the list state gets the empty-list item, so the screen shows it in
                // place of a list.
                updateScreenState(UpdateListStateFn(emptyErrorItem()))
            }
            .launchIn(viewModelScope)
    }

    private fun refreshItems() {
        updateScreenState(SetLoadingUpdate)
        fetch(null)
            .onEach { fetched ->
                val items = buildItems(fetched.followRequests, fetched.notifications.orEmpty())
                updateScreenState(MergeItemsUpdate(items, this, fetched.users, fetched.extensions))
                // A refreshed page with no notifications sets canLoadMore to false, so a later
                // LoadOlderItems returns at once.
                updateScreenState { copy(content = content.copy(canLoadMore = !fetched.notifications.isNullOrEmpty())) }
                updateUnreadCounter(fetched.unreadCount)
            }
            .catch { error ->
                AppLogger.logDebug(this, "refreshItems error $error")
                // A failed refresh keeps the shown list; it only clears loading and shows the
                // generic error message.
                updateScreenState(ClearLoadingUpdate)
                sendEffect(NotificationsEffect.ShowMessage(resourceHelper.getString(R.string.base_error)))
            }
            .launchIn(viewModelScope)
    }

    /**
     * The next page starts after the last notification shown; nothing is asked while a page is on
     * its way or after the last page.
     */
    private fun loadOlderItems() {
        val content = currentState.content
        // Only the exact values true and false stop here. A null loading or canLoadMore lets the
        // request through.
        if (content.loading == true || content.canLoadMore == false) return
        // With no notification item shown there is no id to page from, so nothing is requested.
        val lastId = notificationItems().lastOrNull()?.itemId ?: return
        updateScreenState(SetFlagsTrueUpdate)
        fetch(lastId)
            .onEach { fetched ->
                val shown = currentState.content.items.orEmpty().filterIsInstance<NotificationListItem>()
                // null adds no fresh follow requests entry. Shown items keep their order and the
                // new page goes after them. Old dividers are dropped so rearrangeDividers places
                // them again.
                val items = buildItems(null, shown + fetched.notifications.orEmpty())
                updateScreenState(FollowRequestsLoadedUpdate(fetched, items, this))
            }
            .catch { error ->
                AppLogger.logDebug(this, "loadOlderItems error $error")
                updateScreenState(ClearFlagsUpdate)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Asks how many notifications came after the first one shown and puts those in front of the
     * list. With no list yet the first page is loaded instead.
     */
    private fun checkNewNotifications() {
        val firstId = notificationItems().firstOrNull()?.itemId
        if (firstId == null) {
            // A list that is present but has no notification item, such as the empty item after an
            // error, is left alone. Only a state with no list at all loads the first page.
            if (currentState.content.items == null) loadFirstPage()
            return
        }
        @Suppress("UNCHECKED_CAST")
        val unread = notificationsApi.fetchThread(firstId) as Flow<Int>
        unread
            .catch { InitialEmitHandler()(this, it) }
            .onEach { count ->
                AppLogger.logDebug(this, "checkNewNotifications count = $count")
                // A count of 0 leaves the list unchanged. A count of 3 fetches a page of 3
                // notifications starting from firstId.
                if (count > 0) addNewNotifications(firstId, count)
            }
            .launchIn(viewModelScope)
    }

    private fun addNewNotifications(firstId: String, count: Int) {
        @Suppress("UNCHECKED_CAST")
        val page = notificationsApi.fetchPage(firstId, count) as Flow<FetchedNotifications>
        page
            .catch { FetchErrorHandler()(this, it) }
            .onEach { fetched ->
                val newItems = fetched.notifications.orEmpty()
                // A page with neither notifications nor a follow requests entry changes nothing,
                // not even the unread counter.
                if (newItems.isEmpty() && fetched.followRequests == null) return@onEach
                val shown = currentState.content.items.orEmpty()
                    .filterIsInstance<NotificationListItem>()
                val items = buildItems(
                    fetched.followRequests ?: shown.filterIsInstance<NotificationListItem.FollowRequests>().firstOrNull(),
                    newItems + shown.filter { it !is NotificationListItem.FollowRequests },
                )
                // Users already known stay; the fetched users are added to them.
                val users = currentState.users + fetched.users
                updateScreenState(SetItemsUpdate(items, users))
                updateScreenState(SetListUpdate(items, this))
                updateUnreadCounter(fetched.unreadCount)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Follow requests come first, then the notifications, with the recent and earlier dividers
     * put where they belong.
     */
    private fun buildItems(
        followRequests: NotificationListItem.FollowRequests?,
        notifications: List<NotificationListItem>,
    ): List<DiffableListItem> {
        val items = mutableListOf<NotificationListItem>()
        followRequests?.let { items.add(it) }
        // Incoming dividers are dropped so rearrangeDividers places them fresh, and feeding a
        // built list back in never doubles them. For example, [Divider, A, Divider, B] becomes [A,
        // B] before rearranging.
        items.addAll(notifications.filter { it !is NotificationListItem.Divider })
        items.rearrangeDividers()
        return items
    }

    /**
     * Follows the user behind a notification, or takes the follow back. A private account gets a
     * follow request. The button shows the new state once the server has taken it; on an error it
     * goes back to the state it had.
     */
    private fun followUser(info: RelationUserInfo) {
        // Only NOT_SELECTED means follow. SELECTED, REQUESTED or any other state means undoing.
        val follow = info.buttonState == RelationButtonState.NOT_SELECTED
        val request = when {
            follow && info.isInitiatorPrivate -> relationRepository.sendFollowRequest(info.initiatorId)
            follow -> relationRepository.follow(info.initiatorId)
            // REQUESTED cancels the pending request; any other non-follow state unfollows.
            info.buttonState == RelationButtonState.REQUESTED -> relationRepository.cancelFollowRequest(info.initiatorId)
            else -> relationRepository.unfollow(info.initiatorId)
        }
        // For example, NOT_SELECTED on a private account sends a follow request, and the button
        // becomes REQUESTED. Any undo ends at NOT_SELECTED.
        val newState = when {
            !follow -> RelationButtonState.NOT_SELECTED
            info.isInitiatorPrivate -> RelationButtonState.REQUESTED
            else -> RelationButtonState.SELECTED
        }
        @Suppress("UNCHECKED_CAST")
        (request as Observable<Any>).asFlow()
            .onEach { setButtonState(info.initiatorId, newState) }
            .catch { error ->
                AppLogger.logDebug(this, "followUser error $error")
                // Goes back to the state captured in the action, not to whatever the list holds at
                // that moment.
                setButtonState(info.initiatorId, info.buttonState)
                sendEffect(NotificationsEffect.ShowMessage(resourceHelper.getString(R.string.base_error)))
            }
            .launchIn(viewModelScope)
    }

    private fun setButtonState(userId: String, state: RelationButtonState) {
        val items = currentState.content.items.orEmpty().map { item ->
            if (item is NotificationListItem.Item && item.initiatorId == userId && item.buttonState != null) {
                item.copy(buttonState = state)
            } else {
                item
            }
        }
        updateScreenState(SetListUpdate(items, this))
    }

    /**
     * Only Item entries carry the ids used for paging and for new-item checks; follow requests and
     * dividers are skipped.
     */
    private fun notificationItems(): List<NotificationListItem.Item> =
        currentState.content.items.orEmpty().filterIsInstance<NotificationListItem.Item>()

    private fun updateUnreadCounter(count: Int) {
        unreadCountProvider.update(CounterUpdate(CounterType.NOTIFICATIONS, count))
    }

    /**
     * Asks to allow notifications in the system settings; leaving the dialog without going there
     * switches the request off.
     */
    private fun allowPushDialog(): DialogState<NotificationsMvvmAction> = DialogState(
        title = resourceHelper.getString(R.string.permission_dialog_title),
        message = resourceHelper.getString(R.string.permission_dialog_popup_message),
        positiveButton = DialogButton(
            text = resourceHelper.getString(R.string.permission_dialog_ok),
            action = GoToSettingsAction,
            onDialogDismissedAction = CloseDialogHandler,
        ),
        negativeButton = DialogButton(
            text = resourceHelper.getString(R.string.permission_dialog_cancel),
            onDialogDismissedAction = DismissDialogHandler,
        ),
        onDismissAction = SwitchOffPushAction,
    )
}
