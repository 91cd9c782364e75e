/*
 * A user-search screen that shows results in an endless, pull-to-refresh list under a collapsing
 * app bar, with a filter button that opens an options popup. The fragment is a passive view: it
 * forwards lifecycle, scrolling, refresh, paging, clicks and search-submit events to
 * SearchPresenter and exposes SearchView methods for the presenter to call back. The presenter
 * must be assigned before onCreate, which passes the fragment arguments to initSearch. View
 * references are set up in onViewCreated before attachView runs and are cleared in onDestroyView.
 * The options popup only exists after showOptionsPopup has built it and wired the filter button.
 */
package app.searchusers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import searchlist.ProgressDelegate;
import searchlist.SearchAdapter;

import emptystate.EmptyDelegate;

import items.ProgressItemBuilder;

import list.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds no search state of its own; list items, filter labels and paging flags all arrive from the
 * presenter through SearchView calls.
 */
public class SearchFragment extends HiltInjectableFragment implements SearchView {

    /**
     * Read in onCreate and in onViewCreated, so it must be non-null before onCreate runs, for
     * example by assigning it through PresenterBinder.setPresenter.
     */
    public SearchPresenter presenter;

    private EndlessRecyclerView resultsList;
    private SearchAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private Button filterAnchor;
    private Button secondaryButton;
    private TextView countLabel;
    private PopupWindow optionsPopup;
    /**
     * Returned as-is by getRequestCodes; the four keys name the profile, geo filter, location and
     * user filters flows.
     */
    private final Set requestCodes = SetHelper.setOf(
            "REQUEST_CODE_PROFILE",
            "REQUEST_CODE_SEARCH_GEO_FILTER",
            "REQUEST_CODE_CHOOSE_LOCATION",
            "REQUEST_CODE_SEARCH_USER_FILTERS"
    );


    /**
     * Packs the query, filters and source under the same keys that onCreate reads back;
     * saveDeeplinkSettings later overwrites the filter key.
     */
    public static SearchFragment newInstance(SearchSource source, String nameQuery, SearchParamsUser filters) {
        final Bundle args = new Bundle();
        args.putString("ARGUMENT_INITIAL_QUERY", nameQuery);
        args.putParcelable("ARGUMENT_DEEPLINK_SETTINGS", filters);
        args.putSerializable("argument_source", source);
        final SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Detaches the inherited back-press callback as soon as the fragment is created;
        // hideToolbarButton later disables the same callback.
        getOnBackPressedCallback().remove();
        final Bundle args = getArguments();
        // Without arguments initSearch is never called, so the presenter starts with no query,
        // filters or source.
        if (args != null) {
            final SearchSource source = (SearchSource) args.getSerializable("argument_source");
            final String nameQuery = args.getString("ARGUMENT_INITIAL_QUERY");
            final SearchParamsUser deeplinkSettings = (SearchParamsUser) args.getParcelable("ARGUMENT_DEEPLINK_SETTINGS");
            //noinspection ConstantConditions
            presenter.initSearch(nameQuery, deeplinkSettings, source);
        }
    }

    /**
     * Clears every view reference so the fragment does not keep the destroyed hierarchy alive;
     * posted or late callbacks such as applyRefreshing and showFilterPopup therefore null-check
     * these fields.
     */
    @Override
    public void onDestroyView() {
        appBarLayout = null;
        filterAnchor = null;
        secondaryButton = null;
        countLabel = null;
        optionsPopup = null;
        resultsList = null;
        adapter = null;
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        appBarLayout = v.findViewById(R.id.app_bar_layout);
        // Forwards each app-bar collapse state to the presenter, which may answer through
        // setAppBarExpanded.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarOffset appBarOffset) {
                presenter.onOffsetChanged(appBarOffset);
            }
        });
        refreshLayout = v.findViewById(R.id.fragment_search_refresh);
        resultsList = v.findViewById(R.id.fragment_search_list);

        initToolbar(v);

        filterAnchor = v.findViewById(R.id.filter_button);
        secondaryButton = v.findViewById(R.id.secondaryActionButton);
        countLabel = v.findViewById(R.id.filter_count_label);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.divider);
        refreshLayout.setOnRefreshListener(() -> presenter.refreshResults());
        // Keeps the current end offset and only enables scaling of the refresh spinner.
        refreshLayout.setProgressViewEndTarget(true, refreshLayout.getProgressViewEndOffset());

        adapter = new SearchAdapter();
        // PREVENT keeps RecyclerView from restoring scroll state over an empty list;
        // allowStateRestoration later relaxes this to PREVENT_WHEN_EMPTY, so the saved position is
        // applied once items exist.
        adapter.setStateRestorationPolicy(StateRestorationPolicy.PREVENT);
        adapter.addDelegate(7, new ProgressDelegate());
        adapter.addDelegate(8, new EmptyDelegate());
        // The row delegate is built with the current user id, so the presenter must already answer
        // getCurrentUserId at this point.
        adapter.addDelegate(6, ProgressItemBuilder.create(presenter.getCurrentUserId())
                .setClickable(true)
                .setShowHeader(true)
                .setShowActions(true)
                .build());

        resultsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        resultsList.setAdapter(adapter);
        resultsList.setThresholdOffset(10);
        // Paging is presenter-driven: the endless listener asks for the next page, and setEndless
        // and setLoading switch this trigger on and off.
        resultsList.setEndlessListener(() -> presenter.loadNextPage());

        resultsList.addItemDecoration(new DividerDecoration(getContext(), resultsList,
                ContextCompat.getColor(requireContext(), R.color.divider)));

        ItemClickHelper.attachTo(resultsList).setOnItemClickListener(this::onItemClicked);

        // Runs after the adapter, list and refresh layout exist, because the presenter can call
        // showItems or setRefreshing straight away and those methods dereference these fields.
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void saveDeeplinkSettings(SearchParamsUser searchParamsUser) {
        // Replaces the stored filters in the arguments so that a recreated fragment hands the
        // latest filters to initSearch in onCreate.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        } else if (args.containsKey("ARGUMENT_DEEPLINK_SETTINGS")) {
            args.remove("ARGUMENT_DEEPLINK_SETTINGS");
        }
        args.putParcelable("ARGUMENT_DEEPLINK_SETTINGS", searchParamsUser);
        setArguments(args);
    }

    @Override
    protected void publishCurrentInfo() {
        // Reports visibility using the presenter's publishable flag and the same analytics label
        // that getLogCallerName returns.
        navigationManager.updateVisibleFragment(presenter.isPublishable(), false, getLogCallerName());
    }

    private void initToolbar(View v) {
        initDefaultToolbar(v);
        addToolbarBackButton();
    }

    @Override
    public void hideToolbarButton() {
        // Disables back handling and hides the toolbar action button only when the toolbar has
        // one.
        getOnBackPressedCallback().setEnabled(false);
        if (toolbarManager.getToolbarActionButton() != null) {
            toolbarManager.getToolbarActionButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void setAppBarExpanded(boolean expanded) {
        // Changes the app bar without animation.
        appBarLayout.setExpanded(expanded, false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.lbl_analytics_view_people);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void setRefreshing(boolean enabled) {
        // Posted to the refresh layout's queue, so it runs after pending layout work; by then the
        // view may be destroyed, which applyRefreshing checks for.
        refreshLayout.post(() -> applyRefreshing(enabled));
    }

    @Override
    public void setEndless(boolean endless) {
        resultsList.setEndless(endless);
    }

    @Override
    public void setLoading(boolean enabled) {
        resultsList.setLoading(enabled);
    }

    @Override
    public void showItems(ArrayList items) {
        // The adapter keeps the presenter's list object itself, so a later notifyItemsInserted
        // must describe items appended to that same list; for example, with 20 shown items and 10
        // appended, the presenter calls notifyItemsInserted(20, 10).
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemsInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void scrollToPosition(int position) {
        resultsList.scrollToPosition(position);
    }

    @Override
    public void resetList() {
        resultsList.startLoading();
    }

    @Override
    public void allowStateRestoration() {
        adapter.setStateRestorationPolicy(StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void showFilterSummary(String summary, int count) {
        // For example, a count of 3 shows the badge with "3"; a count of 0 hides the badge and
        // leaves its old text.
        if (filterAnchor != null) {
            filterAnchor.setText(summary);
        }

        countLabel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            countLabel.setText(String.valueOf(count));
        }
    }

    @Override
    public void showOptionsPopup(String locationFilterLabel, String geoFilterLabel, SearchSource source) {
        // If the view is already gone, the fragment finishes instead of building the popup.
        final View root = getView();
        if (root == null) {
            finish();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        final View content = inflater.inflate(R.layout.fragment_search_popup_filter, (ViewGroup) root, false);

        content.findViewById(R.id.item_user_filters).setOnClickListener(this::onUserFilterClicked);

        final TextView locationLabel = content.findViewById(R.id.item_location_label);
        final ViewGroup locationItem = content.findViewById(R.id.item_location);
        // TextUtils.isEmpty also treats null as empty, so a null label hides the location row as
        // well.
        if (TextUtils.isEmpty(locationFilterLabel)) {
            locationItem.setVisibility(View.GONE);
        } else {
            locationItem.setVisibility(View.VISIBLE);
            locationLabel.setText(locationFilterLabel);
            locationItem.setOnClickListener(this::onLocationFilterClicked);
        }

        final ViewGroup moreFiltersItem = content.findViewById(R.id.item_more_filters);
        moreFiltersItem.setVisibility(View.GONE);

        final TextView geoLabel = content.findViewById(R.id.item_geo_filter_label);
        final ViewGroup geoItem = content.findViewById(R.id.item_geo_filter);
        if (TextUtils.isEmpty(geoFilterLabel)) {
            geoItem.setVisibility(View.GONE);
        } else {
            geoItem.setVisibility(View.VISIBLE);
            geoLabel.setText(geoFilterLabel);
            geoItem.setOnClickListener(this::onGeoFilterClicked);
        }

        content.findViewById(R.id.item_my_profile_filters).setOnClickListener(this::onProfileFilterClicked);

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Fills the screen width minus two normal margins; for example, 1080 px with a 32 px
        // margin gives a 1016 px wide popup.
        final int popupWidth = getResources().getDisplayMetrics().widthPixels -
                getResources().getDimensionPixelSize(R.dimen.normal_margin) * 2;
        // Every call builds a new popup and rewires the filter and secondary buttons, replacing
        // whatever an earlier call set up.
        optionsPopup = new PopupWindow(content, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        optionsPopup.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_card_search_options));
        optionsPopup.setElevation(getResources().getDimensionPixelSize(R.dimen.card_elevated_tiny_elevation));
        optionsPopup.setOnDismissListener(this::onPopupDismissed);

        filterAnchor.setOnClickListener((anchor) -> showFilterPopup(root, anchor));
        secondaryButton.setOnClickListener(this::onPrimaryActionClicked);
        ((View) secondaryButton.getParent()).setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);
    }

    /**
     * The anchor is marked selected while the popup shows; onPopupDismissed clears that state.
     */
    private void showFilterPopup(View root, View anchor) {
        if (filterAnchor != null) {
            filterAnchor.setSelected(true);
        }
        if (optionsPopup != null) {
            int[] loc = new int[2];
            filterAnchor.getLocationOnScreen(loc);
            // Places the popup top 48dp below the anchor's top edge on screen; for example, an
            // anchor at y 300 px on a density-3 screen gives 300 + 144 = 444 px.
            optionsPopup.showAtLocation(root, Gravity.TOP, 0, loc[1] + DimensionUtils.dpToPx(48, requireContext()));
        }
    }

    private void onPopupDismissed() {
        if (filterAnchor != null) {
            filterAnchor.setSelected(false);
        }
    }

    /**
     * Each row handler clears the anchor selection, dismisses the popup (which also fires
     * onPopupDismissed) and then tells the presenter which row was chosen.
     */
    private void onUserFilterClicked(View v) {
        if (filterAnchor != null) {
            filterAnchor.setSelected(false);
        }
        optionsPopup.dismiss();
        presenter.onUserFilterSelected();
    }

    private void onLocationFilterClicked(View v) {
        if (filterAnchor != null) {
            filterAnchor.setSelected(false);
        }
        optionsPopup.dismiss();
        presenter.onLocationFilterSelected();
    }

    private void onGeoFilterClicked(View v) {
        if (filterAnchor != null) {
            filterAnchor.setSelected(false);
        }
        optionsPopup.dismiss();
        presenter.onGeoFilterSelected();
    }

    private void onProfileFilterClicked(View v) {
        if (filterAnchor != null) {
            filterAnchor.setSelected(false);
        }
        optionsPopup.dismiss();
        presenter.onProfileFilterSelected();
    }

    /**
     * Only the adapter position reaches the presenter, which resolves it against the item list it
     * passed to showItems.
     */
    private void onItemClicked(RecyclerView parent, int position, View v) {
        presenter.onItemSelected(position);
    }

    private void onPrimaryActionClicked(View v) {
        presenter.onPrimaryActionSelected();
    }

    private void applyRefreshing(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(enabled);
        }
    }

    @Override
    public void doOnSearchPressed(String query) {
        // Lets the base class handle the query before the presenter acts on it.
        super.doOnSearchPressed(query);
        presenter.doOnSearchPressed(query);
    }

}
