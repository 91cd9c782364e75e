/*
 * Exposes bookmark and bookmark-collection operations behind CollectionRepository, split between a
 * local collection store and the remote API. Local reads, saves and deletes of collections go
 * straight to the injected store. Every remote call is built from the API object taken from the
 * provider at construction and composed with the inherited applyDefaultSettings transformer.
 * Toggling a bookmark, bulk removal, subscribing, unsubscribing and removing a collection are also
 * passed through transformToBaseAnswer. The only state is the two final references set in the
 * constructor.
 */
package app.analytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import android.text.TextUtils;

import contracts.ErrorProvider;
import app.core.ApiProvider;
import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.TokenManager;

import callbacks.CreateDeviceUseCase;

import app.contract.CollectionRepository;

import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.remote.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class BookmarkRepository extends BaseRepository implements CollectionRepository {

    private final ApiInterface api;

    /**
     * Fully qualified because it is a different class, from app.feed3, that shares this class's
     * simple name.
     */
    private final app.feed3.BookmarkRepository collectionStore;

    public BookmarkRepository(ApiProvider apiProvider,
                              app.feed3.BookmarkRepository collectionStore,
                              AuthDataSource authDataSource,
                              CreateDeviceUseCase createDeviceUseCase,
                              TokenManager tokenManager, ErrorProvider analyticsTracker) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        // The API is fetched from the provider once here, so all later calls use the object
        // returned at construction time.
        this.api = apiProvider.getApi();
        this.collectionStore = collectionStore;
    }

    @Override
    public Single getCollectionUpdates() {
        return collectionStore.getCollections();
    }

    @Override
    public void deleteLocalCollection(BookmarkCollection collection) {
        // A null collection is ignored; otherwise only its id is passed, so the store deletes by
        // id rather than by object.
        if (collection == null) return;
        collectionStore.delete(collection.id);
    }

    @Override
    public void saveCollection(BookmarkCollection collection) {
        // No null check here, unlike deleteLocalCollection; the collection is handed to the store
        // as given.
        collectionStore.save(collection);
    }

    @Override
    public Observable fetchRecentBookmarks(String lastPostId, int cursor, int limit) {
        // A null or empty lastPostId means the first page and sends a null sort; any other id
        // sends sort "older". For example, "" gives sort null, while "p42" gives sort "older"
        // alongside lastPostId "p42".
        String sort = TextUtils.isEmpty(lastPostId) ? null : "older";
        return api.getRecentBookmarks(lastPostId, sort, cursor, limit)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getUserBookmarkCollections(String uid, int cursor, Integer limit) {
        return api.getUserBookmarkCollections(uid, cursor, limit)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getCollectionPosts(String collectionId, String lastPostId, int startCursor, int cursor) {
        String sort = TextUtils.isEmpty(lastPostId) ? null : "older";
        // Thrown synchronously when the method is called, before any Observable exists, so callers
        // get an exception rather than a stream error; an empty id also triggers this
        // NullPointerException.
        if (TextUtils.isEmpty(collectionId)) {
            throw new NullPointerException("collectionId can't be null");
        }
        return api.getFeedBookmarksPosts(collectionId, lastPostId, sort, startCursor, cursor)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable setPostBookmarked(String postId, boolean isBookmarked) {
        Observable observableQuery;
        if (isBookmarked) {
            observableQuery = api.addPostToBookmarks(postId);
        } else {
            observableQuery = api.removePostFromBookmarks(postId);
        }
        return observableQuery
                .compose(applyDefaultSettings())
                .compose(transformToBaseAnswer());
    }

    @Override
    public Observable editCollection(String id, String token, boolean v) {
        // The parameter named token becomes the collection title, and v becomes the is_public flag
        // in the request map.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("title", token);
        requestParams.put("is_public", v);

        return api.editBookmarkCollection(id, requestParams)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable createCollection(String token, boolean isPublic) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("title", token);
        requestParams.put("is_public", isPublic);

        return api.addBookmarkCollection(requestParams)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable removePostsFromBookmarks(HashSet ids) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The set is sent as an array under "posts_ids"; a HashSet has no defined order, so the
        // array order is arbitrary. An empty set sends an empty array, and a null set fails here
        // with a NullPointerException at call time.
        requestParams.put("posts_ids", ids.toArray());
        return api.removePostsListFromBookmarks(requestParams)
                .compose(applyDefaultSettings())
                .compose(transformToBaseAnswer());
    }

    @Override
    public Observable getBookmarkSubscriptions(int starCursor, int cursor) {
        return api.getBookmarkSubscriptions(starCursor, cursor)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable subscribeToBookmarkCollection(String collectionId) {
        return api.subscribeToBookmarkCollection(collectionId)
                .compose(applyDefaultSettings())
                .compose(transformToBaseAnswer());
    }

    @Override
    public Observable unsubscribeToBookmarkCollection(String collectionId) {
        return api.unsubscribeToBookmarkCollection(collectionId)
                .compose(applyDefaultSettings())
                .compose(transformToBaseAnswer());
    }

    @Override
    public Observable removeBookmarkCollection(String collectionId, String postId) {
        return api.removeBookmarkCollection(collectionId, postId)
                .compose(applyDefaultSettings())
                .compose(transformToBaseAnswer());
    }

    @Override
    public Observable moveBookmarks(String bookmarkId, ArrayList newCollectionId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The list named newCollectionId is sent as the "posts_ids" array, and bookmarkId is the
        // first API argument. As with editCollection and createCollection, the result is not
        // passed through transformToBaseAnswer.
        requestParams.put("posts_ids", newCollectionId.toArray());
        return api.moveBookmarkToCollection(bookmarkId, requestParams)
                .compose(applyDefaultSettings());
    }
}
