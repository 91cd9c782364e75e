/*
 * Receives the list screen's user actions: the initial filter type, pull-to-refresh and next-page
 * requests.
 */
package app.radar.list;

import app.tabs.RadarFilter;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface RadarListPresenter extends BaseFragmentPresenter {
   void setInitialType(RadarFilter type);

   void onPullToRefresh();

   void loadNextPage();
}
