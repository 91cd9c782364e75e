/*
 * Calls a presenter makes on the radar list screen: list rows, refresh and loading indicators,
 * endless paging and scroll restoration.
 */
package app.radar.list;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface RadarListView extends BaseView {
   void setLoading(boolean loading);

   void allowStateRestoration();

   void setRefreshing(boolean refreshing);

   void showLoading();

   void setEndlessModeEnabled(boolean enabled);

   void setItems(List items);
}
