/*
 * Everything the collection fragment asks of its presenter. The fragment hands over the collection
 * in onCreate and binds the view in onViewCreated. It forwards refresh, paging, row taps and menu
 * and dialog choices, and reads getResult when the screen finishes.
 */
package ui.collection;

import android.os.Bundle;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Presenter of the screen of one bookmark collection.
 */
public interface CollectionPresenterContract extends BaseFragmentPresenter {

    /** The collection to show, when the caller has it; isPreview is true for someone else's. */
    void setCollection(BookmarkCollection collection, boolean isPreview);

    /** The collection to show, when only its id is known. */
    void setCollectionInfo(String collectionId, boolean isPreview);

    /**
     * Called after the adapter and toolbar exist, so the view can be used right away.
     * savedInstanceState is the fragment's bundle and may be null.
     */
    void bindView(BookmarkCollectionView view, Bundle savedInstanceState);

    void onLoadMore();

    void reloadPosts();

    void onPostClick(int position);

    void onOwnerClick(int position);

    void togglePostSelection(int position);

    void onTabSelected(int position);

    void subscribeToCollection(String collectionId);

    void unsubscribeFromCollection(String collectionId);

    void shareCollection();

    /** The collection's options as a bottom menu. */
    void showBottomMenu();

    void onDeleteCollectionClick();

    void deleteCollection();

    void deleteSelectedBookmarks();

    void openMoveDialog();

    /** What the screen returns to its caller: the moved, edited and deleted bookmarks. */
    Bundle getResult();
}
