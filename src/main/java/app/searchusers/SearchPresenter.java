/*
 * Contract that SearchFragment drives. initSearch receives the fragment arguments in onCreate, and
 * attachView receives the view once the views exist. The remaining methods carry user events
 * (paging, refresh, row and filter selections, app-bar state, search submits) from the fragment to
 * the presenter.
 */
package app.searchusers;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener;

public interface SearchPresenter extends BaseFragmentPresenter {
    void attachView(SearchView view, Bundle savedInstanceState);

    void initSearch(String nameQuery, SearchParamsUser filterSettings, SearchSource source);

    void loadNextPage();

    /**
     * The position is the list index the fragment reports on a row click.
     */
    void onItemSelected(int position);

    void onUserFilterSelected();

    void onLocationFilterSelected();

    void onGeoFilterSelected();

    void onProfileFilterSelected();

    void onPrimaryActionSelected();

    void refreshResults();

    void onOffsetChanged(AppBarOffsetListener.AppBarOffset appBarOffset);

    boolean isPublishable();

    void doOnSearchPressed(String query);
}
