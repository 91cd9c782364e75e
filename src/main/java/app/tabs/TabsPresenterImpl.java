/*
 * Tracks the selected tab of the radar screen as a single index. initTabs sets it from the
 * requested subcategory, and onTabSelected updates it on each page change. onSaveInstanceState
 * stores it, and attachTabsView restores it and pushes it to the view.
 */
package app.tabs;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.ui.search.SearchFragment;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

public class TabsPresenterImpl extends BasePresenter implements TabsPresenter {

    private static final String SAVED_SELECTED_TAB = "SAVED_SELECTED_TAB";
    private int selectedTabIndex;

    protected TabsPresenterImpl(
            DeeplinkHandler deeplinkHandler,
            UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
    }


    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.target_tabs);
    }

    @Override
    public void initTabs(RadarCategory category, RadarSubcategory selectedTab) {
        int index = category.getTabs().indexOf(selectedTab);
        // indexOf returns -1 when selectedTab is null or not in the category, for example APPS_MY
        // under MOMS, and that falls back to the first tab.
        selectedTabIndex = index < 0 ? 0 : index;
    }

    @Override
    public void openRadarUsers() {
        navigateToFragment(SearchFragment.newInstanceForSource(SearchSource.SEARCH_SOURCE_RADAR_USERS));
    }

    @Override
    public void attachTabsView(TabsView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // Saved state overrides the index from initTabs, so after recreation the last viewed tab
        // comes back; getInt yields 0 if the key is missing.
        if (savedInstanceState != null) {
            selectedTabIndex = savedInstanceState.getInt(SAVED_SELECTED_TAB);
        }
        TabsView attachedView = (TabsView) getAttachedView();
        // Runs on every attach, including the first, so the initial subcategory is shown without
        // any user action.
        attachedView.selectTab(selectedTabIndex);
    }

    @Override
    public void onTabSelected(int tabIndex) {
        this.selectedTabIndex = tabIndex;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the index that attachTabsView reads back when the screen is recreated.
        outState.putInt(SAVED_SELECTED_TAB, this.selectedTabIndex);
        super.onSaveInstanceState(outState);
    }

}
