/*
 * Declares the chat topic storage operations as an abstract class: topic lookups and streams,
 * single-field updates, flag and visibility changes, and per-topic spam records. Its two concrete
 * methods only forward to the abstract single-field updates in a fixed order, so each field write
 * remains one separate call to the implementation.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.chat.ChatSpamEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public abstract class ChatTopicDao {

    public abstract Completable observeTopicById(String topicId);

    public abstract io.reactivex.rxjava3.core.Flowable findTopic(String topicId);

    public abstract Single observeTopicsOfGroup(String topicId);

    public abstract io.reactivex.rxjava3.core.Flowable findTopicMembers(String topicId, String opponentId);

    public abstract Single observeTopicsPage(String first, String second, int count);

    public abstract void updateTopicFlag(String topicId, boolean flag);

    public abstract Single observeAllTopics();

    public abstract Completable insertTopic(final ChatTopicEntity topic);

    public abstract Completable deleteTopic(final String topicId);

    public abstract Single observeTopicsByUser(String topic);

    public abstract Single observeTopicUnread(String topicId);

    public abstract void updateTopicTitle(String title, String topicId);

    public abstract Single observeTopicByKey(String topicId);

    public abstract void updateTopicName(String name, String topicId);

    public abstract Single observeTopicCount(String userId);

    public abstract io.reactivex.rxjava3.core.Flowable findTopicsByPair(String userId, String description);

    public abstract void updateTopicPriority(int priority, String topicId);

    public abstract Single observeTopicStatus(final String topicId);

    public abstract void updateTopicLevel(int time, String topicId);

    public abstract void updateTopicStatus(String topicId, int state);

    public abstract void updateTopicTags(List<Integer> tags, String topicId);

    public abstract Completable insertSpam(final ChatSpamEntity spam);

    public abstract Single observeTopicSpam(String topicId);

    public abstract io.reactivex.rxjava3.core.Flowable findTopicSpam(String topicId);

    public abstract Single observeTopicMessageList(String topicId);

    public abstract Single observeSpamOfTopic(String topicId);

    public abstract void updateTopicSpamCount(String senderId, String topicId, int count);

    public abstract io.reactivex.rxjava3.core.CompletableSource findSpamByType(String topicId, int adId);

    /**
     * The arguments cross over: title goes to updateTopicName and topic goes to updateTopicTitle,
     * both for the same topicId.
     */
    public void updateTopicNames(String title, String topic, String topicId) {
        updateTopicName(title, topicId);
        updateTopicTitle(topic, topicId);
    }

    public abstract Completable findTopicsRange(int mid, int from, int to, String s);

    /**
     * Each flag gates only its own update, applied in the order name, title, priority, level,
     * tags. For example, nameChanged false and priorityChanged true results in a single
     * updateTopicPriority call. The level value is passed to updateTopicLevel, whose parameter is
     * named time.
     */
    public void updateTopicFieldsIfChanged(boolean nameChanged, String name, boolean titleChanged, String title, boolean priorityChanged, int priority, boolean levelChanged, int level, boolean tagsChanged, List<Integer> tags, String topicId) {

        if(nameChanged) {
            this.updateTopicName(name, topicId);
        }

        if(titleChanged) {
            this.updateTopicTitle(title, topicId);
        }

        if(priorityChanged) {
            this.updateTopicPriority(priority, topicId);
        }

        if(levelChanged) {
            this.updateTopicLevel(level, topicId);
        }

        if(tagsChanged) {
            this.updateTopicTags(tags, topicId);
        }
    }

    public abstract Completable updateTopicVisibility(String topicId, boolean flag);
}
