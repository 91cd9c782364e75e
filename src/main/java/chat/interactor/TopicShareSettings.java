package chat.interactor;

import Oa.b_2;
import Oa.f_2;
import Oa.h_2;

import app.contract.GroupRepository;
import app.feed3.TopicApi;
import app.radar.dao.ChatTopicDao;

import com.dorriren.preggie.data.remote.answer.chat.AnswerUpdateTopic;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Toggles whether a topic may be shared, persisting the server value.
 */
public class TopicShareSettings implements GroupRepository {
    private final ChatTopicDao topicDao;
    private final TopicApi topicApi;

    public TopicShareSettings(ChatTopicDao chatTopicDao, TopicApi topicApi) {
        this.topicDao = chatTopicDao;
        this.topicApi = topicApi;
    }

    private f_2 saveShareSetting(String topicId, AnswerUpdateTopic updateTopicAnswer) {
        // Writes the server's allowShare, not the requested one, so the local copy matches the
        // server even if it refused.
        topicDao.updateTopicFlag(topicId, updateTopicAnswer.topic.allowShare);
        return b_2.h();
    }

    @Override
    public b_2 setAllowShare(final String topicId, boolean allowShare) {
        return topicApi.setTopicAllowShare(topicId, allowShare)
                .i0(Schedulers.io())
                .S(updateTopicAnswer -> saveShareSetting(topicId, (AnswerUpdateTopic) updateTopicAnswer));
    }

    @Override
    public h_2 observeShare(String topicId) {
        return topicDao.findTopic(topicId).e0(Schedulers.io());
    }
}
