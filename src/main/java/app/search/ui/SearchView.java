/*
 * Operations the presenter calls to update the search screen: showing suggestions, replacing or
 * notifying result items, loading, refresh and endless-paging state, the title, search input,
 * toolbar visibility and scroll position.
 */
package app.search.ui;

import com.dorriren.preggie.ui.base.ToolbarSearchView2;
import com.dorriren.preggie.ui.base.ScreenMarker2;

import java.util.ArrayList;
import java.util.List;

public interface SearchView extends ToolbarSearchView2, ScreenMarker2 {

    void showSuggests(List suggests);
    void allowStateRestoration();
    void setLoading(boolean loading);

    void scrollTo(int position);
    void updateItems(ArrayList items);

    void notifyItemChanged(int position);
    void notifyItemsInserted(int position, int count);

    void setTitle(String text);
    void setEndless(boolean endlessPaged);

    void removeItem(int position);

    void setRefreshing(boolean refreshing);

    void applySearchInput(String query, boolean triggerSearch);

    void setToolbarVisible(boolean visible);
}
