/*
 * Declares the chat message storage operations as an abstract class. Most members are abstract
 * queries, inserts, updates and deletes over messages, pending messages, image states, spam and
 * topics, usually keyed by topic id and often also by user id. The few concrete methods combine
 * these operations in a fixed order on the same instance, so an implementation supplies only the
 * abstract ones.
 */
package app.radar.dao;

import android.text.TextUtils;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageGapEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageHighlitedEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageImageStateEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessagePendingEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageStateEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.Collection;
import java.util.List;

public abstract class ChatMessageDao {

    public abstract Single observeTopicMessages(String id, String userId);

    public abstract ChatMessageEntity getMessageById(String id);

    public abstract ChatMessageEntity getMessageByUuid(String uuid);

    public abstract Single observeMessagesForTopic(String id);

    public abstract Single getMessageByLocalId(Long id);

    public abstract Single observeTopic(final String topicId);

    public abstract io.reactivex.rxjava3.core.Flowable findImageStates(final String userId, final String topicId);

    public abstract io.reactivex.rxjava3.core.Flowable findPendingMessages(String userId, String topicId);

    public abstract void insertMessages(List<UserShortEntity> messages);

    public abstract Single observeMessages(final String userId, final String topicId);

    public abstract List listMessages(final String userId, final String topicId);

    protected abstract void insertPendingEntities(final Collection<ChatMessageHighlitedEntity> entityCollection);

    public abstract void insertTopicsList(Collection<ChatMessageStateEntity> topicsCollection);

    public abstract Single observeLatestMessage(String topicKey, String userId);

    public abstract void deleteTopicMessages(String topicId, String userId);

    public abstract void deletePendingMessages(String topicId, String userId);

    /**
     * Messages are deleted first, then pending messages, for the same topic and user. This method
     * opens no transaction itself, so the two deletes are atomic only if a caller wraps them in
     * one.
     */
    public void deleteMessagesAndPending(String topicId, String userId) {
        deleteTopicMessages(topicId, userId);
        deletePendingMessages(topicId, userId);
    }

    public abstract Single observePendingMessage(long pendingId);

    public abstract Completable getPendingMessage(final long pendingId);

    public abstract Completable insertPendingMessage(ChatMessagePendingEntity entity);

    public abstract void clearCache();

    public abstract void deleteTopicSpam(String topicId);

    public abstract void deleteMessagesOfTopic(String topicId);

    public abstract void deleteImageStatesOfTopic(String topicId);

    public abstract void deletePendingOfTopic(String topicId);

    /**
     * Removes messages and spam records for the topic but keeps its pending messages and image
     * states; deleteTopicCompletely removes those as well.
     */
    public void clearTopic(final String topicId) {
        deleteMessagesOfTopic(topicId);
        deleteTopicSpam(topicId);
    }

    /**
     * All four deletes are keyed by topic id alone, so they are not limited to one user.
     */
    public void deleteTopicCompletely(final String topicId) {
        deleteMessagesOfTopic(topicId);
        deletePendingOfTopic(topicId);
        deleteImageStatesOfTopic(topicId);
        deleteTopicSpam(topicId);
    }

    public abstract void insertImageStates(final Collection<ChatMessageGapEntity> entityCollection);

    public abstract void deleteAllMessages();

    public abstract void deleteMessagesForTopic(String topicId, String userId);

    public abstract void deleteAllPendingMessages(String topicId, String userId);

    /**
     * Calls deleteAllMessages, which takes no arguments, and then deleteAllPendingMessages for the
     * given topic and user.
     */
    public void deleteAllMessagesForTopic(String topicId, String userId) {
        deleteAllMessages();
        deleteAllPendingMessages(topicId, userId);
    }

    public abstract Completable deleteMessageById(long entityId);

    public abstract Completable updateMessageReadState(long messageId, boolean status);

    public abstract io.reactivex.rxjava3.core.Flowable findMessagesByIds(String topicId, String userId, String senderId);

    public abstract void insertImageState(final ChatMessageImageStateEntity entity);

    public abstract void updateMessageStatus(String pendingId, int state);

    public abstract void insertPendingMessages(Collection<ChatMessageEntity> entityCollection);

    public abstract void updateMessageContent(String topicId, String userId, long messageId, String imagePath, String content);

    public abstract void insertTopic(ChatTopicEntity entity);

    // Stores every collection that is not null or empty, then the topic if one is given
    public void insertAll(final Collection<ChatMessageEntity> messageEntities, final Collection<ChatMessageStateEntity> stateEntities, final Collection<ChatMessageImageStateEntity> imageStateEntities, Collection<ChatMessageGapEntity> gapEntities, List<ChatMessageHighlitedEntity> highlightedEntities, ChatTopicEntity chatTopicEntity, Collection<UserShortEntity> userEntities) {
        // The groups go in this order: highlighted entities, state entities, users, image states,
        // gaps, messages, and finally the topic. Passing null for every argument makes no calls at
        // all.
        if (highlightedEntities != null && !highlightedEntities.isEmpty()) {
            insertPendingEntities(highlightedEntities);
        }
        if (stateEntities != null && !stateEntities.isEmpty()) {
            insertTopicsList(stateEntities);
        }
        if (userEntities != null && !userEntities.isEmpty()) {
            // The users are copied into a list because insertMessages takes a List, while this
            // parameter is any Collection.
            insertMessages(new java.util.ArrayList<>(userEntities));
        }
        if (imageStateEntities != null && !imageStateEntities.isEmpty()) {
            // Image states are written with one call per entity, while every other group is passed
            // whole in a single call.
            for (ChatMessageImageStateEntity imageState : imageStateEntities) insertImageState(imageState);
        }
        if (gapEntities != null && !gapEntities.isEmpty()) {
            insertImageStates(gapEntities);
        }
        if (messageEntities != null && !messageEntities.isEmpty()) {
            insertPendingMessages(messageEntities);
        }
        if (chatTopicEntity != null) {
            insertTopic(chatTopicEntity);
        }
    }

    public abstract void updatePendingMessagesState(Collection<String> entityCollection, int state);

    public abstract void deleteMessages(Collection<String> entityCollection);

    public ChatMessageEntity findMessage(String messageId, String uuid) {
        // TextUtils.isEmpty is true for both null and a zero-length id. In either case the lookup
        // falls back to uuid; otherwise the message id takes priority and uuid is ignored.
        return TextUtils.isEmpty(messageId) ? getMessageByUuid(uuid) : getMessageById(messageId);
    }
}
