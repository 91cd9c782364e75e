/*
 * Calls the presenter makes back into the search screen, implemented by SearchFragment. They
 * update the results list, the header and toolbar, the suggestions and the filter controls. Most
 * of them use views that exist only between onViewCreated and onDestroyView. showPopupAtAnchor
 * shows the popup only after showFilterMenu has built it.
 */
package app.search;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.ui.base.post.PostView;

import java.util.ArrayList;
import java.util.List;

public interface SearchView2 extends PostView {
    void applyInput(String input, boolean submit);

    void setToolbarVisible(boolean visible);

    void setHeaderInfo(String title, boolean withFilters, Image avatar, String initials, String queryHint);

    void allowStateRestoration();

    void hideToolbar();

    void setRefreshing(boolean refreshing);

    void notifyItemsInserted(int startPosition, int count);

    void onLoadingFinished();

    void setQueryText(String query);

    void setEndless(boolean endless);

    void setAppBarExpanded(boolean expanded);

    void setSuggests(List suggests);

    void setLoadingState(boolean loading);

    void showItems(ArrayList items);

    void scrollToPosition(int position);

    void setFilterButtonState(String text, int count);

    void showFilterMenu(String geoFilter, String likesFilter, String userFilter);

    void showPopupAtAnchor();
}
