package app.contract;

import io.reactivex.rxjava3.core.Observable;

/**
 * Comment loading takes both a parent id and flags for author-only, show-all and forced refresh.
 */
public interface CommentSource {
    Observable loadComments(String postId, String current, int parentId, boolean isAuthor,
                            boolean showAll, boolean refresh);
    /**
     * Here parentId is a String while loadComments takes an int parentId.
     */
    Observable addComment(String text, String photoId, String parentId, int position, boolean byFriend, boolean fromBot, boolean isPublic);

    Observable deleteComment(String commentId);
}
