/*
 * Controls whether a topic may be shared. updateInviteAllowShare sends the flag to the remote data
 * source, then writes the allowShare value from the server's answer into the topic DAO on the io
 * scheduler. getInviteInfo streams the topic from the DAO, subscribed on io.
 */
package chat.interactor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Flowable;

import app.contract.GroupRepository;
import contracts.ChatDataSource;
import app.radar.dao.ChatTopicDao;

import com.dorriren.preggie.data.remote.answer.chat.AnswerUpdateTopic;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class TopicShareSettings implements GroupRepository {
    private final ChatTopicDao topicDao;
    private final ChatDataSource topicApi;

    public TopicShareSettings(ChatTopicDao chatTopicDao, ChatDataSource topicApi) {
        this.topicDao = chatTopicDao;
        this.topicApi = topicApi;
    }

    private CompletableSource saveShareSetting(String topicId, AnswerUpdateTopic updateTopicAnswer) {
        // Stores the value from the answer, which is not necessarily the one requested, and
        // completes at once.
        topicDao.updateTopicFlag(topicId, updateTopicAnswer.topic.allowShare);
        return Completable.complete();
    }

    @Override
    public Completable updateInviteAllowShare(final String topicId, boolean allowShare) {
        return topicApi.setTopicSharing(topicId, allowShare)
                .observeOn(Schedulers.io())
                .flatMapCompletable(updateTopicAnswer -> saveShareSetting(topicId, (AnswerUpdateTopic) updateTopicAnswer));
    }

    @Override
    public Flowable getInviteInfo(String topicId) {
        // A Flowable, so it keeps emitting as the DAO's topic data changes, not just once.
        return topicDao.findTopic(topicId).subscribeOn(Schedulers.io());
    }
}
