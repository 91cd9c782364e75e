/*
 * Contract the filter fragment drives: it passes the initial settings and the view, forwards each
 * button click to one select method, and ends with reset or apply.
 */
package app.search.filter2;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SearchFilterPresenter extends BaseFragmentPresenter {

    void attachView(SearchFilterView searchFilterView, Bundle savedInstanceState);

    void setInitialSettings(SearchParamsPost initialSettings);

    void selectRelevance();

    void selectDate();

    void selectMonth();

    void selectWeek();

    void selectYear();

    void selectAllTime();

    void selectOnlyPost();

    void selectIncludeComments();

    void resetFilters();

    void applyFilters();

}
