/*
 * Callbacks the presenter uses to drive the list screen: loading and refresh indicators, full
 * replacement versus range insert or single-row change, the endless-paging toggle and the toolbar
 * subtitle.
 */
package ui.collection;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

public interface BookmarkCollectionsView extends BaseView {
    public void allowStateRestoration();

    public void setLoading(boolean loading);

    public void showCollections(ArrayList collections);

    /**
     * positionStart is the start position and itemCount the number of rows added.
     */
    void notifyItemsInserted(int positionStart, int itemCount);

    public void notifyItemChanged(int position);

    public void setEndlessModeEnabled(boolean enabled);

    public void setSwipeAnimationVisible(boolean visible);

    public void setToolbarSubtitle(String subtitle);
}
