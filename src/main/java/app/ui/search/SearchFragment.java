/*
 * Search screen that leaves decisions to SearchPresenter and renders what it is told. onCreate
 * reads the initial queries, source and deeplink params from the arguments, hands them to
 * presenter.startSearch and clears the arguments. onViewCreated builds the toolbar and search
 * views, then attaches itself to the presenter. Through SearchFragmentView the presenter shows the
 * search group and suggestions and calls initTabs to build a two-page ViewPager2, posts at 0 and
 * users at 1. Clicks, tab picks, suggestion taps and page changes are forwarded back to the
 * presenter.
 */
package app.ui.search;

import list.decoration.SpacingDecoration2;
import searchview.CustomSearchView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.domain.models.search.SearchSuggestsItem;
import com.dorriren.preggie.ui.base.BaseToolbarFragment;
import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.search.SearchViewRounded;

import app.search.suggest.SuggestHeaderDelegate;
import app.search.suggest.SuggestItemDelegate;
import app.search.suggest.SuggestListener;
import app.search.suggest.SuggestsAdapter;

import java.util.List;

/**
 * The presenter must be set before onCreate, which calls it straight away.
 */
public class SearchFragment extends InjectableFragment implements SearchFragmentView {

    /**
     * Argument keys; onCreate reads each one, so any key a factory leaves unset arrives as null.
     */
    private static final String ARGUMENT_POST_INITIAL_QUERY = "ARGUMENT_POST_INITIAL_QUERY";
    private static final String ARGUMENT_USER_INITIAL_QUERY = "ARGUMENT_USER_INITIAL_QUERY";
    private static final String ARGUMENT_DEEPLINK_SETTINGS_POST = "ARGUMENT_DEEPLINK_SETTINGS_POST";
    private static final String ARGUMENT_DEEPLINK_SETTINGS_USER = "ARGUMENT_DEEPLINK_SETTINGS_USER";
    private static final String KEY_SOURCE = "argument_source";

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * View references filled in initViews, initToolbar and initTabs and nulled in onDestroyView;
     * several callbacks null-check them in between.
     */
    private SuggestsAdapter suggestionsAdapter;
    private RecyclerView suggestionsList;
    private ViewGroup searchContainer;
    private View backButton;
    private SearchViewRounded searchView;
    private TabLayout searchTabs;

    private View toolbarBackButton, closeButton, clearButton;
    private TextView resultsTitle;
    private TabLayout resultsTabLayout;
    private ViewPager2 resultsPager;
    private SearchPagerAdapter pagerAdapter;

    /**
     * Public so SearchFragmentInjector can assign it directly; most listeners in this class
     * dereference it.
     */
    public SearchPresenter presenter;

    /**
     * Suggestion taps from SuggestItemDelegate: a fill updates the posts query and a select
     * updates the users query in the presenter.
     */
    private final SuggestListener suggestionListener = new SuggestListener() {
        @Override
        public void onSuggestFill(String query) {
            presenter.onPostQueryChanged(query);
        }

        @Override
        public void onSuggestSelect(String query) {
            presenter.onUserQueryChanged(query);
        }
    };

    /**
     * Either query may be null; a null source is replaced by SEARCH_SOURCE_ROOT in onCreate.
     */
    public static SearchFragment newInstanceWithQueries(String postQuery, String usersQuery, SearchSource source) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_POST_INITIAL_QUERY, postQuery);
        arguments.putString(ARGUMENT_USER_INITIAL_QUERY, usersQuery);
        arguments.putSerializable(KEY_SOURCE, source);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Sets only post keys, so onCreate receives a null users query and null user params.
     */
    public static SearchFragment newInstanceForPostDeeplink(String query, SearchParamsPost params) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_POST_INITIAL_QUERY, query);
        arguments.putParcelable(ARGUMENT_DEEPLINK_SETTINGS_POST, params);
        arguments.putSerializable(KEY_SOURCE, SearchSource.SEARCH_SOURCE_DEEPLINK_POST);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Mirror of the post variant: the post query and post params arrive as null.
     */
    public static SearchFragment newInstanceForUserDeeplink(String query, SearchParamsUser params) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_USER_INITIAL_QUERY, query);
        arguments.putParcelable(ARGUMENT_DEEPLINK_SETTINGS_USER, params);
        arguments.putSerializable(KEY_SOURCE, SearchSource.SEARCH_SOURCE_DEEPLINK_USER);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Static accessor used from the tab listener; returns null once onDestroyView has run.
     */
    static SearchViewRounded getSearchView(SearchFragment fragment) {
        return fragment.searchView;
    }

    private void initViews(View view) {
        searchContainer = view.findViewById(R.id.search_container);
        // Top padding equal to the status bar height keeps the search bar below it.
        searchContainer.setPadding(0, getStatusBarHeight(), 0, 0);
        searchContainer.setOnClickListener(SearchFragment::onContainerClick);

        backButton = view.findViewById(R.id.search_back_button);
        backButton.setOnClickListener(this::onBackButtonClick);

        searchView = view.findViewById(R.id.searchView);
        searchView.getSearchCloseButton().setOnClickListener(this::onSearchCloseClick);
        searchView.setQueryHint(getResources().getString(R.string.searchbar_hint));
        initCustomSearchView(searchView);

        searchTabs = view.findViewById(R.id.search_tabs);
        TabLayout.Tab postsTab = searchTabs.newTab();
        // Tabs are added unselected, so nothing is chosen until selectSearchTab or a user tap.
        searchTabs.addTab(postsTab, false);
        postsTab.setText(R.string.tab_title_posts);
        TabLayout.Tab usersTab = searchTabs.newTab();
        searchTabs.addTab(usersTab, false);
        usersTab.setText(R.string.tab_title_users);
        searchTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CustomSearchView searchView = getSearchView(SearchFragment.this);
                if (searchView != null) {
                    // The users tab (position 1) allows searching with an empty query; the posts
                    // tab requires text.
                    searchView.setAllowEmptySearchQuery(tab.getPosition() == 1);
                }
                presenter.onTabPositionSelected(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // NOP
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // NOP
            }
        });

        suggestionsAdapter = new SuggestsAdapter();
        // Rows are dispatched by SearchSuggestsItem type value: headers go to one delegate,
        // suggestions to one that reports to suggestionListener.
        suggestionsAdapter.addDelegate(SearchSuggestsItem.Type.HEADER.getValue(), new SuggestHeaderDelegate());
        suggestionsAdapter.addDelegate(SearchSuggestsItem.Type.SUGGEST_ITEM.getValue(), new SuggestItemDelegate(suggestionListener));

        suggestionsList = view.findViewById(R.id.suggestions_list);
        suggestionsList.setAdapter(suggestionsAdapter);
        // 16 dp of side spacing and 1.5 dp of vertical spacing, converted with the current
        // density; at density 2 that is 32 px and 3 px.
        int leftRight = DimensionUtils.dpToPx(16, requireContext());
        int vertical = DimensionUtils.dpFloatToPx(1.5f, requireContext());
        suggestionsList.addItemDecoration(new SpacingDecoration2(leftRight, vertical, leftRight));
    }

    /**
     * Empty body; the listener still makes the container clickable, so taps on its background stop
     * there instead of reaching views beneath.
     */
    private static void onContainerClick(View v) {
    }

    private void onBackButtonClick(View v) {
        presenter.onBackClicked();
    }

    private void onSearchCloseClick(View v) {
        presenter.clearSearch();
    }

    /**
     * Tab configuration for TabLayoutMediator; it keeps existing text, otherwise position 0 gets
     * the posts title and any other position the users title.
     */
    private static void setDefaultTabTitle(TabLayout.Tab tab, int position) {
        if (TextUtils.isEmpty(tab.getText())) {
            tab.setText(position == 0 ? R.string.tab_title_posts : R.string.tab_title_users);
        }
    }

    private void onToolbarBackClick(View v) {
        onToolbarBackButtonPressed();
    }

    private void onCloseClick(View v) {
        presenter.onCloseRequested();
    }

    private void initToolbar(View view) {
        // Base toolbar setup runs first; the search-specific buttons are then looked up inside the
        // same view.
        initDefaultToolbar(view);
        toolbarBackButton = view.findViewById(R.id.search_toolbar_back_button);
        toolbarBackButton.setOnClickListener(this::onToolbarBackClick);
        closeButton = view.findViewById(R.id.search_toolbar_close_button);
        closeButton.setOnClickListener(this::onCloseClick);
        clearButton = view.findViewById(R.id.search_toolbar_clear_button);
        clearButton.setOnClickListener(this::onClearClick);
        resultsTitle = view.findViewById(R.id.search_toolbar_title);
    }

    private void onClearClick(View view) {
        presenter.clearSearch();
    }

    public static SearchFragment newInstanceForSource(SearchSource source) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_SOURCE, source);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void removeInitialPostSettings() {
        AppLogger.logDebug(this, "removeInitialPostSettings()");
        Bundle args = getArguments();
        if (args != null) {
            // setArguments throws once the fragment is added and its state saved, so the removal
            // is skipped then.
            if (!isStateSaved()) {
                args.remove(ARGUMENT_DEEPLINK_SETTINGS_POST);
                setArguments(args);
            }
        }
    }

    @Override
    public void setTabTitle(int position, String title) {
        // Does nothing before initTabs has created resultsTabLayout, or for a position with no
        // tab.
        if (resultsTabLayout != null) {
            TabLayout.Tab tab = resultsTabLayout.getTabAt(position);
            if (tab != null) {
                tab.setText(title);
            }
        }
    }

    @Override
    public void setSearchGroupVisibility(boolean visible, boolean focusIn) {
        AppLogger.logDebug(this, "setSearchGroupVisibility visible = " + visible);
        searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Focus is requested only when showing the group and focusIn is set.
        if (visible && focusIn) {
            searchView.requestSearchFocus();
        }
    }

    @Override
    public void setSuggestions(List suggests) {
        suggestionsAdapter.setItems(suggests);
    }

    @Override
    public void updateQuery(String query, int position) {
        AppLogger.logDebug(this, "updateQuery() position = " + position + "; query = " + query);
        pagerAdapter.setQuery(query, position);
    }

    @Override
    public void setResultsPage(int position) {
        AppLogger.logDebug(this, "searchResultViewPager.setCurrentItem position = " + position);
        resultsPager.setCurrentItem(position, false);
    }

    @Override
    public void doOnSearchPressed(String query) {
        // Base handling runs before the presenter is told.
        super.doOnSearchPressed(query);
        presenter.doOnSearchPressed(query);
    }

    @Override
    public ScreenFragment getCurrentlyVisibleChildFragmentOrItself() {
        // Same result as getTopChildFragmentOrItself below.
        return app.datastore.BundleExtras.getVisibleChildOrSelf(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.fragment_search);
    }

    @Override
    public com.dorriren.preggie.ui.base.BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public ScreenFragment getTopChildFragmentOrItself() {
        return app.datastore.BundleExtras.getVisibleChildOrSelf(this);
    }

    @Override
    public void initTabs(SearchParamsPost postSettings, SearchParamsUser usersSettings, String postQuery, String userQuery, SearchSource source) {
        AppLogger.logDebug(this, "initTabs() view = " + getView() + "; postQuery = " + postQuery + "; userQuery = " + userQuery);
        View view = getView();
        // Returns without effect when there is no view, before onViewCreated or after the view is
        // destroyed.
        if (view == null) {
            return;
        }

        resultsTabLayout = view.findViewById(R.id.search_results_tabs);
        resultsPager = view.findViewById(R.id.search_results_vp);
        ((View) resultsPager.getParent()).setVisibility(View.VISIBLE);

        pagerAdapter = new SearchPagerAdapter(this, postSettings, usersSettings, postQuery, userQuery, source);
        resultsPager.setAdapter(pagerAdapter);

        // attach creates one tab per adapter page (two) and keeps tab and page selection in step.
        new TabLayoutMediator(resultsTabLayout, resultsPager, SearchFragment::setDefaultTabTitle).attach();
        resultsTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // NOP
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // NOP
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // A custom title from setTabTitle is replaced by the default when its tab loses
                // selection, so such a title lasts only while that tab is selected.
                tab.setText(position == 0 ? R.string.tab_title_posts : R.string.tab_title_users);
            }
        });

        resultsPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                AppLogger.logDebug(this, "onPageSelected position = " + position);
                // Also fires for programmatic changes such as setResultsPage.
                presenter.onResultsPageChanged(position);
            }
        });
    }

    @Override
    public void removeInitialUserSettings() {
        AppLogger.logDebug(this, "removeInitialUserSettings()");
        Bundle args = getArguments();
        if (args != null) {
            // Same rule as for post settings: setArguments is not allowed once state is saved.
            if (!isStateSaved()) {
                args.remove(ARGUMENT_DEEPLINK_SETTINGS_USER);
                setArguments(args);
            }
        }
    }

    @Override
    public void setResultsQuery(String searchInputQuery) {
        AppLogger.logDebug(this, "setResultsQuery searchInput = " + searchInputQuery);
        // Empty covers both null and "".
        boolean queryIsEmpty = TextUtils.isEmpty(searchInputQuery);
        ((View) resultsTitle.getParent()).setVisibility(View.VISIBLE);
        // For example, an empty query shows the hint in the muted color and hides the clear
        // button, while "cats" shows "cats" in the brand color with the clear button visible.
        resultsTitle.setText(queryIsEmpty ? getResources().getString(R.string.searchbar_hint) : searchInputQuery);
        resultsTitle.setTextColor(ContextCompat.getColor(requireContext(), queryIsEmpty ? R.color.preggie_content_dark3 : R.color.preggie_brand_2_2));
        clearButton.setVisibility(TextUtils.isEmpty(searchInputQuery) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void selectSearchTab(int position) {
        AppLogger.logDebug(this, "selectSearchTab position = " + position);
        if (searchTabs != null) {
            TabLayout.Tab tab = searchTabs.getTabAt(position);
            if (tab != null) {
                // getSelectedTabPosition is -1 when no tab is selected yet.
                int currentPosition = searchTabs.getSelectedTabPosition();
                // Offset from the current tab: from 0 to 1 gives 1, from 1 to 0 gives -1, and with
                // nothing selected, target 0 gives 1.
                int nextPosition = position - currentPosition;
                searchTabs.setScrollPosition(currentPosition, nextPosition, true);
                // Selecting a new tab runs onTabSelected from initViews; reselecting the current
                // one reaches the empty onTabReselected.
                searchTabs.selectTab(tab);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        String postQuery = null;
        String userQuery = null;
        SearchParamsPost postParams = null;
        SearchParamsUser userParams = null;
        SearchSource source = null;
        if (arguments != null) {
            source = (SearchSource) arguments.getSerializable(KEY_SOURCE);
            postQuery = arguments.getString(ARGUMENT_POST_INITIAL_QUERY);
            userQuery = arguments.getString(ARGUMENT_USER_INITIAL_QUERY);
            postParams = arguments.getParcelable(ARGUMENT_DEEPLINK_SETTINGS_POST);
            userParams = arguments.getParcelable(ARGUMENT_DEEPLINK_SETTINGS_USER);
        }

        // Missing arguments or a missing source fall back to SEARCH_SOURCE_ROOT, with null queries
        // and params.
        if (source == null) {
            source = SearchSource.SEARCH_SOURCE_ROOT;
        }

        presenter.startSearch(postQuery, userQuery, source, postParams, userParams);
        // Arguments are saved with fragment state, so clearing them means a recreated fragment
        // starts with null queries and the root source instead of replaying the deeplink.
        setArguments(null);
    }

    @Override
    public void onDestroyView() {
        // Drops view references before the base teardown; pagerAdapter goes too, so updateQuery
        // needs a fresh initTabs after the view is recreated.
        suggestionsList = null;
        suggestionsAdapter = null;
        searchContainer = null;
        backButton = null;
        searchView = null;
        searchTabs = null;

        toolbarBackButton = null;
        closeButton = null;
        clearButton = null;
        resultsTitle = null;
        resultsTabLayout = null;
        resultsPager = null;
        pagerAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onSearchInputChanged(String query) {
        presenter.onSearchInputChanged(query);
    }

    /**
     * Sets this screen's own input: the toolbar host keeps only the search view attached last,
     * which is the posts page's hidden one.
     */
    @Override
    public void setSearchInput(String queryText, boolean submit) {
        // Ignored before initViews has run or after onDestroyView.
        if (searchView != null) searchView.setQuery(queryText, submit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar and search views are built before attachView, so presenter callbacks made during
        // attach find them initialized.
        initToolbar(view);
        initViews(view);
        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public void popToMainFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // With child entries, pops back to and including the first one, emptying the child stack;
        // with none, the base class handles it.
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            super.popToMainFragment();
        }
    }

    /**
     * Supplies the results pager's pages: position 0 builds a posts search page and any other
     * position a users page, from the stored query, params and source.
     */
    public static class SearchPagerAdapter extends FragmentStateAdapter {
        /**
         * Replaced by setQuery and read only when a page is created.
         */
        private String postQuery;
        private String userQuery;
        /**
         * Handed to the first page created at their position, then dropped.
         */
        private SearchParamsPost postParams;
        private SearchParamsUser userParams;
        private final SearchSource source;

        public SearchPagerAdapter(Fragment f, SearchParamsPost postParams, SearchParamsUser usersParams, String postQuery, String userQuery, SearchSource source) {
            super(f);

            AppLogger.logDebugWithTag("SEARCH", "adapter postQuery = " + postQuery + "; userQuery = " + userQuery);
            this.postParams = postParams;
            this.userParams = usersParams;
            this.postQuery = postQuery;
            this.userQuery = userQuery;
            this.source = source;
        }

        @Override
        public Fragment createFragment(int position) {
            AppLogger.logDebug(this, "ViewPager createFragment position = " + position);
            BaseToolbarFragment fragment = position == 0 ?
                    app.search.SearchFragment.newInstanceWithQuery(source, postQuery, postParams) :
                    app.searchusers.SearchFragment.newInstance(source, userQuery, userParams);
            if (position == 0) {
                // Nulling here means a page that FragmentStateAdapter destroys and later recreates
                // gets the latest query but no deeplink params; for example, page 0 first gets
                // params P and afterwards null.
                postParams = null;
            } else {
                userParams = null;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Fixed at two; everywhere in this class a position other than 0 means the users page.
            return 2;
        }

        public void setQuery(String query, int position) {
            // Position 0 updates the posts query; any other position updates the users query.
            if (position == 0) {
                postQuery = query;
            } else {
                userQuery = query;
            }
        }
    }
}
