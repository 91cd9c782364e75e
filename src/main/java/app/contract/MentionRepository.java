package app.contract;

import com.dorriren.preggie.data.model.user.UserShort;

/**
 * Contract for mention suggestions and mention lists, keyed by user or by chat and topic.
 */
public interface MentionRepository {
    Oa.b_2 getMentionSuggest(UserShort user);
    Oa.y_2 loadMentions(boolean refresh);
    Oa.y_2 subscribeMentions(String chatId, String topic);
}
