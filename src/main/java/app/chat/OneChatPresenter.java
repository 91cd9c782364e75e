/*
 * Runs one chat screen on a cache-first path. Every message, whether from the first page, an older
 * page, the live MQTT topic or the answer to a send, is written to the Room cache, and the list is
 * drawn only from the cache's query. restoreTabs starts this: it loads the first page, and once a
 * topic id is known, onFirstPage starts observing the cache and the MQTT topic. A one-to-one chat
 * with no topic yet starts both only after the first send returns one. The view's streams come in
 * through the OneChatView methods and are each kept with addRequest, and onViewDestroyed resets
 * the per-view state so the next view starts over.
 */
package app.chat;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.ChatTracker;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import app.data.converter.EntityMapper;
import app.feed3.MqttManager;
import app.helpers.RxHelper;
import app.profile.ProfileFragments;
import app.radar.dao.ChatMessageDao;
import app.chat.settings.ChatSettingsFragment;

import chat.OneChatView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.ChatRepository;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.chat.ChatMessage;
import com.dorriren.preggie.data.model.chat.Sticker;
import com.dorriren.preggie.data.model.mqtt.MqttActiveTopicMessage;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;
import com.dorriren.preggie.data.model.room.relation.ChatMessageCache;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.ShortUserAnswer;
import com.dorriren.preggie.data.remote.answer.chat.AnswerChatMessages;
import com.dorriren.preggie.data.remote.answer.chat.AnswerSendChatMessage;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageText;
import com.dorriren.preggie.domain.models.chat.one.OneChatMessagesForShow;
import com.dorriren.preggie.domain.models.chat.one.StickerInfo;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import io.reactivex.rxjava3.core.Observable;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import reactive.RxSchedulers;
import stickers.ui.StickersFragment;
import stickers.ui.TargetScreen;

/**
 * One chat, with a user or a group. Messages come from the backend page by page and live over
 * MQTT; each arrives in the chat's message cache (Room), and the screen shows what the cache holds
 * for the chat. Sent text and stickers go to the backend, and its answer is cached the same way.
 */
public class OneChatPresenter extends BasePresenter<ChatView> implements OneChatView {

    /**
     * Size of every page asked for; a page with fewer messages than this is taken to hold the
     * chat's oldest message.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Request code of the settings screen; a success result under it closes the chat.
     */
    private static final String REQUEST_CODE_CHAT_SETTINGS = "REQUEST_CODE_CHAT_SETTINGS";
    /** The sticker picker answers under the chat screen's bottom-panel request code. */
    private static final String REQUEST_CODE_STICKERS = "REQUEST_CODE_MENU_BOTTOM";
    /**
     * Bundle key of the chosen Sticker in the picker's result.
     */
    private static final String RESULT_STICKER = "RESULT_STICKER";

    private final ChatRepository repository;
    private final AnalyticsTracker analytics;
    private final SavedStateStore savedStateStore;
    private final ChatTracker chatTracker;
    private final MqttManager mqttManager;
    private final ChatMessageDao messageCache;

    /**
     * Null until known. It is set from the caller, from the first page's answer, or from the first
     * send's answer for a new one-to-one chat.
     */
    private String topicId;
    /**
     * The opponent when the chat is opened by user; sends carry it, and it names the opponent
     * while no topic exists.
     */
    private String userId;
    private boolean forceKeyboard;
    private ChatTopicShort topic;
    /**
     * The latest input text, kept from showPromote so a send click needs no read from the view.
     */
    private String inputText = "";
    /**
     * Guards showContent so only one older page is in flight.
     */
    private boolean loadingOlder;
    /**
     * Starts true; each page sets it afresh, and it turns false once a page comes back short.
     */
    private boolean hasOlder = true;
    /**
     * Reset per view, so the first list a view gets scrolls and later lists only replace the
     * items.
     */
    private boolean firstItemsShown;
    /**
     * Non-null once observeCache has started the cache query for the current view; observeCache
     * returns at once while it is set.
     */
    private Disposable cacheObserver;
    /**
     * Same role for the MQTT subscription in subscribeLive.
     */
    private Disposable liveMessages;
    // Set once the settings close with success (the chat left or hidden there): the chat closes.
    private volatile boolean closing;

    public OneChatPresenter(ChatRepository repository, DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                            DimensionUtils dimensionUtils, AnalyticsTracker analytics, SavedStateStore savedStateStore,
                            ChatTracker chatTracker, MqttManager mqttManager, ChatMessageDao messageCache) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.analytics = analytics;
        this.savedStateStore = savedStateStore;
        this.chatTracker = chatTracker;
        this.mqttManager = mqttManager;
        this.messageCache = messageCache;
    }

    /** The chat to open: a topic, or the one-to-one chat with a user; the keyboard opens when asked. */
    @Override
    public void showMessage(String topicId, String userId, boolean forceKeyboard) {
        // Empty strings count as absent, so the later null checks decide between topic and user.
        this.topicId = TextUtils.isEmpty(topicId) ? null : topicId;
        this.userId = TextUtils.isEmpty(userId) ? null : userId;
        this.forceKeyboard = forceKeyboard;
    }

    /** Attaches the screen and loads the newest page of the chat. */
    @Override
    public void restoreTabs(ChatView view, Bundle savedInstanceState) {
        attachView(view, savedInstanceState);
        loadFragmentResults();
        // Membership is unknown until the first page says what the user is in this chat.
        view.setMembershipState(ChatView.MembershipState.UNDEFINED);
        // The input starts empty, so the sticker icon shows.
        view.setInputBackground(true);
        view.setProgressVisible(true);
        // With a topic, the newest page is fetched by topic; otherwise the private messages with
        // userId are fetched, and there may be no chat yet.
        Observable request = topicId != null
                ? repository.fetchChatMessages(topicId, null, false, false, PAGE_SIZE, true)
                : repository.fetchPrivateMessages(userId);
        // Caching runs on the io thread before the view hears of the page, so the cache already
        // holds the page when observeCache starts.
        addRequest(request
                .observeOn(RxSchedulers.io())
                .map(answer -> cacheFirstPage((AnswerChatMessages) answer))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(answer -> onFirstPage((AnswerChatMessages) answer), error -> onFirstPageError((Throwable) error)));
    }

    private AnswerChatMessages cacheFirstPage(AnswerChatMessages answer) {
        // The answer's topic replaces the given one, which is how a chat opened by user id gets
        // its topic id.
        if (answer.chatTopic != null) topicId = answer.chatTopic.id;
        if (topicId != null) {
            // A missing unread count counts as 0.
            int unread = answer.unreadMessages == null ? 0 : answer.unreadMessages;
            // A short page sets withOldest: 12 messages against a page size of 30 means the chat's
            // oldest message is here.
            cache(answer.messages, answer.users, unread, answer.messages == null || answer.messages.size() < PAGE_SIZE);
            // The chat as the backend now gives it (read, its title, her membership) goes to the chats kept
            // on the device, which the chat list shows when she comes back to it.
            ChatTopicEntity topicEntity = EntityMapper.toChatTopicEntity(answer.chatTopic, System.currentTimeMillis());
            // closing is volatile because it is set on the main thread and read here on the io
            // thread.
            if (topicEntity != null && !closing) messageCache.insertTopic(topicEntity);
        }
        return answer;
    }

    private void onFirstPage(AnswerChatMessages answer) {
        ChatView view = getAttachedView();
        // The view may have gone while the request ran; then nothing is shown.
        if (view == null) return;
        view.setProgressVisible(false);
        showTopic(answer.chatTopic, answer.users);
        // A full page means older messages may exist: 30 of 30 enables endless loading, 29 does
        // not.
        hasOlder = answer.messages != null && answer.messages.size() >= PAGE_SIZE;
        view.setEndlessModeEnabled(hasOlder);
        if (topicId != null) {
            observeCache();
            subscribeLive();
        } else {
            // With no topic there is nothing cached to observe, so the list shows empty until the
            // first send.
            view.setItems(Collections.emptyList());
        }
        if (forceKeyboard) view.showKeyboard();
    }

    private void onFirstPageError(Throwable error) {
        ChatView view = getAttachedView();
        if (view == null) return;
        view.setProgressVisible(false);
        // A 403 shows the error state in place of the chat; every other error goes to the shared
        // error handler.
        if (error instanceof retrofit2.HttpException && ((retrofit2.HttpException) error).code() == 403) {
            view.showErrorState(true);
        } else {
            handleErrorMessage(error);
        }
    }

    /** Title, subtitle and whether the user may write: members write, others may join an open chat. */
    private void showTopic(ChatTopicShort topic, List<UserShort> users) {
        this.topic = topic;
        ChatView view = getAttachedView();
        if (view == null) return;
        UserShort opponent = null;
        // A private topic names its opponent; without a topic, the user the chat was opened for is
        // the opponent.
        String opponentId = topic != null ? topic.opponentId : userId;
        if (users != null) {
            // The loop runs to the end, so the last user with a matching id is the one kept.
            for (UserShort user : users) if (TextUtils.equals(user.id, opponentId)) opponent = user;
        }
        // Private chats and chats not yet created always allow writing.
        if (topic == null || topic.isPrivate) {
            view.setTitleText(opponent != null ? opponent.getName() : "");
            // With no chat yet the answer names no one: the title is the user's, as her profile gives it.
            if (opponent == null && opponentId != null) showUserName(opponentId);
            view.hideTopicInfo();
            view.setMembershipState(ChatView.MembershipState.ENABLED);
            return;
        }
        view.setTitleText(topic.title);
        // The count picks the plural form and also fills the number in the text.
        view.setToolbarSubtitleText(helper.getPluralString(R.plurals.chat_item_member_count, topic.membersCount, topic.membersCount));
        if (topic.isCurrentUserBanned()) {
            view.setMembershipState(ChatView.MembershipState.BLOCKED);
        } else if (topic.isCurrentUserMember()) {
            view.setMembershipState(ChatView.MembershipState.ENABLED);
        } else {
            // Neither member nor banned: an open chat (allowShare) offers to join, a closed one
            // shows as kicked.
            view.setMembershipState(topic.allowShare ? ChatView.MembershipState.NEED_JOIN : ChatView.MembershipState.KICKED);
        }
    }

    private void showUserName(String userId) {
        // The name arrives later and replaces the empty title, if the view is still attached.
        addRequest(repository.getUserShort(userId).subscribe(answer -> {
            UserShort user = ((ShortUserAnswer) answer).user;
            if (user != null && getAttachedView() != null) getAttachedView().setTitleText(user.getName());
        }, error -> handleErrorMessage((Throwable) error)));
    }

    /** Writes messages (newest first, as the backend sends them) and their senders into the cache. */
    private void cache(List<ChatMessage> messages, List<UserShort> users, int unread, boolean withOldest) {
        // The mapper splits the messages into message, state, gap and highlighted rows for this
        // topic.
        EntityMapper.ChatMessageBundle bundle = EntityMapper.toChatMessageBundle(messages, topicId, null, false,
                false, null, unread, currentUserId, withOldest);
        // Users are converted only when given; live and sent messages pass none.
        messageCache.insertAll(bundle.messageEntities, bundle.stateEntities, null, bundle.gapEntities,
                bundle.highlitedEntities, null, users == null ? null : EntityMapper.userShortsToEntities(users));
    }

    /** Shows what the cache holds for the chat, each time it changes. */
    private void observeCache() {
        if (cacheObserver != null) return;
        // Fixed when the observer starts and not re-read for this subscription.
        boolean isGroup = topic != null && !topic.isPrivate;
        // The query runs on the io thread and emits again on each cache change; mapping to rows
        // also stays off the main thread.
        cacheObserver = messageCache.findPendingMessages(topicId, null)
                .subscribeOn(RxSchedulers.io())
                .map(list -> EntityMapper.toOneChatMessagesForShow((List<ChatMessageCache>) list, currentUserId, isGroup))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(result -> showItems((OneChatMessagesForShow) result), error -> ((Throwable) error).printStackTrace());
        addRequest(cacheObserver);
    }

    private void showItems(OneChatMessagesForShow result) {
        ChatView view = getAttachedView();
        if (view == null) return;
        if (!firstItemsShown) {
            firstItemsShown = true;
            // The first list scrolls to the first unread row, or to the last row when nothing is
            // unread: 40 rows with unreadPosition -1 go to index 39.
            int position = result.unreadPosition >= 0 ? result.unreadPosition : result.items.size() - 1;
            // A copy is handed over, so the view keeps its own list rather than the result's.
            view.setItemsAndScroll(new ArrayList<>(result.items), position);
            // Called once per view, after the first list and its scroll are set.
            view.allowStateRestoration();
        } else {
            view.setItems(new ArrayList<>(result.items));
        }
        // Any cache change ends the loading-more indicator, since an older page shows up here as a
        // change.
        view.setLoadingMore(false);
    }

    /** New messages of the open chat arrive on its MQTT topic and go into the cache. */
    private void subscribeLive() {
        if (liveMessages != null) return;
        liveMessages = mqttManager.subscribeForChatTopic(topicId)
                .observeOn(RxSchedulers.io())
                .subscribe(message -> {
                    MqttActiveTopicMessage active = (MqttActiveTopicMessage) message;
                    // Messages without a body are ignored.
                    if (active.body != null) {
                        // Live messages carry no users and no unread count, so no senders are
                        // written here.
                        cache(Collections.singletonList(ChatMessage.from(active.body)), null, 0, false);
                    }
                }, error -> ((Throwable) error).printStackTrace());
        addRequest(liveMessages);
    }

    /** The text typed so far: the button beside it sends it, and shows the sticker icon while it is empty. */
    @Override
    public void showPromote(Observable textChanges) {
        addRequest(textChanges.subscribe(event -> {
            CharSequence text = ((TextViewAfterTextChangeEvent) event).getEditable();
            inputText = text == null ? "" : text.toString();
            // Blank counts as empty: three spaces still show the sticker icon.
            if (getAttachedView() != null) getAttachedView().setInputBackground(inputText.trim().isEmpty());
        }, error -> ((Throwable) error).printStackTrace()));
    }

    /** Send clicks: the typed text goes to the chat; an empty or blank text is not sent. */
    @Override
    public void showRefresh(Observable sendClicks) {
        // The text is read when the click arrives, not when it was typed.
        addRequest(sendClicks.compose(RxHelper.getTimeoutTransformer())
                .subscribe(click -> sendText(inputText), error -> ((Throwable) error).printStackTrace()));
    }

    private void sendText(String text) {
        // Null, empty or whitespace-only text ends here, and the input is not cleared.
        if (text == null || text.trim().isEmpty()) return;
        ChatView view = getAttachedView();
        // The input is cleared before the request starts; a failed send does not refill it.
        if (view != null) view.clearInput();
        // The same id goes with the request and, in send, onto the cached message.
        String pendingId = UUID.randomUUID().toString();
        // userId and topicId both go along; for a new one-to-one chat, topicId is still null.
        send(repository.sendMessage(userId, topicId, text.trim(), null, pendingId), pendingId);
    }

    /** Sticker clicks open the sticker picker; the chosen sticker comes back as its result. */
    @Override
    public void showSharing(Observable stickerClicks) {
        // The picker opens under REQUEST_CODE_STICKERS, and handleFragmentResult sends whatever it
        // returns.
        addRequest(stickerClicks.compose(RxHelper.getTimeoutTransformer())
                .subscribe(click -> showFragment(StickersFragment.Companion.newInstance(TargetScreen.CHAT), REQUEST_CODE_STICKERS),
                        error -> ((Throwable) error).printStackTrace()));
    }

    private void sendSticker(Sticker sticker) {
        String pendingId = UUID.randomUUID().toString();
        send(repository.sendAttachment(userId, topicId, new StickerInfo(sticker.id, sticker.stickerpackId), null, null, pendingId),
                pendingId);
    }

    /** The backend's answer is the sent message: it is cached as the chat's last, and a new one-to-one chat gets its topic. */
    private void send(Observable request, String pendingId) {
        addRequest(request
                .observeOn(RxSchedulers.io())
                .map(answer -> {
                    AnswerSendChatMessage sent = (AnswerSendChatMessage) answer;
                    // A chat that had no topic takes it from the answer to its first sent message.
                    if (topicId == null) topicId = sent.topicId;
                    // The answer is rebuilt as a ChatMessage from this user, so it is cached like
                    // any received message.
                    ChatMessage message = new ChatMessage();
                    message.id = sent.id;
                    message.senderId = currentUserId;
                    message.pendingId = pendingId;
                    message.body = sent.message;
                    // The answer's meta fills in only where the body carries none.
                    if (message.body != null && message.body.innerBodyMeta == null) message.body.innerBodyMeta = sent.mesageMeta;
                    // The answer's timestamp is in seconds.
                    message.setDatelineInSeconds(sent.timestamp);
                    cache(Collections.singletonList(message), null, 0, false);
                    // Her message is the kept chat's last one, which the chat list shows when she comes back.
                    messageCache.updateMessageContent(topicId, null, message.dateline,
                            message.body == null ? null : message.body.messageText, currentUserId);
                    return sent;
                })
                .observeOn(RxSchedulers.mainThread())
                .subscribe(sent -> {
                    // Both return at once if already running; for a chat this send just created,
                    // they start now that topicId is set.
                    observeCache();
                    subscribeLive();
                }, error -> handleErrorMessage((Throwable) error)));
    }

    /** The end of the list was reached: the page of messages before the oldest one shown. */
    @Override
    public void showContent() {
        // No new page is fetched while one is loading, after the last page, or before the chat has
        // a topic.
        if (loadingOlder || !hasOlder || topicId == null) return;
        loadingOlder = true;
        // Each id the cache reports becomes the before-id of a fetch for the page older than it.
        addRequest(messageCache.observeTopicMessages(topicId, null).toObservable()
                .flatMap(oldestId -> repository.fetchChatMessages(topicId, (Long) oldestId, false, false, PAGE_SIZE, false))
                .subscribeOn(RxSchedulers.io())
                .map(answer -> {
                    AnswerChatMessages page = (AnswerChatMessages) answer;
                    // Set on the io thread from the page size; the view learns of it on the main
                    // thread below.
                    hasOlder = page.messages != null && page.messages.size() >= PAGE_SIZE;
                    // A short page marks the end of history in the cache.
                    cache(page.messages, page.users, 0, !hasOlder);
                    return page;
                })
                .observeOn(RxSchedulers.mainThread())
                .subscribe(page -> {
                    // Endless mode turns off once a short page comes back.
                    loadingOlder = false;
                    if (getAttachedView() != null) getAttachedView().setEndlessModeEnabled(hasOlder);
                }, error -> {
                    // On error the flag clears, so the next scroll to the end tries again, and the
                    // loading row goes away.
                    loadingOlder = false;
                    if (getAttachedView() != null) getAttachedView().setLoadingMore(false);
                }));
    }

    /** Join clicks: the user joins the open chat and may write. */
    @Override
    public void showUnfollow(Observable joinClicks) {
        addRequest(joinClicks.compose(RxHelper.getTimeoutTransformer())
                .subscribe(click -> joinChat(), error -> ((Throwable) error).printStackTrace()));
    }

    private void joinChat() {
        addRequest(repository.joinChat(topicId)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(answer -> {
                    // The kept topic is updated as well, so it reads as a member from now on.
                    if (topic != null) topic.addMembership(ChatTopicShort.MEMBER);
                    if (getAttachedView() != null) getAttachedView().setMembershipState(ChatView.MembershipState.ENABLED);
                }, error -> handleErrorMessage((Throwable) error)));
    }

    /** The title, the subtitle and the toolbar menu open the chat: its settings, or the opponent's profile. */
    @Override
    public void showEmptyState() {
        // Groups open their settings under REQUEST_CODE_CHAT_SETTINGS; private chats open the
        // opponent's profile, or nothing when there is no opponent id.
        if (topic != null && !topic.isPrivate) {
            showFragment(ChatSettingsFragment.newInstance(topicId), REQUEST_CODE_CHAT_SETTINGS);
        } else {
            String opponentId = topic != null ? topic.opponentId : userId;
            if (opponentId != null) navigateToFragment(ProfileFragments.newInstanceForUserId(opponentId));
        }
    }

    @Override
    public void showTabs() {
        showEmptyState();
    }

    @Override
    public void refreshRadar() {
        showEmptyState();
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (REQUEST_CODE_STICKERS.equals(result.getRequestCode()) && result.isSuccess()) {
            // Anything in the result that is not a Sticker is ignored.
            Object sticker = result.getResult().getSerializable(RESULT_STICKER);
            if (sticker instanceof Sticker) sendSticker((Sticker) sticker);
        }
        // The settings close with success once the user has left or hidden the chat: the chat closes too. The first
        // page it loaded anew on the way back does not keep the chat on the device again: that write is skipped,
        // or undone (deleteMessagesOfTopic deletes the chat's ChatTopicEntity row).
        if (REQUEST_CODE_CHAT_SETTINGS.equals(result.getRequestCode()) && result.isSuccess()) {
            closing = true;
            // The cache delete runs off the main thread, and openHome does not wait for it.
            RxSchedulers.io().scheduleDirect(() -> messageCache.deleteMessagesOfTopic(topicId));
            openHome();
        }
        // The base class still gets every result after the chat's own handling.
        super.handleFragmentResult(result);
    }

    /** The keyboard opened over the list: the newest message stays in view. */
    @Override
    public void showMessageRes(int pixels) {
        if (getAttachedView() != null) getAttachedView().scrollByPixels(pixels);
    }

    /** The unread badge was tapped: the list goes to the newest message. */
    @Override
    public void showReport(Observable unreadClicks) {
        addRequest(unreadClicks.subscribe(click -> {
            if (getAttachedView() != null) {
                // The badge resets to 0 before the jump to the newest message.
                getAttachedView().showUnreadCount(0, null, null);
                getAttachedView().scrollToBottom();
            }
        }, error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void showPin(Observable overlayClicks) {
        addRequest(overlayClicks.subscribe(click -> {
            // Any tap on the overlay hides it.
            if (getAttachedView() != null) getAttachedView().setOverlayVisible(false);
        }, error -> ((Throwable) error).printStackTrace()));
    }

    /** The user confirmed blocking a member of the group: the member goes on its black list. */
    @Override
    public void showUserProfile(UserShort user) {
        // Success needs no change to the view; errors go to the shared handler.
        addRequest(repository.addUserToTopicBlacklist(topicId, user.id)
                .subscribe(answer -> { }, error -> handleErrorMessage((Throwable) error)));
    }

    /** The user confirmed removing a member from the group. */
    @Override
    public void showUserRequest(UserShort user) {
        addRequest(repository.disconnectUsers(topicId, Collections.singletonList(user.id))
                .subscribe(answer -> { }, error -> handleErrorMessage((Throwable) error)));
    }

    /** The user confirmed leaving the group: they are disconnected from it and the screen closes. */
    @Override
    public void showEmptyDefault() {
        // The user is removed with the same call used for removing members, with currentUserId as
        // the only id.
        addRequest(repository.disconnectUsers(topicId, Collections.singletonList(currentUserId))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(answer -> openHome(), error -> handleErrorMessage((Throwable) error)));
    }

    /** Leaves the screen, as after being removed from the chat. */
    @Override
    public void openHome() {
        // With no view attached, this does nothing.
        if (getAttachedView() != null) getAttachedView().finish();
    }

    /** The user confirmed joining the chat again. */
    @Override
    public void navigateBack() {
        joinChat();
    }

    @Override
    public void markChatAsRead() { }

    /** Rows scrolled into view; the newest one being visible means the chat is read. */
    @Override
    public void showItems(List items, int first, int last, int count) {
        // The newest row is the last one: with 40 rows, seeing index 39 clears the badge.
        if (last == count - 1 && getAttachedView() != null) getAttachedView().showUnreadCount(0, null, null);
    }

    @Override
    public void onViewDestroyed() {
        // The MQTT topic is left only if a live subscription was started for it.
        if (liveMessages != null && topicId != null) mqttManager.unsubscribeFromChatTopic(topicId);
        // Cleared so that, for the next view, onFirstPage or send starts the cache query and the
        // MQTT subscription again; both subscriptions were kept with addRequest.
        liveMessages = null;
        cacheObserver = null;
        // The next view's first list scrolls again.
        firstItemsShown = false;
        super.onViewDestroyed();
    }

    @Override
    public PregnancyScreenshotInfo getViewDelegate() {
        return null;
    }

    @Override
    public void sendScreenNameToAnalytics() {
        // Sent under the fixed screen name MESSENGER_CHAT.
        analytics.sendScreenNameToAnalytics("MESSENGER_CHAT");
    }

    // The rows of the simple message list and the extra buttons of the layout report no actions
    // of their own: their streams are taken and nothing follows.

    @Override
    public void showCopy(Observable clicks) { }

    @Override
    public void showFollowing(Observable clicks) { }

    @Override
    public void showNotice(Observable item) { }

    @Override
    public void showChatInfo(Observable item) { }

    @Override
    public void showChat(Observable item) { }

    @Override
    public void updateItem(Observable item) { }

    @Override
    public void addressSolved(Observable item) { }

    @Override
    public void removeMessage(Observable item) { }

    @Override
    public void moderationSuccess(Observable item) { }

    @Override
    public void markMessageAsSeen(Observable item) { }

    @Override
    public void addMessageToChat(Observable item) { }

    @Override
    public void showActionShareMessage(Observable item) { }

    @Override
    public void showUsersWhoLiked(Observable item) { }

    @Override
    public void showHistory(Observable item) { }

    @Override
    public void showBlock(Observable item) { }

    @Override
    public void addressClosed(Observable item) { }

    @Override
    public void showSignInOnDeviceDialog() { }

    @Override
    public void showActionReportMessage(Observable item) { }

    @Override
    public void showActionSaveAnswer(Observable item) { }

    @Override
    public void showComments(Observable item) { }

    @Override
    public void showLike(Observable item) { }

    @Override
    public void showMute(Observable item) { }

    @Override
    public void showRemove(Observable item) { }

    @Override
    public void showHide(Observable item) { }

    /** A tap on a shared post opens it, by the link the share carries. */
    @Override
    public void showShare(Observable item) {
        // Each item is a ChatMessageText, and its share's deeplink goes to the deeplink handler.
        addRequest(item.subscribe(message -> deeplinkHandler.openDeeplink(((ChatMessageText) message).share.deeplink),
                error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void showReportDialog(Observable item) { }

    @Override
    public void showSave(Observable item) { }

    @Override
    public void showItemDetails(Observable item) { }
}
