/*
 * Contract a list presenter drives: inserting a range or replacing all items, toggling empty,
 * visible, enabled and refreshing states, updating changed items with a payload, and setting the
 * title, action button text and error message.
 */
package app.chat.adduser;

import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

public interface ListView extends ToolbarSearchView2 {
    void showRange(int positionStart, int itemCount);

    /**
     * Takes a raw ArrayList, so no element type is enforced on the items passed in.
     */
    void showItems(ArrayList items);

    void setEmptyState(boolean isVisible);

    void setVisible(boolean isVisible);

    void setEnabled(boolean enabled);

    void allowStateRestoration();

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyItemChanged(int position, Object payload);

    void showTitle(String titleString);

    void setRefreshing(boolean refreshing);

    void setActionButtonText(String message);

    void showError(String message);

    void startLoading();
}
