package app.contract;

import reactive.Completable2;
import io.reactivex.rxjava3.core.Single;

/**
 * Reactions are keyed by object id and an int type.
 */
public interface ReactionRepository {
    Single loadReactions(String objectId, int type, boolean showFull, int limit);

    Completable2 updateReaction(String objectId, int type, String commentText, boolean displayAnonymously);
    Completable2 removeReaction(String targetId, int type, String comment, boolean byFriendsOnly);
    /**
     * The second int here is named offset, unlike the type argument in the other calls.
     */
    Completable2 addReaction(String postId, int offset, String userId, boolean fromApp);

    Single loadReactionCount(String postType);
}
