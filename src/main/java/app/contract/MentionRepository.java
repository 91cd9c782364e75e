package app.contract;

import com.dorriren.preggie.data.model.user.UserShort;

/**
 * Contract for mention suggestions and mention lists, keyed by user or by chat and topic.
 */
public interface MentionRepository {
    io.reactivex.rxjava3.core.Completable getMentionSuggest(UserShort user);
    io.reactivex.rxjava3.core.Single loadMentions(boolean refresh);
    io.reactivex.rxjava3.core.Single subscribeMentions(String chatId, String topic);
}
