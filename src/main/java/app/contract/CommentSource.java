package app.contract;

import io.reactivex.rxjava3.core.Observable;

/**
 * Public post and its comments: the post with its first comments, pages of comments and pages of
 * replies to one comment.
 */
public interface CommentSource {
    Observable getComments(String postId, String commentId, int perPage, boolean after, boolean desc, boolean withScrolledComments);

    Observable getPostInfo(String postId);

    Observable getSubComments(String postId, String commentId, String subcommentId, int perPage, boolean after, boolean desc, boolean withScrolledComments);
}
