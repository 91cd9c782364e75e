package ui.collection;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

/**
 * Calls from the presenter to the collections screen.
 */
public interface BookmarkCollectionsView extends BaseView {
    public void allowStateRestoration();

    public void setLoading(boolean z);

    public void showCollections(ArrayList arrayList);

    /**
     * i is the start position and i2 the number of rows added.
     */
    void notifyItemsInserted(int i, int i2);

    public void notifyItemChanged(int i);

    public void setEndlessModeEnabled(boolean z);

    public void setSwipeAnimationVisible(boolean z);

    public void setToolbarSubtitle(String str);
}
