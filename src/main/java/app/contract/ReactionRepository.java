package app.contract;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Reactions are keyed by object id and an int type.
 */
public interface ReactionRepository {
    Single loadReactions(String objectId, int type, boolean showFull, int limit);

    Completable updateReaction(String objectId, int type, String commentText, boolean displayAnonymously);
    Completable removeReaction(String targetId, int type, String comment, boolean byFriendsOnly);
    /**
     * The second int here is named offset, unlike the type argument in the other calls.
     */
    Completable addReaction(String postId, int offset, String userId, boolean fromApp);

    Single loadReactionCount(String postType);
}
