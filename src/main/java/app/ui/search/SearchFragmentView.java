/*
 * Calls the search presenter makes on its screen, on top of ToolbarSearchView2. In SearchFragment,
 * position arguments mean 0 for posts and any other value for users, and updateQuery and
 * setResultsPage need initTabs to have run on the current view.
 */
package app.ui.search;

import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.List;

public interface SearchFragmentView extends ToolbarSearchView2 {

    void removeInitialPostSettings();

    void setTabTitle(int position, String title);

    void setSearchGroupVisibility(boolean visible, boolean focusIn);

    void setSuggestions(List suggests);

    void updateQuery(String query, int position);

    void setResultsPage(int position);

    void initTabs(SearchParamsPost postSettings, SearchParamsUser usersSettings, String postQuery, String userQuery, SearchSource source);

    void removeInitialUserSettings();

    void setResultsQuery(String searchInputQuery);

    void selectSearchTab(int position);

}
