package app.contract;

/**
 * Contract for comment sending, loading, deleting and liking, each addressed by comment id.
 */
public interface CommentRepository {
    Oa.b_2 sendComment(String commentId, String text);
    Oa.r_2 loadComments(String commentId);
    Oa.r_2 deleteComment(String commentId);
    Oa.y_2 loadCommentLikes(String commentId);
    Oa.b_2 setCommentLike(boolean like, String commentId);
}
