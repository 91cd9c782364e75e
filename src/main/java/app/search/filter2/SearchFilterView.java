/*
 * Callbacks the presenter uses to draw the filter state: which sort, period and area buttons are
 * selected, whether reset is shown and whether apply is enabled.
 */
package app.search.filter2;

import com.dorriren.preggie.domain.models.search.PeriodFilter;
import com.dorriren.preggie.domain.models.search.SearchPostArea;
import com.dorriren.preggie.domain.models.search.SearchPostSortType;
import com.dorriren.preggie.ui.base.BaseView;

public interface SearchFilterView extends BaseView {

    void setApplyEnabled(boolean aktiv);

    void setSearchArea(SearchPostArea area);

    void setResetVisible(boolean visible);

    void setPeriodFilter(PeriodFilter period);

    void setSortType(SearchPostSortType sortType);

}
