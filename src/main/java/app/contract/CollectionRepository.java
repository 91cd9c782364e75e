package app.contract;

import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import java.util.ArrayList;
import java.util.HashSet;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Bookmark collections; offset and limit page through the lists.
 */
public interface CollectionRepository {
    Observable addToCollection(String customId, ArrayList post);
    Observable removeFromCollections(HashSet ids);
    Observable removeBookmarkCollection(String collectionId, String ownOverlaysLabel);
    /**
     * Limit is boxed, so callers may pass null.
     */
    Observable getUserBookmarkCollections(String id, int offset, Integer limit);
    Observable renameCollection(String customId, String name, boolean isPublic);

    Observable setCollectionPublic(String customId, boolean isPublic);

    Observable subscribeToBookmarkCollection(String name);
    Observable unsubscribeToBookmarkCollection(String name);
    /**
     * The flag passed here is named isPublic, but the method sets notifications.
     */
    Observable setNotifications(String name, boolean isPublic);

    Single loadBookmarks();
    Observable loadCollections(String key, String name, int offset, int limit);
    void saveCollection(BookmarkCollection collection);

    void updateCollection(BookmarkCollection collection);

    Observable getBookmarkSubscriptions(int offset, int limit);

    Observable loadCollectionPosts(String customId, int offset, int size);

    /**
     * Adds the post to the bookmarks or removes it from them.
     */
    Observable<BaseAnswer> setPostBookmarked(String postId, boolean isBookmarked);
}
