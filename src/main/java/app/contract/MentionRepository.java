/*
 * Declares mention calls: loadMentions yields one pair of a UserShort list and a Boolean, and
 * subscribeMentions yields one UserlistAnswer.
 */
package app.contract;

import com.dorriren.preggie.data.model.user.UserShort;

public interface MentionRepository {
    io.reactivex.rxjava3.core.Completable getMentionSuggest(UserShort user);
    io.reactivex.rxjava3.core.Single<android.util.Pair<java.util.List<UserShort>, Boolean>> loadMentions(boolean refresh);
    io.reactivex.rxjava3.core.Single<com.dorriren.preggie.data.remote.answer.UserlistAnswer> subscribeMentions(String chatId, String topic);
}
