/*
 * Presenter contract for the radar tabs screen; it receives the initial tab, tab changes and
 * filter clicks, and attaches a TabsView.
 */
package app.tabs;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface TabsPresenter extends BaseFragmentPresenter {

    void attachTabsView(TabsView view, Bundle savedInstanceState);

    void onTabSelected(int tab);

    void initTabs(RadarCategory category, RadarSubcategory selectedTab);

    void openRadarUsers();
}
