/*
 * Rebuilds bookmark collections from stored entities, filling the owner from the signed-in user
 * held by the injected auth source. The list overload drops null elements and keeps the order of
 * the rest.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.AuthDataSource
import com.dorriren.preggie.data.model.post.BookmarkCollection
import com.dorriren.preggie.data.model.room.entity.BookmarkCollectionEntity

class BookmarkCollectionMapper(private val authData: AuthDataSource) : Mapper<BookmarkCollectionEntity, BookmarkCollection> {
    override fun map(list: List<BookmarkCollectionEntity?>?): List<BookmarkCollection> {
        val result = mutableListOf<BookmarkCollection>()
        list?.forEach {
            it ?: return@forEach

            map(it)?.let {
                result.add(it)
            }
        }
        return result
    }

    override fun map(entity: BookmarkCollectionEntity?): BookmarkCollection? {
        entity ?: return null
        // Read on each call, so the owner reflects whoever is signed in when map runs, not whoever
        // stored the entity.
        val userId = authData.currentUserId
        return BookmarkCollection().apply {
            id = entity.id
            ownerId = userId
            title = entity.title
            isPublic = entity.isPublic
            isDefault = false
        }
    }
}
