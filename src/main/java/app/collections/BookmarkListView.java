/*
 * Callbacks the presenter uses to drive BookmarkListFragment: replacing items or notifying changes
 * by position, toggling loading, endless paging, refresh and selection mode, and opening the
 * option and delete dialogs. Positions count from the start of the bookmark list.
 */
package app.collections;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

public interface BookmarkListView extends BaseView {
    void setItems(ArrayList items);

    void setEndlessModeEnabled(boolean enabled);

    void setLoading(boolean loading);

    void removeItem(int position);

    void setSwipeAnimationVisible(boolean visible);

    void setRefreshEnabled(boolean selectionMode);

    void allowStateRestoration();

    void showLoadingMore();

    void showCollectionOptions(BookmarkCollection bookmarkCollection);

    void showDeleteCollectionDialog(BookmarkCollection bookmarkCollection);

    void showDeleteDialog();

    void notifyItemChangedWithPayload(int position, Object payload);

    void onItemRangeChanged(int positionStart, int itemCount);

    void onItemRangeInserted(int positionStart, int itemCount);
}
