/*
 * Holds the filter state behind the search filter screen as two SearchParamsPost objects: the
 * settings the screen opened with and the ones being edited. Each select method changes one field
 * of the edited settings, then refreshes the matching toggle group, the reset view and the apply
 * button through the attached view. Both objects survive recreation through onSaveInstanceState
 * and attachView, and apply hands the edited settings back as the screen's result. Null fields
 * count as the defaults: relevance, month and only posts.
 */
package app.search.filter2;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.PeriodFilter;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchPostArea;
import com.dorriren.preggie.domain.models.search.SearchPostSortType;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

public class SearchFilterPresenterImpl extends BasePresenter<SearchFilterView> implements SearchFilterPresenter {

    /**
     * Bundle keys: the first two persist state across recreation, and RESULT_SETTINGS carries the
     * chosen settings back when the screen closes.
     */
    public static final String SAVED_SETTINGS = "SAVED_SETTINGS";
    public static final String SAVED_INITIAL_SETTINGS = "SAVED_INITIAL_SETTINGS";
    public static final String RESULT_SETTINGS = "RESULT_SETTINGS";

    private SearchParamsPost initialSettings;
    /**
     * The edited settings; the select methods dereference this field, so they must run only after
     * attachView or setInitialSettings has set it.
     */
    private SearchParamsPost settings;

    protected SearchFilterPresenterImpl(DeeplinkHandler deeplinkHandler,
                                        UserRepository userRepository,
                                        DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
    }

    @Override
    public void attachView(SearchFilterView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // restore saved settings
        if (savedInstanceState != null) {
            // Saved values override anything set by setInitialSettings during onCreate; a missing
            // key yields null and falls through to the defaults below.
            initialSettings = savedInstanceState.getParcelable(SAVED_INITIAL_SETTINGS);
            settings = savedInstanceState.getParcelable(SAVED_SETTINGS);
        }

        if (initialSettings == null) {
            initialSettings = new SearchParamsPost();
        }

        if (settings == null) {
            settings = new SearchParamsPost();
        }

        // Pushes the complete state at once, so every toggle reflects the settings before the
        // first click.
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(SAVED_SETTINGS, settings);
        outState.putParcelable(SAVED_INITIAL_SETTINGS, initialSettings);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setInitialSettings(SearchParamsPost initialSettings) {
        // Builds two distinct objects from the argument, so assigning fields of settings leaves
        // initialSettings unchanged and the apply check can compare the two.
        this.initialSettings = new SearchParamsPost(initialSettings);
        this.settings = new SearchParamsPost(initialSettings);
    }

    @Override
    public void selectRelevance() {
        settings.sortBy = SearchPostSortType.RELEVANCE;

        // Only the sort group is redrawn, but reset and apply depend on every field, so both are
        // recomputed.
        updateSortView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void selectDate() {
        settings.sortBy = SearchPostSortType.DATE;

        updateSortView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void selectMonth() {
        settings.periodFilter = PeriodFilter.MONTH;

        updatePeriodView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void selectWeek() {
        settings.periodFilter = PeriodFilter.WEEK;

        updatePeriodView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void selectYear() {
        settings.periodFilter = PeriodFilter.YEAR;

        updatePeriodView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void selectAllTime() {
        settings.periodFilter = PeriodFilter.ALL_TIME;

        updatePeriodView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void selectOnlyPost() {
        settings.searchArea = SearchPostArea.ONLY_POST;

        updateSearchAreaView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void selectIncludeComments() {
        settings.searchArea = SearchPostArea.INCLUDE_COMMENTS;

        updateSearchAreaView();
        updateResetVisibility();
        updateApplyEnabled();
    }

    @Override
    public void resetFilters() {
        // Writes the explicit defaults rather than nulls, then closes the screen at once through
        // applyFilters, even when nothing differs from the initial settings.
        settings.sortBy = SearchPostSortType.RELEVANCE;
        settings.searchArea = SearchPostArea.ONLY_POST;
        settings.periodFilter = PeriodFilter.MONTH;
        applyFilters();
    }

    @Override
    public void applyFilters() {
        Bundle result = new Bundle();
        // The result carries the settings object itself under RESULT_SETTINGS; with no attached
        // view, no result is delivered.
        result.putParcelable(RESULT_SETTINGS, settings);
        if (getAttachedView() != null) {
            getAttachedView().finish(true, result);
        }
    }

    private void refreshViews() {
        updateResetVisibility();
        updateSortView();
        updatePeriodView();
        updateSearchAreaView();
        updateApplyEnabled();
    }

    private void updateApplyEnabled() {
        // Null and the default are treated alike. When both the edited and the initial value are
        // null or default, the edited value is replaced by the initial one so that the two compare
        // equal. Example: with an initial sort of null, tapping relevance makes realSortBy null
        // and apply stays disabled; with an initial sort of date, tapping relevance keeps
        // relevance, which differs, so apply is enabled.
        SearchPostSortType realSortBy = settings.sortBy;
        if (
                (realSortBy == null || realSortBy == SearchPostSortType.RELEVANCE) &&
                        (initialSettings.sortBy == null || initialSettings.sortBy == SearchPostSortType.RELEVANCE)
        ) realSortBy = initialSettings.sortBy;

        PeriodFilter realPeriod = settings.periodFilter;
        if (
                (realPeriod == null || realPeriod == PeriodFilter.MONTH) &&
                        (initialSettings.periodFilter == null || initialSettings.periodFilter == PeriodFilter.MONTH)
        ) realPeriod = initialSettings.periodFilter;

        SearchPostArea realArea = settings.searchArea;
        if (
                (realArea == null || realArea == SearchPostArea.ONLY_POST) &&
                        (initialSettings.searchArea == null || initialSettings.searchArea == SearchPostArea.ONLY_POST)
        ) realArea = initialSettings.searchArea;

        // Enum values are compared by identity; apply is enabled as soon as any of the three
        // effective values differs from the initial settings.
        boolean applyEnabled = realSortBy != initialSettings.sortBy
                || realPeriod != initialSettings.periodFilter
                || realArea != initialSettings.searchArea;

        if (getAttachedView() != null) {
            getAttachedView().setApplyEnabled(applyEnabled);
        }
    }

    private void updateResetVisibility() {
        // Reset shows when any value is set and differs from its default.
        boolean isVisible =
                        settings.periodFilter != null && settings.periodFilter != PeriodFilter.MONTH
                        || settings.searchArea != null && settings.searchArea != SearchPostArea.ONLY_POST
                        || settings.sortBy != null && settings.sortBy != SearchPostSortType.RELEVANCE;

        // Example: period WEEK with sort and area both null makes the reset view visible, since
        // only the period differs from MONTH.
        if (getAttachedView() != null) {
            getAttachedView().setResetVisible(isVisible);
        }
    }

    private void updateSortView() {
        // A null sort is shown as relevance, the same default that the reset and apply checks
        // assume.
        SearchPostSortType sortType = SearchPostSortType.RELEVANCE;
        if (settings.sortBy != null) {
            sortType = settings.sortBy;
        }

        if (getAttachedView() != null) {
            getAttachedView().setSortType(sortType);
        }
    }

    private void updatePeriodView() {
        PeriodFilter periodFilter = PeriodFilter.MONTH;
        if (settings.periodFilter != null) {
            periodFilter = settings.periodFilter;
        }

        if (getAttachedView() != null) {
            getAttachedView().setPeriodFilter(periodFilter);
        }
    }

    private void updateSearchAreaView() {
        SearchPostArea searchArea = SearchPostArea.ONLY_POST;
        if (settings.searchArea != null) {
            searchArea = settings.searchArea;
        }

        if (getAttachedView() != null) {
            getAttachedView().setSearchArea(searchArea);
        }
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.logger_search_filter_presenter_impl);
    }

}
