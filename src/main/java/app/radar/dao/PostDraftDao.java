package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.PostCommentDraftEntity;
import com.dorriren.preggie.data.model.room.entity.PostDraftEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Post and comment draft storage; the reads fail with an error rather than emitting null when no
 * row exists.
 */
public interface PostDraftDao {

    /**
     * Saves post draft
     */
    Completable insertPostDraft(PostDraftEntity postDraftEntity);

    /**
     * Saves post comment draft
     */
    Completable insertPostCommentDraft(PostCommentDraftEntity postCommentDraftEntity);

    /**
     * Delete all post drafts records
     *
     * @return Completable tracking the operation
     */
    Completable deleteAllPostDrafts();

    /**
     * Delete the post comment draft of the given postId
     *
     * @return Completable tracking the operation
     */
    Completable deletePostCommentDraft(String postId);

    /**
     * Select post draft
     *
     * @return Single tracking the operation
     */
    Single<PostDraftEntity> observePostDraft();

    /**
     * Select the post comment draft of the given postId
     *
     * @return Single tracking the operation
     */
    Single<PostCommentDraftEntity> observePostCommentDraft(String postId);
}
