/*
 * Drives the chat list screen by holding a ChatsState whose content carries the chat items, the
 * refresh and load-more flags and an empty-state placeholder, all changed through
 * updateScreenState. Fragment results and the chat event streams are turned into ChatsAction
 * values with dispatch and, like the other actions, are routed by handleAction. On start,
 * InitContent either restores a saved MVI state or fills the list from the local cache and then
 * refreshes it from the server, after which syncChats starts the chat events and subscribeToResume
 * merges the cache back in whenever the chats tab is shown. Per-chat commands come from a bottom
 * menu whose chosen action id returns through onFragmentResult: mute and mark-unread run at once,
 * while hide, leave and delete first send a confirmation effect. The visible range saved under
 * SAVED_VISIBLE_ITEMS decides scrolling to the top and feeds PerPageEmitter's page size.
 */
package ui.chats

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.chat.ChatFragment
import app.chat.settings.ChatSettingsFragment as ChatProfileFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.chat.ChatsContent
import com.dorriren.preggie.domain.chat.ChatsAction
import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.CounterType
import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.domain.models.chat.InactiveChatLastMessage
import com.dorriren.preggie.domain.models.menu.MenuBottomItem
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.MainTab as HomeTab
import com.dorriren.preggie.util.CircularRevealAnimationSetting
import com.dorriren.preggie.util.DimensionUtils as ResourceHelper
import app.feed3.CounterStore
import app.favorites.CreateChatFragment
import chat.interactor.ChatsEffect
import app.articles.EmptyListItem as EmptyState
import app.navigation.CounterUpdate
import app.contract.AnalyticsTracker
import app.contract.ChatSyncContract as ChatsEventsManager
import app.contract.HomeItemsLoader as LoadManager
import app.contract.SavedStateStore as SavingStateManager
import app.contract.UserRepository
import app.contract.CurrentTabStore as VisibleTabFragmentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import menu.MenuFragment
import app.profile.ProfileFragments
import app.deeplink.FragmentTransactionData
import usecases.ChangeMuteStateUseCase
import usecases.DeleteChatUseCase
import usecases.GetCachedChatsUseCase
import usecases.GetRemoteChatsUseCase
import usecases.HideChatUseCase
import usecases.LeaveGroupChatUseCase
import usecases.MakeChatUnreadUseCase
import app.datastore.SuspendUtils.runCatchingSuspend as awaitResult
import app.datastore.getSerializableCompat
import utils.toFlow
import com.dorriren.preggie.ui.base.mvi.BaseViewModel

/**
 * The state starts as an empty ChatsContent, so items stay null until initItems, a restore or a
 * cache load fills them. The four parameters without val are handed to BaseViewModel, and the code
 * below uses savedStateHandle, savingStateManager and resourceHelper as inherited members.
 */
class ChatsViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavingStateManager,
    resourceHelper: ResourceHelper,
    private val analyticsInteractor: AnalyticsTracker,
    private val loadManager: LoadManager,
    private val visibleTabFragmentProvider: VisibleTabFragmentProvider,
    private val getCachedChatsUseCase: GetCachedChatsUseCase,
    private val getRemoteChatsUseCase: GetRemoteChatsUseCase,
    private val changeMuteStateUseCase: ChangeMuteStateUseCase,
    private val makeChatUnreadUseCase: MakeChatUnreadUseCase,
    private val deleteChatUseCase: DeleteChatUseCase,
    private val hideChatUseCase: HideChatUseCase,
    private val leaveGroupChatUseCase: LeaveGroupChatUseCase,
    private val chatsEventsManager: ChatsEventsManager,
    private val unreadCountProvider: CounterStore,
) : BaseViewModel<ChatsEffect, ChatsState, ChatsAction>(
    ChatsState(ChatsContent()),
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper
) {

    /**
     * Placeholder used by the methods that replace or shrink the list: it is set when the new list
     * is empty and cleared to null otherwise.
     */
    private val emptyState: EmptyState

    /**
     * Each of the three jobs lets its subscribe method skip a second collection while the earlier
     * one is still active. A job that has ended, for instance after an error swallowed by its
     * catch, is replaced on the next call.
     */
    private var subscribeToNewMessagesJob: Job? = null

    private var subscribeToNewChatsJob: Job? = null

    private var subscribeToResumeJob: Job? = null

    /**
     * The event collections start here at construction. syncChats, which starts the events
     * themselves, runs only later from initItems.
     */
    init {
        subscribeToNewChats()
        subscribeToNewMessages()
        // report the screen each time the chats tab becomes visible
        MainTabFilterFlow(visibleTabFragmentProvider.getVisibleHomeFragmentFlow().distinctUntilChanged())
            .onEach { sendScreenNameToAnalytics() }
            .launchIn(viewModelScope)

        emptyState = EmptyState(resourceHelper.getString(R.string.chats_empty_info), R.drawable.ic_empty_chats)
    }

    override fun getLogCallerName(): String = "ChatsViewModel"

    /**
     * Hands the change to PrependChatUpdate together with whether the first row is on screen, as
     * judged by isFirstItemVisible from the saved range.
     */
    private fun addNewChat(chat: ChatListItem) {
        val isFirstVisible = isFirstItemVisible()
        AppLogger.logDebug(this, "addNewChat isFirstVisible = $isFirstVisible")
        updateScreenState(PrependChatUpdate(isFirstVisible, chat))
    }

    // the ids are the action ids given to the entries in showMenu
    private fun handleMenuItem(resultSelectedItem: Int, item: ChatListItem?) {
        // A result without an item is ignored. So is the default id -1 that processResult uses
        // when no id came back, since no branch below matches it.
        if (item == null) return
        when (resultSelectedItem) {
            // Hide, leave and delete only ask for confirmation here; the work runs when HideChat,
            // LeaveGroup or DeleteChat reaches handleAction.
            1 -> sendEffect(ChatsEffect.ConfirmHideChat(item))
            2 -> changeMuteState(item, true)
            3 -> changeMuteState(item, false)
            4 -> openChatProfile(item)
            5 -> openProfileOrChat(item)
            6 -> sendEffect(ChatsEffect.ConfirmLeaveGroup(item))
            7 -> sendEffect(ChatsEffect.ConfirmDeleteChat(item))
            8 -> makeChatUnread(item)
        }
    }

    /**
     * Moves the chat that got the message to the front with the message text, sender login, time
     * and one more unread, then re-sorts the whole list. A chat not in the list is not added, and
     * with no list yet, items stay null. needScrollToTop follows the saved visible range.
     */
    private fun updateLastMessage(chat: InactiveChatLastMessage) {
        updateScreenState {
            val list = content.items?.toMutableList()?.let { items ->
                val chatListItem = items.find { it.chatId == chat.chatId }
                if (chatListItem != null) {
                    items.removeIf { it.chatId == chat.chatId }
                    val copy = chatListItem.copy()
                    copy.lastMessageText = chat.lastMessageText
                    copy.lastMessageLogin = chat.lastMessageLogin
                    copy.lastMessageDateline = chat.lastMessageTime
                    // Example: a chat with 2 unread is put first with 3 unread, before sorting
                    // decides its final place.
                    copy.unread++
                    items.add(0, copy)
                }
                ChatListSorter.sortChats(items)
            }
            copy(
                content = content.copy(items = list),
                needScrollToTop = isFirstItemVisible(),
            )
        }
    }

    /**
     * Marks the chat unread through the use case and then locally for each emission. Progress is
     * shown before the request and hidden on each emission or on failure; a failure leaves the
     * list unchanged.
     */
    private fun makeChatUnread(currentItem: ChatListItem) {
        val id = currentItem.chatId ?: return
        sendEffect(ChatsEffect.ShowProgress)
        makeChatUnreadUseCase.invoke(id)
            .onEach {
                updateScreenState {
                    // A chat that is already unread keeps its count: 0 becomes 1, and 4 stays 4.
                    copy(content = content.copy(items = content.items?.map { chat ->
                        if (chat.chatId == id) chat.copy().apply { if (unread == 0) unread = 1 } else chat
                    }))
                }
                sendEffect(ChatsEffect.HideProgress)
            }
            .catch {
                sendEffect(ChatsEffect.HideProgress)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Toggles the chat's silent flag in the list first. The use-case flow's emissions are ignored,
     * so only a failure has an effect.
     */
    private fun changeMuteState(item: ChatListItem, mute: Boolean) {
        val chatId = item.chatId ?: return
        // show the new state at once, it is reverted if the request fails
        updateScreenState {
            copy(content = content.copy(items = content.items?.map { chat ->
                if (chat.chatId == chatId) chat.copy().apply { silent = mute } else chat
            }))
        }
        val muteFlow = changeMuteStateUseCase.changeMuteState(chatId, mute)
        flow { emitAll(muteFlow) }
            .catch {
                updateScreenState {
                    copy(content = content.copy(items = content.items?.map { chat ->
                        if (chat.chatId == chatId) chat.copy().apply { silent = !mute } else chat
                    }))
                }
                // The message names the direction that failed: muting picks chats_mute_error and
                // unmuting picks chats_unmute_error.
                val message = resourceHelper.getString(if (mute) R.string.chats_mute_error else R.string.chats_unmute_error)
                sendEffect(ChatsEffect.ShowMessage(message))
            }
            .launchIn(viewModelScope)
    }

    /**
     * The picked user or topic comes back to processResult under REQUEST_CODE_CREATE_CHAT; the
     * animation settings are only forwarded in the transaction data.
     */
    private fun openCreateChat(animationSettings: CircularRevealAnimationSetting?) {
        val data = FragmentTransactionData.of(animationSettings)
        navigateForResult(CreateChatFragment(), "REQUEST_CODE_CREATE_CHAT", true, data)
    }

    /**
     * Handles only successful results for the two request codes this class starts; anything else
     * is logged and dropped. Menu results carry the chat under result_object and the action id
     * under result_selected_item.
     */
    private fun processResult(resultToProcess: FragmentResultToProcess) {
        AppLogger.logDebug(this, "processResult ${resultToProcess.requestCode}")
        if (resultToProcess.requestCode.equals("REQUEST_CODE_MENU_BOTTOM") && resultToProcess.isSuccess) {
            val item = resultToProcess.result.getSerializableCompat("result_object", ChatListItem::class.java)
            val resultSelectedItem = resultToProcess.result.getInt("result_selected_item", -1)
            handleMenuItem(resultSelectedItem, item)
        } else if (resultToProcess.requestCode.equals("REQUEST_CODE_CREATE_CHAT") && resultToProcess.isSuccess) {
            val user = resultToProcess.result.getSerializableCompat("key_user", UserShort::class.java)
            val topicId = resultToProcess.result.getString("key_topic")
            // A returned user takes precedence over a topic. With neither, openTopicChat ignores
            // the null or empty topic and nothing opens.
            if (user != null) {
                openUserChat(user)
            } else {
                openTopicChat(topicId)
            }
        }
    }

    /**
     * Returns a cold flow that, once collected, sets refreshing, replaces the whole list with each
     * remote result and sets or clears the empty state. A failure resets refreshing and sends a
     * generic error effect, and the flow then completes without emitting, which initItems handles
     * through onEmpty. All of this runs on Dispatchers.IO.
     */
    private fun refreshItems(): Flow<List<ChatListItem>> {
        AppLogger.logDebug(this, "refreshItems")
        return loadRemoteItems(true)
            .onStart { updateScreenState { copy(content = content.copy(refreshing = true)) } }
            .onEach { items ->
                AppLogger.logDebug(this, "refreshItems getRemoteChatsUseCase $items")
                updateScreenState {
                    copy(
                        content = content.copy(
                            items = items,
                            refreshing = false,
                            emptyState = if (items.isEmpty()) this@ChatsViewModel.emptyState else null
                        )
                    )
                }
            }
            .catch { e ->
                AppLogger.logDebug(this, "refreshItems getRemoteChatsUseCase error $e")
                updateScreenState { copy(content = content.copy(refreshing = false)) }
                sendEffect(ChatsEffect.ShowError(resourceHelper.getString(R.string.base_error)))
            }
            .flowOn(Dispatchers.IO)
    }

    private fun refreshChats() {
        refreshItems()
            // errors are already reported inside refreshItems
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * Removes the first item whose chatId equals the given one, comparing with TextUtils.equals so
     * that null ids are handled. If the removed chat had unread messages, that count is passed to
     * the unread counter.
     */
    private fun removeChatFromList(chatId: String) {
        val items = currentState.content.items
        val list = items?.toMutableList() ?: mutableListOf()
        val index = list.indexOfFirst { TextUtils.equals(it.chatId, chatId) }
        if (index >= 0) {
            val item = list[index]
            AppLogger.logDebug(list, "removeChatFromList $chatId found")
            val previousUnread = item.unread
            if (previousUnread > 0) {
                updateUnreadCounter(previousUnread)
            }
            list.removeAt(index)
        }
        // The list is written back even when nothing was found, so a null list becomes an empty
        // one with the placeholder shown.
        updateScreenState {
            copy(
                content = content.copy(
                    items = list,
                    emptyState = if (list.isEmpty()) this@ChatsViewModel.emptyState else null
                )
            )
        }
    }

    /**
     * Any error from the cache use case becomes one null emission, so callers using firstOrNull
     * get null for a failed read and for an empty flow alike.
     */
    private fun getCachedChatsFlow(): Flow<List<ChatListItem>?> {
        val cachedFlow = getCachedChatsUseCase.invoke()
        return flow { emitAll(cachedFlow) }
            .catch { emit(null) }
    }

    /**
     * Hides the chat through the use case and removes it from the list on each emission. Progress
     * effects bracket the call, and a failure leaves the list as it is and sends a generic error.
     */
    private fun hideChat(chat: ChatListItem) {
        AppLogger.logDebug(this, "hideChat $chat")
        val chatId = chat.chatId ?: return
        hideChatUseCase.invoke(chatId)
            .onStart {
                sendEffect(ChatsEffect.ShowProgress)
            }
            .onEach {
                removeChatFromList(chatId)
                sendEffect(ChatsEffect.HideProgress)
            }.catch { throwable ->
                AppLogger.logDebug(this, "hideChat error $throwable")
                throwable.printStackTrace()
                sendEffect(ChatsEffect.HideProgress)
                sendEffect(ChatsEffect.ShowError(resourceHelper.getString(R.string.base_error)))
            }
            .launchIn(viewModelScope)
    }

    /**
     * When the chats tab is current, the list is built at once. Otherwise initItems runs on each
     * emission of the load state, and also once if that source fails. Repeated runs are cheap:
     * once items exist, initItems only reloads the cache.
     */
    private fun initContent(savedState: Bundle?, chatsState: String?) {
        AppLogger.logDebug(this, "initContent")
        if (loadManager.getCurrentTab() == HomeTab.CHATS) {
            initItems(savedState, chatsState)
        } else {
            // wait until the loading of the home screen is finished
            toFlow(loadManager.getLoadState())
                .onEach {
                    AppLogger.logDebug(this, "loadSub $it")
                    initItems(savedState, chatsState)
                }
                .catch {
                    AppLogger.logDebug(this, "loadSub $it")
                    initItems(savedState, chatsState)
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * Builds the bottom menu for one chat; the last argument of each entry is the action id that
     * handleMenuItem matches. Example: a muted group chat gets mark as unread (8), open profile
     * (4), unsubscribe (6), unmute (3), hide (1) and exclude (6), while an unmuted private chat
     * gets 8, 5, 2, 1 and 7.
     */
    private fun showMenu(chat: ChatListItem) {
        val items = mutableListOf<MenuBottomItem>()
        items.add(
            MenuBottomItem(
                resourceHelper.getString(R.string.action_mark_as_unread),
                R.drawable.ic_unread,
                8
            )
        )
        if (chat.isPrivate) {
            items.add(MenuBottomItem(resourceHelper.getString(R.string.chats_open_chat), R.drawable.ic_chat, 5))
        } else {
            items.add(MenuBottomItem(resourceHelper.getString(R.string.action_open_profile), R.drawable.ic_profile, 4))
            // Like the exclude item, this uses action id 6, so choosing it asks to confirm leaving
            // the group in handleMenuItem.
            items.add(MenuBottomItem(resourceHelper.getString(R.string.chats_unsubscribe), R.drawable.ic_chat_exit, 6))
        }
        if (chat.silent) {
            items.add(MenuBottomItem(resourceHelper.getString(R.string.action_unmute), R.drawable.ic_unmute, 3))
        } else {
            items.add(MenuBottomItem(resourceHelper.getString(R.string.action_mute), R.drawable.ic_mute, R.color.colorControlNormal, 2))
        }
        items.add(MenuBottomItem(resourceHelper.getString(R.string.menu_chat_hide), R.drawable.ic_chat_hide, R.color.colorControlNormal, 1))
        if (chat.isPrivate) {
            items.add(MenuBottomItem(resourceHelper.getString(R.string.menu_chat_delete), R.drawable.ic_trash, R.color.colorControlNormal, 7))
        } else {
            items.add(MenuBottomItem(resourceHelper.getString(R.string.chats_exclude), R.drawable.ic_chat_hide, R.color.colorControlNormal, 6))
        }
        // processResult reads the chosen id and a ChatListItem from the result of this request
        // code.
        val fragment = MenuFragment.newInstance(chat.title, ArrayList(items), chat)
        navigateTo(fragment, "REQUEST_CODE_MENU_BOTTOM")
    }

    /**
     * Reports the unread count of a removed chat to the shared counter store as a CHATS update.
     */
    private fun updateUnreadCounter(previousUnread: Int) {
        val update = CounterUpdate(CounterType.CHATS)
        update.count = previousUnread
        unreadCountProvider.update(update)
    }

    /**
     * Same pattern as hideChat, using the delete use case: progress, removal on each emission,
     * generic error on failure.
     */
    private fun deleteChat(chat: ChatListItem) {
        val chatId = chat.chatId ?: return
        deleteChatUseCase.invoke(chatId)
            .onStart { sendEffect(ChatsEffect.ShowProgress) }
            .onEach {
                removeChatFromList(chatId)
                sendEffect(ChatsEffect.HideProgress)
            }
            .catch {
                sendEffect(ChatsEffect.HideProgress)
                sendEffect(ChatsEffect.ShowError(resourceHelper.getString(R.string.base_error)))
            }
            .launchIn(viewModelScope)
    }

    /**
     * If items already exist, only the cache is reloaded and no subscriptions start. Otherwise a
     * saved Bundle leads to restoring the saved state, and without one the cache is loaded and
     * then refreshed from the server. After the first emission, the chat events and the resume
     * subscription are started.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun initItems(savedState: Bundle?, chatsState: String?) {
        AppLogger.logDebug(this, "initItems savedState = $savedState, customTag = $chatsState")

        val chats = currentState.content.items
        if (chats != null) {
            loadCachedChats()
                .catch { }
                .launchIn(viewModelScope)
        } else {
            // take(1) keeps only the first restored state. After falling back on an error,
            // restoreChatsState still emits once, so this branch reaches the subscriptions below
            // too.
            val initFlow: Flow<Any> = if (savedState != null) {
                restoreChatsState(chatsState)
                    .catch { }
                    .take(1)
            } else {
                // onEmpty makes the chain emit even when refreshItems ended after a failure
                // without a list, so the subscriptions below still start.
                AppLogger.logDebug(this, "initItems need refreshing")
                loadCachedChats()
                    .onEach { AppLogger.logDebug(this, "initItems cached items loaded") }
                    .take(1)
                    .flatMapConcat { refreshItems().onEmpty { emit(emptyList()) } }
                    .catch { }
            }
            // Runs for each emission of initFlow; on the refresh path that is each remote list,
            // and subscribeToResume ignores repeats while its job is active.
            initFlow
                .onEach {
                    AppLogger.logDebug(this, "initItems subscriptions")
                    syncChats()
                    subscribeToResume()
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * Reads the first cached list, sorts it and stores it with the matching empty state, then
     * emits Unit once as a done signal. Example: if the cache read fails, getCachedChatsFlow
     * yields null and the current items are kept; with no current items, an empty list and the
     * placeholder are shown.
     */
    private fun loadCachedChats(): Flow<Unit> {
        return flow {
            AppLogger.logDebug(this, "loadCachedChats")
            val cachedChats = getCachedChatsFlow().firstOrNull()
            val chats = cachedChats?.toMutableList()
                ?.let { ChatListSorter.sortChats(it) }
                ?.also { AppLogger.logDebug(this, "sorted cached chats: $it") }
                ?: currentState.content.items
                ?: emptyList()
            val chatsEmptyState = if (chats.isEmpty()) this@ChatsViewModel.emptyState else null
            AppLogger.logDebug(this, "loadCachedChats items = ${chats.size}")
            updateScreenState { copy(content = content.copy(items = chats, emptyState = chatsEmptyState)) }
            emit(Unit)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Menu id 5, offered for private chats. It opens the opponent's profile when the item carries
     * one, otherwise ProfileFragments.newInstanceForUserId with the chatId; with neither, nothing
     * opens.
     */
    private fun openProfileOrChat(item: ChatListItem) {
        val opponent = item.opponent
        if (opponent != null) {
            navigateTo(ProfileFragments.newInstanceForUser(opponent), null)
        } else {
            val chatId = item.chatId
            if (chatId != null) {
                navigateTo(ProfileFragments.newInstanceForUserId(chatId), null)
            }
        }
    }

    /**
     * Menu id 4, offered for group chats: opens the chat's profile screen by chatId, or nothing
     * when there is no id.
     */
    private fun openChatProfile(item: ChatListItem) {
        val chatId = item.chatId
        if (chatId != null) {
            navigateTo(ChatProfileFragment.newInstance(chatId), null)
        }
    }

    /**
     * Both ids are passed on as they are, null included.
     */
    private fun openChat(item: ChatListItem) {
        navigateTo(ChatFragment.newInstanceWithTopic(item.chatId, item.opponentId), null)
    }

    private fun openUserChat(user: UserShort) {
        navigateTo(ChatFragment.newInstance(user.id), null)
    }

    /**
     * A null or empty topic opens nothing.
     */
    private fun openTopicChat(topic: String?) {
        if (!TextUtils.isEmpty(topic)) {
            navigateTo(ChatFragment.newTopicInstance(topic), null)
        }
    }

    private fun isFirstItemVisible(): Boolean {
        val visibleItems = getSavedVisibleItems()
        // The first value of the saved pair is taken as the first visible position; with no saved
        // pair yet this is false, so a new chat does not scroll the list to the top.
        return visibleItems != null && visibleItems.first == 0
    }

    /**
     * The pair holds the first and last visible positions as given to saveVisibleItems;
     * PerPageEmitter reads the same key as a state flow.
     */
    private fun getSavedVisibleItems(): Pair<Int, Int>? {
        return savedStateHandle.get<Pair<Int, Int>>("SAVED_VISIBLE_ITEMS")
    }

    private fun storeVisibleItems(visibleItems: Pair<Int, Int>) {
        savedStateHandle["SAVED_VISIBLE_ITEMS"] = visibleItems
    }

    /**
     * Same pattern as hideChat, using the leave-group use case.
     */
    private fun leaveGroup(chat: ChatListItem) {
        val chatId = chat.chatId ?: return
        leaveGroupChatUseCase.invoke(chatId)
            .onStart { sendEffect(ChatsEffect.ShowProgress) }
            .onEach {
                removeChatFromList(chatId)
                sendEffect(ChatsEffect.HideProgress)
            }
            .catch {
                sendEffect(ChatsEffect.HideProgress)
                sendEffect(ChatsEffect.ShowError(resourceHelper.getString(R.string.base_error)))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Loads the next page with loadRemoteItems(false) while loadingMore is set, and merges each
     * result into the current list. Failures clear loadingMore and send a generic error. The outer
     * catch quietly ends the collection for anything the inner one does not handle.
     */
    private fun loadOlderItems() {
        loadRemoteItems(false)
            .onStart { updateScreenState { copy(content = content.copy(loadingMore = true)) } }
            .onEach { items ->
                AppLogger.logDebug(this, "loadRemoteItems getRemoteChatsUseCase items = $items")
                // Older pages are appended after the current items without re-sorting; a chat listed
                // already (a page starts earlier by each chat added since) is not listed again.
                val allItems = currentState.content.items?.toMutableList() ?: mutableListOf()
                // Example: with items [a, b, c] and a page [c, d], only d is added, giving [a, b,
                // c, d].
                allItems.addAll(items.filter { item -> allItems.none { it.chatId == item.chatId } })
                updateScreenState {
                    copy(
                        content = content.copy(
                            items = allItems,
                            loadingMore = false,
                            emptyState = if (allItems.isEmpty()) this@ChatsViewModel.emptyState else null
                        )
                    )
                }
            }
            .catch { e ->
                AppLogger.logDebug(this, "loadRemoteItems getRemoteChatsUseCase error $e")
                updateScreenState { copy(content = content.copy(loadingMore = false)) }
                sendEffect(ChatsEffect.ShowError(resourceHelper.getString(R.string.base_error)))
            }
            .flowOn(Dispatchers.IO)
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * Passes refresh straight to the remote use case: true for a refresh, false for an older page.
     * The use case is called only when the flow is collected, and then on Dispatchers.IO.
     */
    private fun getRemoteItemsFlow(refresh: Boolean): Flow<List<ChatListItem>> {
        return flow { emitAll(getRemoteChatsUseCase.invoke(refresh)) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Each collection of the returned flow starts a new remote request.
     */
    private fun loadRemoteItems(refresh: Boolean): Flow<List<ChatListItem>> {
        AppLogger.logDebug(this, "loadRemoteItems")
        val remoteFlow = getRemoteItemsFlow(refresh)
        return flow { emitAll(remoteFlow) }
    }

    /**
     * New chats from the event manager are dispatched as AddNewChat, which handleAction passes to
     * addNewChat. A failing stream ends silently.
     */
    private fun subscribeToNewChats() {
        val job = subscribeToNewChatsJob
        if (job != null && job.isActive) {
            return
        }
        subscribeToNewChatsJob = chatsEventsManager.chatListItems
            .onEach { dispatch(ChatsAction.AddNewChat(it)) }
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * Messages from the inactiveChatMessages stream are dispatched as AddNewMessage, which
     * handleAction passes to updateLastMessage.
     */
    private fun subscribeToNewMessages() {
        val job = subscribeToNewMessagesJob
        if (job != null && job.isActive) {
            return
        }
        subscribeToNewMessagesJob = chatsEventsManager.inactiveChatMessages
            .onEach { dispatch(ChatsAction.AddNewMessage(it)) }
            .catch { }
            .launchIn(viewModelScope)
    }

    /**
     * Starts the chat events that the new chat and new message subscriptions listen to.
     */
    private fun syncChats() {
        chatsEventsManager.subscribeToChatsEvents()
    }

    /**
     * Returns early while an earlier subscription is active, so the repeated calls from initItems
     * collect the tab flow only once. Null values and tabs other than CHATS are filtered out
     * before the cache merge.
     */
    private fun subscribeToResume() {
        AppLogger.logDebug(this, "subscribeToResume() job is active = ${subscribeToResumeJob?.isActive}")
        val job = subscribeToResumeJob
        if (job != null && job.isActive) {
            return
        }
        // merge the cached chats into the list whenever the chats tab is shown again
        subscribeToResumeJob = visibleTabFragmentProvider.getVisibleHomeFragmentFlow()
            .onEach { AppLogger.logDebug(this, "subscribeToResume() getVisibleHomeFragmentFlow() $it") }
            .map { it.orNull() }
            .filter { it == HomeTab.CHATS }
            .onEach { updateFromCache() }
            .launchIn(viewModelScope)
    }

    /**
     * Merges the cache into the list. Items missing from the cache are dropped, items whose cached
     * copy has a last message are replaced by it, cached chats with a last message that are not
     * listed are appended, and the result is sorted. With no cached list, nothing changes; a null
     * item list stays null and the placeholder is shown. Example: list [A, B, C] with cache A(time
     * 5), B(time 0), D(time 7) keeps B, replaces A, drops C and appends D.
     */
    private suspend fun updateFromCache() {
        AppLogger.logDebug(this, "updateFromCache()")
        val cachedChats = awaitResult { getCachedChatsFlow().firstOrNull() }
        // Only cached chats with a positive last-message time can replace or be appended. For
        // duplicate chatIds, associateBy keeps the later one.
        val chatsWithLastMessage = cachedChats
            ?.filter { it.lastMessageDateline > 0L }
            ?.associateBy { it.chatId }
            ?.toMutableMap()
        AppLogger.logDebug(this, "updateFromCache() chatsWithLastMessage $chatsWithLastMessage")
        if (chatsWithLastMessage != null) {
            // Chats no longer kept on the device (left, hidden or deleted meanwhile) are dropped.
            val cachedIds = cachedChats.orEmpty().map { it.chatId }.toSet()
            val items = currentState.content.items
            // The filter keeps only chats whose ids are in the cache, so an empty cached list
            // empties the screen.
            val chatItems = items?.filter { it.chatId in cachedIds }?.toMutableList()
            if (chatItems != null) {
                for (i in chatItems.indices) {
                    val item = chatItems[i]
                    val chatWithLastMessage = chatsWithLastMessage[item.chatId]
                    if (chatWithLastMessage != null) {
                        chatItems[i] = chatWithLastMessage
                        // Removing the matched entry leaves only unlisted chats in the map for the
                        // append step.
                        chatsWithLastMessage.remove(item.chatId)
                    }
                }
                // cached chats that are not in the list yet are appended
                if (chatsWithLastMessage.isNotEmpty()) {
                    chatItems.addAll(chatsWithLastMessage.values)
                }
                ChatListSorter.sortChats(chatItems)
            }
            // Keeps the placeholder in step with the merged list: it is shown when the list is
            // null or empty and cleared otherwise.
            val emptyState = if (chatItems == null || chatItems.isEmpty()) this.emptyState else null
            updateScreenState {
                copy(
                    content = content.copy(
                        items = chatItems,
                        emptyState = emptyState
                    )
                )
            }
        }
    }

    /**
     * Each restored state replaces the whole screen state and emits Unit. On any error it logs,
     * records the exception to Crashlytics, loads the cache, waits for the first refresh result or
     * its end, and still emits Unit, so initItems goes on either way.
     */
    private fun restoreChatsState(chatsState: String?): Flow<Unit> {
        val restoredFlow = SavedStateFlow(savingStateManager.observeMviState(chatsState) as Flow<SavedMviState>)
        // Values that are not a ChatsState are skipped; if none arrives before the stream ends,
        // nothing is emitted.
        val restoredStates = restoredFlow.filterIsInstance<ChatsState>()
        return flow {
            restoredStates.collect { restored ->
                updateScreenState { restored }
                emit(Unit)
            }
        }
            .catch { e ->
                logError("restoring chats state error: $e")
                FirebaseCrashlytics.getInstance().recordException(e)
                loadCachedChats().firstOrNull()
                refreshItems().firstOrNull()
                emit(Unit)
            }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Actions not listed here fall into the empty else branch and are ignored.
     */
    override suspend fun handleAction(action: ChatsAction) {
        AppLogger.logDebug(this, "handleAction $action")
        when (action) {
            is ChatsAction.InitContent -> initContent(action.savedState, action.customTag)
            is ChatsAction.ApplyResult -> processResult(action.result)
            ChatsAction.RefreshItems -> refreshChats()
            ChatsAction.LoadOlderItems -> loadOlderItems()
            is ChatsAction.OpenChat -> openChat(action.item)
            is ChatsAction.ShowMenu -> showMenu(action.item)
            is ChatsAction.AddNewChat -> addNewChat(action.item)
            is ChatsAction.AddNewMessage -> updateLastMessage(action.message)
            is ChatsAction.DeleteChat -> deleteChat(action.item)
            is ChatsAction.HideChat -> hideChat(action.item)
            is ChatsAction.LeaveGroup -> leaveGroup(action.item)
            is ChatsAction.CreateChat -> openCreateChat(action.settings)
            else -> {}
        }
    }

    /**
     * The result is dispatched as ApplyResult, to be handled by processResult, before super is
     * called.
     */
    override fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        dispatch(ChatsAction.ApplyResult(fragmentResult))
        super.onFragmentResult(fragmentResult)
    }

    /**
     * Stores the range as given, unchecked, for isFirstItemVisible and PerPageEmitter.
     */
    fun saveVisibleItems(visibleItemBegin: Int, visibleItemEnd: Int) {
        AppLogger.logDebug(this, "saveVisibleItems $visibleItemBegin $visibleItemEnd")
        storeVisibleItems(Pair(visibleItemBegin, visibleItemEnd))
    }

    /**
     * The screen name is fixed; init calls this for each distinct visible-tab value that
     * MainTabFilterFlow passes.
     */
    override fun sendScreenNameToAnalytics() {
        analyticsInteractor.sendScreenNameToAnalytics("MESSENGER_CHATS")
    }

    /**
     * As built by PerPageEmitter, perPage stays null unless a refresh can read a visible range.
     * offset is the current item count when loading older items and 0 on a refresh.
     */
    data class RemoteInfo(val perPage: Int?, val offset: Int)


/**
 * Forwards collection to the wrapped flow unchanged.
 */
private class ItemCollector(private val flow: Flow<Any?>): Flow<Any?> {
override suspend fun collect(collector: FlowCollector<Any?>) {
flow.collect(collector = collector)
}
}


/**
 * A catch-style handler that prints the stack trace and turns the error into a single null
 * emission.
 */
private class ErrorHandler {
suspend operator fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
error.printStackTrace()
collector.emit(value = null)
}
}

/**
 * Works out a RemoteInfo from the current list and the saved visible range and emits it once to
 * the given collector.
 */
inner class PerPageEmitter(private val refreshing: Boolean) {
// Emits the last visible position + 1 of each saved pair, skipping null pairs
private inner class OffsetFlow(private val flow: Flow<Any?>) : Flow<Int> {
override suspend fun collect(collector: FlowCollector<Int>) {
flow.collect(
collector = object : FlowCollector<Any?> {
override suspend fun emit(value: Any?) {
// A non-null value must be a pair whose second element is a Number, or the cast throws.
val positions = value as Pair<*, *>?
val lastVisibleItem = if (positions != null) {
val lastVisibleIndex = (positions.second as Number).toInt()
(lastVisibleIndex + 1)
} else {
null
}
if (lastVisibleItem != null) { collector.emit(value = lastVisibleItem) }
}
}
)
}
}

/**
 * Example: on a refresh with saved (3, 11), the result is perPage 12 and offset 0. Loading older
 * items with 40 listed gives perPage null and offset 40. A refresh with a null or empty list also
 * leaves perPage null.
 */
suspend operator fun invoke(collector: FlowCollector<RemoteInfo>) {
AppLogger.logDebug(collector, "getPerPageAndOffset refreshing $refreshing")
val perPage: Int? = if (refreshing) {
val chats = currentState.content.items
if (!chats.isNullOrEmpty()) {
// first() suspends until a non-null pair is saved, because OffsetFlow skips null values.
val firstAndLastVisiblePositions = savedStateHandle
.getStateFlow("SAVED_VISIBLE_ITEMS", null)
.onEach { visiblePositions ->
AppLogger.logDebug(collector, "getPerPageAndOffset firstAndLastVisiblePositions = $visiblePositions")
}
OffsetFlow(firstAndLastVisiblePositions).first()
} else {
null
}
} else {
null
}
val currentOffset = if (!refreshing)
currentState.content.items?.size ?: 0
else 0

AppLogger.logDebug(collector, "getPerPageAndOffset perPage = $perPage, offset = $currentOffset")
collector.emit(value = RemoteInfo(perPage = perPage, offset = currentOffset))
}
}

/**
 * Turns the cache-loaded Unit signal into the emissions of a fresh refreshItems flow.
 */
inner class InitItemsTransform {
suspend fun invokeTransform(collector: FlowCollector<Any?>, it: Unit) {
AppLogger.logDebug(this@ChatsViewModel, "initItems transform after loadCachedChats()")
val refreshItemsFlow = refreshItems()
collector.emitAll(refreshItemsFlow)
}


}

/**
 * Only logs; when used in a catch, the flow just completes without emitting.
 */
private class UpdateErrorHandler {
suspend operator fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
AppLogger.logDebug(collector, "updateItemsFromCache() error $error")
}
}

/**
 * Only logs the restore error and emits nothing.
 */
private class RestoreErrorHandler {
suspend operator fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
AppLogger.logDebug(collector, "restoring state error $error")
}
}

/**
 * Only logs the refresh error and emits nothing.
 */
private class RefreshErrorHandler2 {
suspend operator fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
AppLogger.logDebug(collector, "refreshing state error $error")
}
}

    companion object
}
