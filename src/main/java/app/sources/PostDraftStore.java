/*
 * There is one post draft and one comment draft per post id. The getters return Singles, while
 * saves and deletes return nothing, so nothing here tells a caller when a write has finished.
 */
package app.sources;

import io.reactivex.rxjava3.core.Single;

/**
 * The drafts the feed repository keeps for the composer and the comment box: the post being
 * written and one comment per post. Implemented by PostDraftRepository over the Room database.
 */
public interface PostDraftStore {
    Single<String> getPostDraft();

    void savePostDraft(String draft);

    void deleteCommentDraft(String postId);

    Single<String> getCommentDraft(String postId);

    void saveCommentDraft(String postId, String draft);

    void clearAllDrafts();
}
