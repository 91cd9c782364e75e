/*
 * Logic behind BookmarkListFragment. The fragment forwards clicks, dialog confirmations, refresh
 * and load-more requests here. In onCreate it passes the list type and need-load flag through
 * setType and setNeedLoad. It reads isCollectionOwner while building its adapters, then calls
 * attachView with itself and the saved-state bundle.
 */
package app.collections;

import android.os.Bundle;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface BookmarkListPresenter extends BaseFragmentPresenter {
    void onItemClick(int position);

    void onDeleteDialogConfirmed();

    void onExtensionMenuClick(int position);

    void onDeleteCollectionClick(BookmarkCollection bookmarkCollection);

    void onCollectionClick(BookmarkCollection bookmarkCollection);

    void onCollectionLongClick(BookmarkCollection bookmarkCollection);

    void loadMore();

    void onEditCollectionClick(BookmarkCollection bookmarkCollection);

    void refresh();

    void attachView(BookmarkListView bookmarkListView, Bundle bundle);

    void setNeedLoad(boolean needLoad);

    void onDeleteCollectionConfirmed(BookmarkCollection bookmarkCollection);

    void onExtensionAction(int position);

    boolean isCollectionOwner();

    void setType(int type);

    void onItemClickInSelectionMode(int position);
}
