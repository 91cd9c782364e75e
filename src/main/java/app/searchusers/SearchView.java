/*
 * Callbacks the search presenter uses to drive its screen: list contents and paging flags, the
 * refresh spinner, the filter summary and options popup, app-bar expansion and saving of the
 * current filters.
 */
package app.searchusers;

import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

public interface SearchView extends ToolbarSearchView2 {
    void setRefreshing(boolean enabled);

    void setEndless(boolean enabled);

    void setLoading(boolean enabled);

    /**
     * Hands over the list that later notifyItemsInserted calls describe.
     */
    void showItems(ArrayList items);

    void notifyItemsInserted(int position, int count);

    void scrollToPosition(int position);

    void resetList();

    void allowStateRestoration();

    void showFilterSummary(String summary, int count);

    /**
     * Empty or null labels hide the matching popup row.
     */
    void showOptionsPopup(String locationFilterLabel, String geoFilterLabel, SearchSource source);

    void hideToolbarButton();

    void saveDeeplinkSettings(SearchParamsUser searchParamsUser);

    void setAppBarExpanded(boolean b);
}
