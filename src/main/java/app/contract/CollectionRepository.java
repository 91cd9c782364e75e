/*
 * Declares bookmark collection operations: moving and removing bookmarked posts, creating, editing
 * and deleting collections, subscribing to them, paging their posts, and saving or deleting
 * collections locally. Only setPostBookmarked declares an element type, BaseAnswer; the other
 * calls return a raw Observable or Single.
 */
package app.contract;

import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import java.util.ArrayList;
import java.util.HashSet;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface CollectionRepository {
    /**
     * Takes a concrete ArrayList of post ids, and the removal below takes a HashSet, so callers
     * must pass those exact collection types.
     */
    Observable moveBookmarks(String bookmarkId, ArrayList postIds);
    Observable removePostsFromBookmarks(HashSet ids);
    Observable removeBookmarkCollection(String collectionId, String postId);
    /**
     * limit is a boxed Integer that may be null, while offset is a primitive int.
     */
    Observable getUserBookmarkCollections(String id, int offset, Integer limit);
    Observable editCollection(String id, String title, boolean isPublic);

    Observable createCollection(String title, boolean isPublic);

    Observable subscribeToBookmarkCollection(String name);
    Observable unsubscribeToBookmarkCollection(String name);

    Single getCollectionUpdates();
    /**
     * Pages both by a lastPostId cursor and by an offset and limit pair.
     */
    Observable getCollectionPosts(String collectionId, String lastPostId, int offset, int limit);
    void saveCollection(BookmarkCollection collection);

    void deleteLocalCollection(BookmarkCollection collection);

    Observable getBookmarkSubscriptions(int offset, int limit);

    Observable fetchRecentBookmarks(String lastPostId, int offset, int limit);

    /**
     * Adds the post to the bookmarks or removes it from them.
     */
    Observable<BaseAnswer> setPostBookmarked(String postId, boolean isBookmarked);
}
