package app.collections;

import android.os.Bundle;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Receives the list screen's user actions and lifecycle input. setType and setNeedLoad come before
 * attachView; int arguments are adapter positions or extension indices.
 */
public interface BookmarkListPresenter extends BaseFragmentPresenter {
    void onItemClick(int i10);

    void onDeleteDialogConfirmed();

    void onExtensionMenuClick(int i10);

    void onDeleteCollectionClick(BookmarkCollection bookmarkCollection);

    void onCollectionClick(BookmarkCollection bookmarkCollection);

    void onCollectionLongClick(BookmarkCollection bookmarkCollection);

    void loadMore();

    void onEditCollectionClick(BookmarkCollection bookmarkCollection);

    void refresh();

    void attachView(BookmarkListView bookmarkListView, Bundle bundle);

    void setNeedLoad(boolean z10);

    void onDeleteCollectionConfirmed(BookmarkCollection bookmarkCollection);

    void onExtensionAction(int i10);

    boolean isCollectionOwner();

    void setType(int i10);

    void onItemClickInSelectionMode(int i10);
}
