/*
 * Actions the search screen forwards to its presenter, plus attachView, which hands over the
 * SearchView and saved state. getResult supplies the bundle SearchFragment passes on when
 * finishing.
 */
package app.search.ui;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SearchPresenter extends BaseFragmentPresenter {
    void onSearchInputChanged(String query);
    void onSuggestFill(String text);
    void onItemClick(int position);
    void onSuggestRemove(int position);
    void onLoadMore();
    void attachView(SearchView view, Bundle savedInstanceState);
    void doOnSearchPressed(String query);
    void onRefresh();
    void onItemSelected(int position);
    void onFilterClick();
    Bundle getResult();
    void onClearClick();
    void onSuggestSelect(String text);
    void onTitleClick();
}
