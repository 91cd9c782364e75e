/*
 * Converts bookmark collections into database entities. The list overload drops null elements and
 * delegates each one to the single-item map, keeping order.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.post.BookmarkCollection
import com.dorriren.preggie.data.model.room.entity.BookmarkCollectionEntity

class BookmarkCollectionEntityMapper : Mapper<BookmarkCollection, BookmarkCollectionEntity> {
    override fun map(list: List<BookmarkCollection?>?): List<BookmarkCollectionEntity> {
        val result = mutableListOf<BookmarkCollectionEntity>()
        list?.forEach {
            it ?: return@forEach

            map(it)?.let {
                result.add(it)
            }
        }
        return result
    }

    override fun map(collection: BookmarkCollection?): BookmarkCollectionEntity? {
        collection ?: return null
        // The entity's time is System.currentTimeMillis() at the moment of mapping, not a value
        // from the collection, so mapping the same collection twice gives different times.
        return BookmarkCollectionEntity(
            id = collection.id,
            title = collection.title,
            isPublic = collection.isPublic,
            time = System.currentTimeMillis(),
        )
    }
}
