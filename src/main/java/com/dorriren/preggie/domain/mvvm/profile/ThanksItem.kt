/*
 * Models the rows of the thanks list for a diffing adapter: each row gives an id, a hash that
 * changes with its content, and no partial-update payload.
 */
package com.dorriren.preggie.domain.mvvm.profile

import app.articles.DiffableListItem
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.post.BasePost
import com.dorriren.preggie.data.model.post.comments.PostComment
import java.util.Objects

/**
 * Rows of the thanks list: header, sort and type buttons, the thanked posts or comments, loaders,
 * an empty text and the footer. Rows are diffed by id; a row of the same id and hash is unchanged.
 */
sealed class ThanksItem : DiffableListItem {

    /**
     * The default id is the row's class name, so every row of one kind shares an id: Header is
     * told apart from Buttons, but not from a second Header.
     */
    override fun getId(): String = javaClass.simpleName

    /**
     * Data classes hash their fields, so changed content means a changed row; the singleton
     * objects each keep one hash.
     */
    override fun getItemHash(): Int = hashCode()

    override fun getPayload(other: DiffableListItem): Any? = null

    data class Header(
        val count: Int,
        val titlePluralsRes: Int,
        val subtitleTextRes: Int,
        val imageUrl: String?,
        val imageFallback: Int,
        val titleColor: Int,
    ) : ThanksItem()

    data class Buttons(
        val listType: ThanksListType,
        val sortType: ThanksSortType,
    ) : ThanksItem()

    /** textRes is formatted with login when login is not null. */
    data class Empty(
        val textRes: Int,
        val login: String?,
    ) : ThanksItem()

    object InitialLoader : ThanksItem()

    object Loader : ThanksItem()

    object Footer : ThanksItem()

    /**
     * A thanked post or comment; onClick hands back the source object the row was made from.
     */
    sealed class Item : ThanksItem() {
        abstract val count: Int
        abstract val text: String?
        abstract val image: Image?
        abstract val dateline: Long
        abstract val listType: ThanksListType

        class Post(
            override val count: Int,
            override val text: String?,
            override val image: Image?,
            override val dateline: Long,
            override val listType: ThanksListType,
            val onClick: () -> BasePost,
        ) : Item() {
            /**
             * Calls onClick on every lookup to read the source's id; with a null id it falls back
             * to "Post".
             */
            override fun getId(): String = onClick().id ?: super.getId()

            /**
             * Post is not a data class, and onClick is left out so that a new lambda alone does
             * not count as a change.
             */
            override fun getItemHash(): Int = Objects.hash(count, text, image, dateline, listType)
        }

        class Comment(
            val thanksCount: Int,
            override val text: String?,
            override val image: Image?,
            override val dateline: Long,
            val thanksListType: ThanksListType,
            val onClick: () -> PostComment,
        ) : Item() {
            override val count: Int
                get() = thanksCount

            override val listType: ThanksListType
                get() = thanksListType

            override fun getId(): String = onClick().id ?: super.getId()

            override fun getItemHash(): Int = Objects.hash(count, text, image, dateline, listType)
        }
    }
}
