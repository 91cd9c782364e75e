/*
 * Builds the collection screen with its arguments bundle, whose keys BookmarkCollectionFragment
 * reads in onCreate. The bundle holds the collection object when the caller has one, otherwise
 * just its id, plus the preview flag.
 */
package ui.collection;

import android.os.Bundle;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

/**
 * Builds the screen of one bookmark collection. isPreview is true when the collection belongs to
 * someone else and is shown for subscribing.
 */
public final class BookmarkIntents {

    private BookmarkIntents() {
    }

    /**
     * The screen for a collection known only by its id, as in a deeplink; the collection is loaded
     * by the screen.
     */
    public static BookmarkCollectionFragment forCollection(String collectionId) {
        Bundle args = new Bundle();
        args.putString(BookmarkCollectionFragment.ARGUMENT_COLLECTION_ID, collectionId);
        // forCollection never marks a preview. With nothing under ARGUMENT_COLLECTION, onCreate
        // passes only the id to setCollectionInfo.
        args.putBoolean(BookmarkCollectionFragment.ARGUMENT_PREVIEW, false);
        BookmarkCollectionFragment fragment = new BookmarkCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BookmarkCollectionFragment newInstance(BookmarkCollection collection, boolean isPreview) {
        Bundle args = new Bundle();
        args.putSerializable(BookmarkCollectionFragment.ARGUMENT_COLLECTION, collection);
        // The id is stored as well. A null collection stores null under both keys, and onCreate
        // then calls setCollectionInfo(null, isPreview).
        args.putString(BookmarkCollectionFragment.ARGUMENT_COLLECTION_ID, collection != null ? collection.id : null);
        args.putBoolean(BookmarkCollectionFragment.ARGUMENT_PREVIEW, isPreview);
        BookmarkCollectionFragment fragment = new BookmarkCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same screen as {@link #newInstance}, opened from the user's own bookmarks lists.
     */
    public static BookmarkCollectionFragment newDetailsInstance(BookmarkCollection collection, boolean isPreview) {
        return newInstance(collection, isPreview);
    }
}
