/*
 * Declares comment operations keyed by a comment id string; sending and liking return a
 * Completable, which signals completion or an error but no value.
 */
package app.contract;

public interface CommentRepository {
    io.reactivex.rxjava3.core.Completable sendComment(String commentId, String text);
    io.reactivex.rxjava3.core.Observable loadComments(String commentId);
    io.reactivex.rxjava3.core.Observable deleteComment(String commentId);
    io.reactivex.rxjava3.core.Single loadCommentLikes(String commentId);
    io.reactivex.rxjava3.core.Completable setCommentLike(boolean like, String commentId);
}
