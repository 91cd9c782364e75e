/*
 * Exposes chat operations as Flows, each wrapping one call on apiInterface through remoteFlow or
 * remoteFlowRaw with the shared remoteRequestHelper. getChat goes further: it passes the fetched
 * topic through ChatTopicFlow, which replaces user ids in the topic with user objects from the
 * same response before re-emitting it.
 */
package com.dorriren.preggie.data

import repository.ChatRepository
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.data.remote.answer.chat.AnswerChatTopic
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

class ChatRepositoryImpl(
    private val apiInterface: ApiInterfaceK,
    private val remoteRequestHelper: RemoteRequestHelper,
) : ChatRepository {

    override fun unreadChat(id: String) =
        remoteFlow(remoteRequestHelper) { apiInterface.unreadChat(id) }

    override fun hideChat(id: String) =
        remoteFlow(remoteRequestHelper) { apiInterface.hideChat(id) }


    override fun deleteChat(id: String) =
        remoteFlow(remoteRequestHelper) { apiInterface.deleteChat(id) }

    override fun getChat(id: String): Flow<AnswerChatTopic> {
        // flowOn(Dispatchers.IO) moves the upstream work to the IO dispatcher, including the
        // remote call and ChatTopicCollector's id lookups, while the caller keeps collecting in
        // its own context.
        return ChatTopicFlow(remoteFlowRaw(remoteRequestHelper) { apiInterface.getChat(id) })
            .flowOn(Dispatchers.IO)
    }

    // Fills in the opponent and the last message author from the users sent with the topic.
    class ChatTopicFlow constructor(
        private val upstream: Flow<AnswerChatTopic>
    ) : Flow<AnswerChatTopic> {
        override suspend fun collect(collector: FlowCollector<AnswerChatTopic>) =
            upstream.collect(ChatTopicCollector(collector))

        private class ChatTopicCollector constructor(
            private val downstream: FlowCollector<AnswerChatTopic>
        ) : FlowCollector<AnswerChatTopic> {
            // Changes the received value in place and always forwards that same object, even when
            // topic is null and nothing is resolved.
            override suspend fun emit(value: AnswerChatTopic) {
                value.topic?.let { topic ->
                    val usersList = ArrayList<UserShort>()
                    // A null users list becomes empty, so every lookup below then yields null.
                    val resultUsers = value.users ?: emptyList()
                    usersList.addAll(resultUsers)
                    // associateBy keeps the last user for a repeated id, e.g. two users with id
                    // "a" leave only the second in the map.
                    val usersMap = usersList.associateBy { user -> user.id }
                    // An opponentId missing from the map sets opponent to null and overwrites any
                    // earlier value.
                    topic.opponentId?.let { oppId -> topic.opponent = usersMap[oppId] }
                    topic.lastMessage?.userId?.let { userId ->
                        topic.lastMessage?.user = usersMap[userId]
                    }
                }
                downstream.emit(value)
            }
        }
    }

    override fun muteChat(id: String) =
        remoteFlow(remoteRequestHelper) { apiInterface.muteChat(id) }

    override fun unmuteChat(id: String) =
        remoteFlow(remoteRequestHelper) { apiInterface.unmuteChat(id) }

    override fun getChats(page: Int, pageSize: Int) =
        remoteFlowRaw(remoteRequestHelper) { apiInterface.getChats(page, pageSize) }

    override fun disconnectUser(chatId: String, userIds: List<String>) =
        remoteFlow(remoteRequestHelper) {
            val params = HashMap<String, Any>()
            val userIdsArray = userIds.toTypedArray()
            // user_ids is sent as an array built from the list, not as the list itself.
            params["user_ids"] = userIdsArray
            apiInterface.disconnectUser(chatId, params)
        }

}
