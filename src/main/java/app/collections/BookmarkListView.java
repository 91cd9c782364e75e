package app.collections;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

/**
 * Screen operations the presenter calls; positions and ranges refer to the bookmark adapter's
 * items.
 */
public interface BookmarkListView extends BaseView {
    void setItems(ArrayList arrayList);

    void setEndlessModeEnabled(boolean z10);

    void setLoading(boolean z10);

    void removeItem(int i10);

    void setSwipeAnimationVisible(boolean z10);

    void setRefreshEnabled(boolean z10);

    void allowStateRestoration();

    void showLoadingMore();

    void showCollectionOptions(BookmarkCollection bookmarkCollection);

    void showDeleteCollectionDialog(BookmarkCollection bookmarkCollection);

    void showDeleteDialog();

    void notifyItemChangedWithPayload(int i10, Object obj);

    void onItemRangeChanged(int i10, int i11);

    void onItemRangeInserted(int i10, int i11);
}
