/*
 * Bottom menu of search filters. Buttons for sort type, period and search area forward their
 * clicks to the injected presenter, which calls back through the SearchFilterView setters to mark
 * the selected buttons, toggle the reset view and enable apply. The initial settings come from the
 * arguments set by newInstance and are handed to the presenter in onCreate, before the view
 * exists. The presenter must be injected before onCreate and attached only after every button
 * field is bound.
 */
package app.search.filter2;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.PeriodFilter;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchPostArea;
import com.dorriren.preggie.domain.models.search.SearchPostSortType;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public class SearchFilterFragment extends HiltSearchBaseFragment implements SearchFilterView {

    protected SearchFilterPresenter presenter;

    private View resetView;

    private Button relevanceButton;
    private Button dateButton;

    private Button monthButton;
    private Button weekButton;
    private Button yearButton;
    private Button allTimeButton;

    private Button onlyPostButton;
    private Button includeCommentsButton;

    private Button applyButton;

    // set initial settings from bundle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens in the base class's onAttach, which runs before onCreate, so presenter
        // is already set here.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_INITIAL_SETTINGS")) {
            // On recreation this runs again, but attachView later replaces both settings with the
            // values stored in savedInstanceState when one is given.
            SearchParamsPost initialSettings = args.getParcelable("ARG_INITIAL_SETTINGS");
            presenter.setInitialSettings(initialSettings);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // swipe to close bottom menu
        view.findViewById(R.id.mainLayout).setOnTouchListener(new SearchFilterFragment.SwipeToDismissListener());

        // reset button
        resetView = view.findViewById(R.id.moreMenu);
        resetView.setOnClickListener(this::onResetClick);

        // sort type
        relevanceButton = view.findViewById(R.id.relevanceButton);
        relevanceButton.setOnClickListener(this::onRelevanceClick);
        dateButton = view.findViewById(R.id.dateButton);
        dateButton.setOnClickListener(this::onDateClick);

        // filter period
        monthButton = view.findViewById(R.id.monthButton);
        monthButton.setOnClickListener(this::onMonthClick);
        weekButton = view.findViewById(R.id.weekButton);
        weekButton.setOnClickListener(this::onWeekClick);
        yearButton = view.findViewById(R.id.yearButton);
        yearButton.setOnClickListener(this::onYearClick);
        allTimeButton = view.findViewById(R.id.allTimeButton);
        allTimeButton.setOnClickListener(this::onAllTimeClick);

        // search area
        onlyPostButton = view.findViewById(R.id.onlyPostButton);
        onlyPostButton.setOnClickListener(this::onOnlyPostClick);
        includeCommentsButton = view.findViewById(R.id.includeCommentsButton);
        includeCommentsButton.setOnClickListener(this::onIncludeCommentsClick);

        // apply button
        applyButton = view.findViewById(R.id.applyButton);
        applyButton.setOnClickListener(this::onApplyClick);

        // Attached last because attachView immediately pushes state into the setters below, which
        // dereference the button fields bound above.
        presenter.attachView(this, savedInstanceState);

    }

    // static factory method
    public static SearchFilterFragment newInstance(SearchParamsPost initialSettings) {
        // The key must match the one onCreate looks up, or the presenter starts from default
        // settings.
        SearchFilterFragment fragment = new SearchFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_INITIAL_SETTINGS", initialSettings);
        fragment.setArguments(args);
        return fragment;
    }

    private void onResetClick(View v) {
        // Reset also applies at once, so this click closes the screen with the default settings.
        presenter.resetFilters();
    }

    private void onRelevanceClick(View v) {
        presenter.selectRelevance();
    }

    private void onDateClick(View v) {
        presenter.selectDate();
    }

    private void onMonthClick(View v) {
        presenter.selectMonth();
    }

    private void onWeekClick(View v) {
        presenter.selectWeek();
    }

    private void onYearClick(View v) {
        presenter.selectYear();
    }

    private void onAllTimeClick(View v) {
        presenter.selectAllTime();
    }

    private void onOnlyPostClick(View v) {
        presenter.selectOnlyPost();
    }

    private void onIncludeCommentsClick(View v) {
        presenter.selectIncludeComments();
    }

    private void onApplyClick(View v) {
        presenter.applyFilters();
    }

    @Override
    public void setSearchArea(SearchPostArea searchArea) {
        // Each of the two area values selects exactly one button; any other value leaves both
        // unselected.
        onlyPostButton.setSelected(searchArea == SearchPostArea.ONLY_POST);
        includeCommentsButton.setSelected(searchArea == SearchPostArea.INCLUDE_COMMENTS);
    }

    @Override
    public void setResetVisible(boolean resetVisible) {
        resetView.setVisibility(resetVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPeriodFilter(PeriodFilter periodFilter) {
        // The presenter sends MONTH in place of null, so a null period never reaches this method
        // from it.
        monthButton.setSelected(periodFilter == PeriodFilter.MONTH);
        weekButton.setSelected(periodFilter == PeriodFilter.WEEK);
        yearButton.setSelected(periodFilter == PeriodFilter.YEAR);
        allTimeButton.setSelected(periodFilter == PeriodFilter.ALL_TIME);
    }

    @Override
    public void setSortType(SearchPostSortType sortType) {
        relevanceButton.setSelected(sortType == SearchPostSortType.RELEVANCE);
        dateButton.setSelected(sortType == SearchPostSortType.DATE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_filter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.logger_search_filter_fragment);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setApplyEnabled(boolean enabled) {
        applyButton.setEnabled(enabled);
    }

    // swipe to close bottom menu
    private class SwipeToDismissListener implements View.OnTouchListener {
        /**
         * Turns raw touches on the main layout into fling callbacks; it is built in onViewCreated,
         * while the fragment is attached, so requireContext succeeds.
         */
        final GestureDetector gestureDetector;

        SwipeToDismissListener() {
            gestureDetector = new GestureDetector(
                    requireContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            // Claiming the down event makes onTouch return true for it, so the
                            // view keeps receiving the rest of the gesture and a fling can be
                            // detected.
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {
                            // Any exception while reading the events, such as from a null first
                            // event, is swallowed and treated as no fling.
                            try {
                                // Screen Y grows downward, so a positive diffY is a downward
                                // swipe; diffX is checked only by its size.
                                float diffY = e2.getY() - e1.getY();
                                float diffX = e1.getX() - e2.getX();

                                // Flings that travel more than 250 pixels horizontally are
                                // ignored, whatever their vertical movement.
                                if (Math.abs(diffX) > 250) return false;

                                // Example: a touch at y 300 lifted at y 450 with 900 px/s vertical
                                // speed gives diffY 150 > 120 and closes the screen; lifted at y
                                // 400 it gives 100 and does nothing.
                                if (diffY > 120 && Math.abs(velocityY) > 200) {
                                    finish();
                                }

                            } catch (Exception ignored) {}
                            // Returns false even after closing, so the fling is never reported as
                            // consumed.
                            return false;
                        }
                    });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }
}
