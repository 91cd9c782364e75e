/*
 * Keeps unsent post and comment text in the DAO so it can be restored later. Reads return a Single
 * that maps a null text to an empty string and also turns any error into an empty string. Writes
 * and deletes are started and their outcome is discarded.
 */
package com.dorriren.preggie.data.providers

import app.sources.PostDraftStore
import app.helpers.subscribeIgnore
import app.radar.dao.PostDraftDao
import com.dorriren.preggie.data.model.room.entity.PostCommentDraftEntity
import com.dorriren.preggie.data.model.room.entity.PostDraftEntity
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

class PostDraftRepository(
    private val postDraftDao: PostDraftDao
) : PostDraftStore {

    /**
     * Reads run on the io scheduler, while saves run on the single thread.
     */
    override fun getPostDraft(): Single<String> {
        return postDraftDao.observePostDraft()
            .subscribeOn(Schedulers.io())
            .map(PostDraftTextMapper)
            .onErrorReturnItem("")
    }

    /**
     * Fire-and-forget: the writes run one after another on a single thread (one a keystroke, so the
     * last typed lands last) and their result or error is dropped.
     */
    override fun savePostDraft(draft: String) {
        postDraftDao.insertPostDraft(PostDraftEntity(text = draft))
            .subscribeOn(Schedulers.single())
            .subscribeIgnore()
    }

    /**
     * Deletes run on io, not on the single save thread, so a save still queued there can finish
     * after this delete.
     */
    override fun deleteCommentDraft(postId: String) {
        postDraftDao.deletePostCommentDraft(postId)
            .subscribeOn(Schedulers.io())
            .subscribeIgnore()
    }

    override fun getCommentDraft(postId: String): Single<String> {
        return postDraftDao.observePostCommentDraft(postId)
            .subscribeOn(Schedulers.io())
            .map(CommentDraftTextMapper)
            .onErrorReturnItem("")
    }

    /**
     * This uses the same single-thread queue as post saves, so post and comment writes run one at
     * a time in the order they were called.
     */
    override fun saveCommentDraft(postId: String, draft: String) {
        postDraftDao.insertPostCommentDraft(PostCommentDraftEntity(postId = postId, text = draft))
            .subscribeOn(Schedulers.single())
            .subscribeIgnore()
    }

    override fun clearAllDrafts() {
        postDraftDao.deleteAllPostDrafts()
            .subscribeOn(Schedulers.io())
            .subscribeIgnore()
    }

    /**
     * These mappers are stateless singletons, so every read shares the same instance.
     */
    private object PostDraftTextMapper : Function<PostDraftEntity, String> {
        override fun apply(t: PostDraftEntity): String = t.asText()

        private fun PostDraftEntity.asText(): String {
            return text ?: ""
        }
    }

    private object CommentDraftTextMapper : Function<PostCommentDraftEntity, String> {
        override fun apply(t: PostCommentDraftEntity): String = t.asText()

        private fun PostCommentDraftEntity.asText(): String {
            return text ?: ""
        }
    }
}
