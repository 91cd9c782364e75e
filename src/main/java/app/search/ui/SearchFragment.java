/*
 * Hosts the search screen: a toolbar with an expandable search input and title, a suggestion list
 * and a paged, pull-to-refresh result list. Each tap, scroll-to-end, refresh and query change is
 * forwarded to the SearchPresenter, and the presenter drives the screen back through the
 * SearchView methods implemented here. The presenter must be assigned through
 * SearchPresenterBinder before onViewCreated, which builds all views and only then calls
 * attachView. onDestroy drops the view references, and the null checks in several view methods
 * guard calls that arrive after it.
 */
package app.search.ui;

import app.feed2.PostAdapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.search.SearchSuggestsItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.widget.ChildVerticalRecyclerView;
import com.dorriren.preggie.widget.search.SearchViewExpanded;

import app.search.suggest.SuggestHeaderDelegate;
import app.search.suggest.SuggestItemDelegate;
import app.search.suggest.SuggestListener;
import app.search.suggest.SuggestsAdapter;

import emptystate.EmptyDelegate;

import list.decoration.FeedSeparatorDecoration;
import list.decoration.SpacingDecoration2;

import searchlist.ProgressDelegate;
import search.suggest.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchFragment extends BaseHiltFragment implements SearchView {
    /**
     * Installed on the header layout so clicks on it do nothing.
     */
    private static void onHeaderClick(View view) {
    }

    /**
     * Public so SearchPresenterBinder can assign it from outside the class.
     */
    public SearchPresenter presenter;
    private SearchViewExpanded searchView;
    private RecyclerView suggestsView;
    private TextView titleView;
    private View clearButton;
    private ChildVerticalRecyclerView contentView;
    private android.view.ViewGroup headerLayout; // the layout's toolbar, which the toolbar host binds as a MaterialToolbar
    private SearchListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private SuggestsAdapter suggestsAdapter;
    /**
     * Returned by getRequestCodes as a two-element set built by SetUtils.
     */
    private final Set requestCodes = SetUtils.setOf(
            "REQUEST_CODE_SHOW_POST",
            "REQUEST_CODE_BOOKMARK_COLLECTION");

    private void onTitleClick(View view) {
        presenter.onTitleClick();
    }

    private void onClearClick(View view) {
        presenter.onClearClick();
    }

    private void setRefreshingState(boolean refreshing) {
        // Needed because setRefreshing runs this later through post, possibly after onDestroy has
        // cleared the field.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    private void setupContentView(View view) {
        adapter = new SearchListAdapter();
        // PREVENT holds back scroll-state restoration until data is present; allowStateRestoration
        // then relaxes the policy to PREVENT_WHEN_EMPTY.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // Row types are keyed 0 for the empty state, 1 for posts and 2 for the progress row.
        adapter.addDelegate(0, new EmptyDelegate());
        adapter.addDelegate(1, new PostAdapter(view.getContext(), new PostAdapter.PostListener() {
            @Override
            public void onCollectionClick(int position) {
                presenter.onItemSelected(position);
            }

            @Override
            public void onOwnerClick(int position) {
                // Despite its name, onSuggestRemove opens the profile of the owner of the post at this position.
                presenter.onSuggestRemove(position);
            }
        }));
        adapter.addDelegate(2, new ProgressDelegate());
        // Fixed size lets the list skip relayout of itself when items change, since its bounds do
        // not depend on content.
        contentView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        contentView.setLayoutManager(layoutManager);
        contentView.setAdapter(adapter);
        Drawable separatorDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.line_dotted);
        contentView.addItemDecoration(new FeedSeparatorDecoration(separatorDrawable));
        contentView.setThresholdOffset(10);
        // Reaching the end of the list asks the presenter for the next page.
        contentView.setEndlessListener(SearchFragment.this::onLoadMore);
        ItemClickHelper.attachTo(contentView)
                .setOnItemClickListener(SearchFragment.this::onItemClick);
    }

    private void setupSearchViews(View view) {
        headerLayout = view.findViewById(R.id.toolbar);
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        headerLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        headerLayout.setOnClickListener(SearchFragment::onHeaderClick);
        View filterButton = view.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(this::onFilterClick);
        searchView = view.findViewById(R.id.toolbarExpandableSearch);
        View closeButton = searchView.getSearchCloseButton();
        // The search view's close button clears through the same presenter call as the toolbar
        // clear button.
        closeButton.setOnClickListener(SearchFragment.this::onSearchClearClick);
        searchView.setQueryHint(getResources().getString(R.string.search_view_post_hint));
        initCustomSearchView(searchView);
        suggestsAdapter = new SuggestsAdapter();
        // Delegates are keyed by the type values that SuggestsAdapter.getItemViewType returns, so
        // headers and suggestions reach the right delegate.
        suggestsAdapter.addDelegate(SearchSuggestsItem.Type.HEADER.getValue(), new SuggestHeaderDelegate());
        suggestsAdapter.addDelegate(SearchSuggestsItem.Type.SUGGEST_ITEM.getValue(), new SuggestItemDelegate(suggestListener));
        suggestsView = view.findViewById(R.id.recyclerView);
        suggestsView.setAdapter(suggestsAdapter);
        // The 16 dp value is converted once and used as both the first and third decoration
        // argument.
        int indentWidth = DimensionUtils.dpToPx(16, requireContext());
        SpacingDecoration2 itemDecoration = new SpacingDecoration2(indentWidth, DimensionUtils.dpToPxFloat(1.5F, requireContext()), indentWidth);
        suggestsView.addItemDecoration(itemDecoration);
    }

    private void onLoadMore() {
        presenter.onLoadMore();
    }

    @Override
    public void onSearchInputChanged(String query) {
        presenter.onSearchInputChanged(query);
    }

    private void onItemClick(RecyclerView view, int position, View subview) {
        presenter.onItemClick(position);
    }

    private void initToolbar(View view) {
        initDefaultToolbar(view);
        View backButton = view.findViewById(R.id.toolbarBackButton);
        backButton.setOnClickListener(SearchFragment.this::onBackClick);
        titleView = view.findViewById(R.id.toolbarInputTitle);
        titleView.setOnClickListener(SearchFragment.this::onTitleClick);
        clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(SearchFragment.this::onClearClick);
    }

    private void onBackClick(View view) {
        onToolbarBackButtonPressed();
    }

    private void onFilterClick(View view) {
        presenter.onFilterClick();
    }

    private void onSearchClearClick(View view) {
        presenter.onClearClick();
    }

    /**
     * A field initializer, so it exists from construction and is ready when setupSearchViews
     * passes it to the item delegate.
     */
    private final SuggestListener suggestListener = new SuggestListener() {
        @Override
        public void onSuggestSelect(String text) {
          presenter.onSuggestSelect(text);
        }

        @Override
        public void onSuggestFill(String text) {
          presenter.onSuggestFill(text);
        }
    };

    @Override
    public void showSuggests(List suggests) {
        suggestsAdapter.setItems(suggests);
    }

    @Override
    public void allowStateRestoration() {
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setLoading(boolean loading) {
        // Guarded because the presenter may call after onDestroy has cleared contentView.
        if (contentView != null) {
            contentView.setLoading(loading);
        }
    }

    @Override
    public void scrollTo(int position) {
        if (contentView != null) {
            contentView.scrollToPosition(position);
        }
    }

    @Override
    public void doOnSearchPressed(String query) {
        super.doOnSearchPressed(query);
        presenter.doOnSearchPressed(query);
    }

    @Override
    public void updateItems(ArrayList items) {
        if (adapter != null) {
            // The whole list is redrawn after the items are replaced.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish(boolean success, Bundle result) {
        // The result always reports success and carries the presenter's bundle, whatever arguments
        // were passed in.
        super.finish(true, presenter.getResult());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.screen_app_search;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.screen_search);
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
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void notifyItemsInserted(int position, int count) {
        if (adapter != null) {
            adapter.notifyItemRangeInserted(position, count);
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
        // TextUtils.isEmpty treats both null and "" as empty, so the clear button appears only
        // when there is title text to clear.
        clearButton.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override

    public void setEndless(boolean endless) {
        contentView.setEndless(endless);
    }

    @Override
    public void onDestroy() {
        // Clearing these makes the guarded methods turn late presenter calls into no-ops.
        suggestsView = null;
        suggestsAdapter = null;
        headerLayout = null;
        searchView = null;
        clearButton = null;
        titleView = null;
        contentView = null;
        adapter = null;
        refreshLayout = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list and refresh layout must be found before setupContentView and the refresh setup
        // use them; attachView comes after all setup so the presenter's first calls reach finished
        // views.
        contentView = view.findViewById(R.id.list);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        initToolbar(view);
        setupSearchViews(view);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorCardBackgroundSecondary);
        refreshLayout.setOnRefreshListener(() -> presenter.onRefresh());
        setupContentView(view);
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void removeItem(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Deferred to the refresh layout's message queue; setRefreshingState checks for null again
        // when it runs.
        refreshLayout.post(() -> setRefreshingState(refreshing));
    }

    @Override
    public void applySearchInput(String query, boolean triggerSearch) {
        setSearchInput(query, triggerSearch);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        // Toolbar and suggestion list are shown or hidden together.
        headerLayout.setVisibility(visible? View.VISIBLE: View.GONE);
        suggestsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Only showing expands the search view; hiding leaves its expanded state as it was.
        if (visible) {
            searchView.setExpanded(true);
        }
    }

}
