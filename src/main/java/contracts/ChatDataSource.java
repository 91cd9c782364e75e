/*
 * Declares the backend messenger calls: loading and sending in one chat, creating, editing, hiding
 * and deleting group chats, and managing their members, admins and black list. Every method
 * returns a raw Observable, and id lists are raw Lists, so callers cast results to the response
 * types they expect. A topic id names a group chat, while a user id alone reaches the one-to-one
 * chat, as sendMessage and fetchPrivateMessages take it. Paged calls take their position as a
 * parameter: scrollId or next for searches and recommendations, an offset for chat members, and
 * messageId for messages.
 */
package contracts;

import com.dorriren.preggie.domain.models.chat.one.StickerInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * The messenger calls of the backend for one chat and for managing group chats, as
 * com.dorriren.preggie.data.ChatRepository makes them.
 */
public interface ChatDataSource {

    /** A page of messages around messageId: newer ones with nextPage, else older ones; withTopics adds the chat. */
    Observable fetchChatMessages(String topicId, Long messageId, boolean inclusiveMode, boolean nextPage, int perPage, boolean withTopics);

    /** Sends to the chat topicId, or to the one-to-one chat with userId; cardId goes as the attachment. */
    Observable sendMessage(String userId, String topicId, String payload, String cardId, String clientRequestId);

    Observable searchRecommendedUsers(String query, String scrollId, Integer perPage);

    Observable createTopic(String topicName, List userIds, String topicCover);

    Observable fetchUsersByIds(List ids);

    /** The one-to-one chat with the user, with its messages. */
    Observable fetchPrivateMessages(String userId);

    Observable addAdminToTopic(String topicId, String userId);

    Observable addUserToTopicBlacklist(String topicId, String userId);

    Observable deleteTopic(String topicId);

    Observable setTopicSharing(String topicId, boolean isEn);

    Observable disconnectUsers(String topicId, List ids);

    Observable getChatTopicInfo(String topicId);

    /** The members of a chat with the given membership (16 members, 32 admins, 4 black list): page and page size. */
    Observable getUsersFromTopic(String topicId, int moderatorsLimit, int participantsLimit, Integer participantsOffset);

    Observable hideTopic(String topicId);

    Observable searchUsers(String text, String next);

    Observable editTopicInfo(String topicId, String title, String cover);

    Observable editTopicCover(String topicId, String topicCover);

    Observable joinChat(String chatId);

    Observable inviteUsers(String id, List ids);

    Observable muteTopic(String topicId);

    Observable removeAdminFromTopic(String topicId, String adminId);

    Observable removeUserFromTopicBlacklist(String topicId, String adminId);

    Observable fetchRecommendedUsers(String query, String scrollId, Integer perPage);

    Observable unMuteTopic(String topicId);

    Observable unreadTopic(String topicId);

    /** A sticker, or else a reply to replyMessageId with userText, sent as an attachment. */
    Observable sendAttachment(String userId, String topicId, StickerInfo stickerInfo, Long replyMessageId, String userText, String requestId);
}
