/*
 * Contract for the logic behind SearchFragment. SearchFragment calls startSearch from onCreate,
 * before attachView from onViewCreated, so the initial queries and params arrive before any view
 * exists. The other methods take user actions: clicks, tab and page changes, suggestion taps and
 * input changes.
 */
package app.ui.search;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.search.event.PageEvent;
import app.search.event.PositionEvent;

public interface SearchPresenter extends BaseFragmentPresenter {
    void attachView(SearchFragmentView view, Bundle savedInstanceState);

    void onTabPositionSelected(int position);

    void onCloseRequested();

    void startSearch(String initialSearchPostQuery, String initialSearchUserQuery, SearchSource searchSource, SearchParamsPost postSearchSettings, SearchParamsUser userSearchSettings);

    void doOnSearchPressed(String query);

    void clearSearch();

    void onPostQueryChanged(String query);

    void onResultsPageChanged(int position);

    /**
     * Both onEvent overloads are EventBus subscribers delivered on the main thread once the
     * implementation is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onEvent(PositionEvent positionEvent);

    @Subscribe(threadMode = ThreadMode.MAIN)
    void onEvent(PageEvent pageEvent);

    void onSearchInputChanged(String query);

    void onUserQueryChanged(String query);

    void onBackClicked();
}
