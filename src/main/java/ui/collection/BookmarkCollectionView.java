/*
 * Calls the presenter makes on the collection screen. BookmarkCollectionFragment implements them
 * and ignores any that arrive while its view does not exist.
 */
package ui.collection;

import android.view.View;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.MenuItemModel;

import java.util.ArrayList;

/**
 * Screen of one bookmark collection. Its list holds the collection header at position 0 and the
 * bookmarked posts after it.
 */
public interface BookmarkCollectionView extends BaseView {

    /**
     * Replaces the whole list; the positions given to the notify and remove calls count within
     * this list.
     */
    void setItems(ArrayList<Object> items);

    /**
     * Only tells the list that count rows were inserted at start; it adds no data.
     */
    void notifyItemsInserted(int start, int count);

    void notifyItemChanged(int position, Object payload);

    void removeItem(int position);

    /** Shows the full-screen refresh spinner for a load from the first page. */
    void showLoading();

    void setLoadMoreProgressVisible(boolean visible);

    void setEndlessModeEnabled(boolean enabled);

    /**
     * Unlike showLoading, the fragment defers this change by posting it.
     */
    void setSwipeAnimationVisible(boolean visible);

    /** The list may restore its scroll position from now on. */
    void allowStateRestoration();

    void setupToolbar(int navigationIconRes, View.OnClickListener navigationListener, String title,
                      int textColor, String subTitle, ArrayList<MenuItemModel> menuItems);

    /** While enabled, row taps select posts instead of opening them and pull-to-refresh is off. */
    void setSelectionModeEnabled(boolean enabled);

    /**
     * The fragment handles this exactly like setSelectionModeEnabled.
     */
    void onMultiselectModeChanged(boolean isMultiselectMode);

    void setSelectedCount(int count);

    void setSelectionActionsEnabled(boolean enabled);

    /** Asks whether the whole collection should be deleted. */
    void showDeleteCollectionConfirmation();

    /** Offers what can be done with the selected posts: delete them or move them. */
    void showSelectionActionsDialog();
}
