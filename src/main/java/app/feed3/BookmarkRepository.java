/*
 * Lists bookmark collections as a Single, deletes one by collection id and saves one collection.
 */
package app.feed3;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import io.reactivex.rxjava3.core.Single;

public interface BookmarkRepository {
    Single getCollections();
    void delete(String collectionId);
    void save(BookmarkCollection collection);
}
