/*
 * Keeps a local chat cache and two outgoing streams in step with MQTT chat events.
 * subscribeToChatsEvents turns the MQTT manager's two observables into flows that only enqueue
 * QueueObject items on an unlimited channel. A single collector started in init drains that
 * channel and sends new-topic events to handleTopicInfoMessage and new-message events to
 * handleInactiveMessage. Both handlers fetch missing chats or users from the remote repositories,
 * write them to the cache, and emit results on chatListItems or inactiveChatMessages. Every
 * coroutine runs in one scope on Dispatchers.Default with a SupervisorJob, so a failing child does
 * not cancel its siblings.
 */
package chat.interactor

import app.contract.ChatSyncContract
import app.helpers.MessageHelper
import app.datastore.SuspendUtils.runCatchingSuspend as safeCall
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.AuthDataSource
import com.dorriren.preggie.data.model.ChatTopicShort
import com.dorriren.preggie.data.model.mqtt.MqttInactiveTopicMessage
import com.dorriren.preggie.data.model.mqtt.MqttTopicInfoMessage
import com.dorriren.preggie.data.model.mqtt.body.MqttInactiveTopicMessageBody
import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.domain.models.chat.InactiveChatLastMessage
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import app.core.mapper.Mapper
import repository.ChatsCacheRepository
import repository.ChatRepository as ChatsRemoteRepository
import app.feed3.MqttManager
import app.feed3.UserShortSource as UserRepository
import usecase.SaveUserUseCase

class ChatSyncManager(
    private val mqttManager: MqttManager,
    private val chatsRemoteRepository: ChatsRemoteRepository,
    private val chatsCacheRepository: ChatsCacheRepository,
    private val chatToListItemMapper: Mapper<ChatTopicShort, ChatListItem>,
    private val chatToEntityMapper: Mapper<ChatTopicShort, ChatTopicEntity>,
    private val userToEntityMapper: Mapper<UserShort, UserShortEntity>,
    private val userEntityToShortMapper: Mapper<UserShortEntity, UserShort>,
    private val userRepository: UserRepository,
    private val saveUserUseCase: SaveUserUseCase,
    private val resourceHelper: DimensionUtils,
    authDataSource: AuthDataSource
) : ChatSyncContract {

    /**
     * These hold the two MQTT subscriptions. A null or finished job lets subscribeToChatsEvents
     * start a fresh one, so repeated calls while a job is active add no second collector.
     */
    private var newTopicJob: Job? = null
    private var inactiveChatMessagesJob: Job? = null

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * With UNLIMITED capacity, send never suspends, so the MQTT-collecting jobs are never held
     * back by slow handling in the queue collector.
     */
    private val topicQueue = Channel<QueueObject>(Channel.UNLIMITED)

    /**
     * With default settings there is no replay and no buffer: emit suspends until every current
     * subscriber has taken the item, and an item emitted with no subscriber is lost.
     */
    private val chatListItemsFlow = MutableSharedFlow<ChatListItem>()
    override val chatListItems = chatListItemsFlow.asSharedFlow()

    private val inactiveChatFlow = MutableSharedFlow<InactiveChatLastMessage>()
    override val inactiveChatMessages = inactiveChatFlow.asSharedFlow()

    init {
        // Queued MQTT events are handled one at a time, in arrival order
        topicQueue
                .receiveAsFlow()
                .onEach {
                    // A QueueObject with both fields set is handled only as a new-topic event, and
                    // one with neither field set is skipped.
                    when {
                        it.newChatInfo != null -> handleTopicInfoMessage(it.newChatInfo)
                        it.newMessageInfo != null -> handleInactiveMessage(it.newMessageInfo)
                    }
                }
                .launchIn(scope)
        // The chats kept on the device are the signed-in user's: they go when her session ends.
        authDataSource.observeAuthEvents()
                .asFlow()
                .onEach { chatsCacheRepository.deleteAllChats().catch { }.collect() }
                .launchIn(scope)
    }

    /**
     * Returns null when the remote call fails or its answer has no topic. A failed cache save is
     * only logged, so the list item is still returned.
     */
    private suspend fun getAndSaveRemoteChat(topicId: String): ChatListItem? {
        val answer = safeCall { chatsRemoteRepository.getChat(topicId).firstOrNull() }
        val remoteChat = answer?.topic ?: return null
        // An unread count below 1, such as 0, is raised to 1 before mapping. This way both the
        // list item and the stored entity show at least one unread message.
        if (remoteChat.unread < 1) {
            remoteChat.unread = 1
        }
        AppLogger.logDebug(this, "getAndSaveRemoteChat chat $remoteChat")
        val chatListItem = chatToListItemMapper.map(remoteChat)
        val chatEntity = chatToEntityMapper.map(remoteChat)
        // If the entity mapper yields null, nothing is saved, but the list item built above is
        // still returned.
        chatEntity?.let {
            chatsCacheRepository
                    .saveChats(
                            listOf(chatEntity),
                            userToEntityMapper.map(answer.users)
                    )
                    .catch { AppLogger.logDebug(this, "getAndSaveRemoteChat $topicId error $it") }
                    .collect()
        }
        return chatListItem
    }

    /**
     * Returns null when the remote call fails or its answer has no user. A failed save through the
     * use case is only logged, and the user is still returned.
     */
    private suspend fun getAndSaveRemoteUser(userId: String): UserShort? {
        val useShortAnswer = safeCall { userRepository.getUserShort(userId).firstOrNull() }
        val user = useShortAnswer?.user ?: return null
        saveUserUseCase
                .execute(user)
                .catch { AppLogger.logDebug(this, "getAndSaveRemoteUser error $it") }
                .collect()

        return user
    }

    /**
     * Attachment text comes first, then image text, and only then the plain text, which may itself
     * be null.
     */
    private fun getLastMessageText(inactiveTopicMessage: MqttInactiveTopicMessageBody): String? {
        return when {
            inactiveTopicMessage.attachMeta != null -> MessageHelper.getAttachmentText(resourceHelper.getContext(), inactiveTopicMessage.attachMeta)
            inactiveTopicMessage.isImageAttached -> MessageHelper.getImageText(resourceHelper.getContext())
            else -> inactiveTopicMessage.messageText
        }
    }

    private suspend fun handleInactiveMessage(inactiveTopicMessage: MqttInactiveTopicMessage) {
        logEvent(
                """
                MQTT message in topic ${inactiveTopicMessage.body?.topicId}
                message = ${inactiveTopicMessage.body?.messageText}
                """.trimIndent()
        )

        val messageBody = inactiveTopicMessage.body
        val topicId = messageBody?.topicId
        val senderId = messageBody?.senderId
        // An event without a body, topic id or sender id is dropped before any cache access.
        if (messageBody == null || topicId.isNullOrEmpty() || senderId.isNullOrEmpty()) return
        val chatTopicToEntityMap = safeCall { chatsCacheRepository.getChatWithUsers(topicId).firstOrNull() }
        val chat = chatTopicToEntityMap?.entries?.find { it.key?.id == topicId }
        val chatEntity = chat?.key
        // For a chat not yet in the cache, the whole chat is fetched and emitted on chatListItems.
        // No InactiveChatLastMessage is emitted in that case.
        if (chat == null || chatEntity == null) {
            val chatListItem = getAndSaveRemoteChat(topicId)
            chatListItem?.let { chatListItemsFlow.emit(chatListItem) }
            return
        }
        logEvent("handleInactiveMessage() chatEntity.lastMessageTime ${chatEntity.lastMessageTime} inactiveTopicMessage.dateline = ${inactiveTopicMessage.dateline}")
        // The comparison is in whole seconds by integer division: 12500 and 12900 both become 12,
        // so the message counts as already stored and nothing is emitted or written.
        if (chatEntity.lastMessageTime / 1000 == inactiveTopicMessage.dateline / 1000) {
            logEvent("handleInactiveMessage() chatEntity.lastMessageTime == inactiveTopicMessage.dateline")
            return
        }

        // The sender is looked up among the cached chat's users first, then fetched remotely
        // (which also saves it), and falls back to UserShort.getDefault() when both fail.
        val user = chat.value.find { it.id == senderId }
                ?.let { userEntityToShortMapper.map(it) } ?: (getAndSaveRemoteUser(senderId) ?: UserShort.getDefault())

        val newLastMessage = getLastMessageText(messageBody)
        logEvent("handleInactiveMessage() new message $newLastMessage")
        val chatLastMessage = InactiveChatLastMessage(
                topicId,
                newLastMessage,
                user.login,
                inactiveTopicMessage.dateline.toLong()
        )
        // This is emitted before the cache write, so subscribers get the update even if that write
        // then fails.
        inactiveChatFlow.emit(chatLastMessage)

        // A message in the chat open on screen is read there: the kept chat's unread count stays.
        val write = if (topicId == mqttManager.activeChatTopic) chatsCacheRepository.saveChats(listOf(chatEntity.copy(
                lastMessageUserId = senderId, lastMessagePayload = newLastMessage ?: "", lastMessageTime = inactiveTopicMessage.dateline)), null)
        else chatsCacheRepository
                .updateLastMessage(
                        topicId,
                        inactiveTopicMessage.dateline,
                        newLastMessage ?: "",
                        senderId
                )
        // Errors from either write are only logged.
        write
                .catch { AppLogger.logDebug(this, "handleInactiveMessage() save error $it") }
                .collect()
    }

    private suspend fun handleTopicInfoMessage(newChatInfo: MqttTopicInfoMessage) {
        logEvent("MQTT new topic ${newChatInfo.body?.topicId}")
        // An event without a topic id is ignored.
        val topicId = newChatInfo.body?.topicId ?: return
        val chatListItem = getAndSaveRemoteChat(topicId)
        chatListItem?.let { chatListItemsFlow.emit(it) }
    }

    private fun logEvent(message: String) {
        AppLogger.logDebugWithTag("CHATS_EVENTS", message)
    }

    override fun subscribeToChatsEvents() {

        AppLogger.logDebug(this, "subscribeToChatsEvents() newTopicJob $newTopicJob is active = ${newTopicJob?.isActive}")
        // Each subscription is restarted independently, and only when its job is null or no longer
        // active.
        if (newTopicJob?.isActive != true) {
            val mqttTopicInfoMessageObservable = mqttManager.mqttTopicInfoMessageObservable
            newTopicJob = mqttTopicInfoMessageObservable
                    .asFlow()
                    .onEach {
                        topicQueue.send(QueueObject(newChatInfo = it))
                    }
                    .flowOn(Dispatchers.Default)
                    .catch {
                        // The catch block runs inside the job itself, so newTopicJob is still
                        // active here and cancel marks that same coroutine. The field is cleared
                        // so that the recursive call sees null and launches a new collector on the
                        // same observable.
                        if (newTopicJob?.isActive == true) {
                            newTopicJob?.cancel()
                        }
                        newTopicJob = null
                        subscribeToChatsEvents()
                    }
                    .launchIn(scope)
        }

        if (inactiveChatMessagesJob?.isActive != true) {
            val inactiveTopicMessageObservable = mqttManager.inactiveTopicMessageObservable
            inactiveChatMessagesJob = inactiveTopicMessageObservable
                    .asFlow()
                    .onEach {
                        topicQueue.send(QueueObject(newMessageInfo = it))
                    }
                    .catch {
                        // This mirrors the new-topic branch above: the field is cleared so that
                        // the recursive call resubscribes to the inactive-message observable.
                        if (inactiveChatMessagesJob?.isActive == true) {
                            inactiveChatMessagesJob?.cancel()
                        }
                        inactiveChatMessagesJob = null
                        subscribeToChatsEvents()
                    }
                    .launchIn(scope)
        }
    }

    /**
     * Cancellation happens in a launched coroutine, so this returns before the jobs have stopped.
     * The fields keep the cancelled jobs, and since their isActive is false, a later subscribe
     * starts new ones. The queue and auth collectors started in init keep running.
     */
    override fun unsubscribeFromChatsEvents() {
        scope.launch {
            try {
                newTopicJob?.cancelAndJoin()
            } catch (ex: Throwable) {
                AppLogger.logDebug(this, "unsubscribeFromChatsEvents() newTopicJob cancel error $ex")
            }
            try {
                inactiveChatMessagesJob?.cancelAndJoin()
            } catch (ex: Throwable) {
                AppLogger.logDebug(this, "unsubscribeFromChatsEvents() inactiveChatMessagesJob cancel error $ex")
            }
        }
    }

    /**
     * Each send sets just one of the two fields, which tells the queue collector which handler to
     * use.
     */
    data class QueueObject(
            val newChatInfo: MqttTopicInfoMessage? = null,
            val newMessageInfo: MqttInactiveTopicMessage? = null
    )


}
