/*
 * Search screen fragment showing a paged list of posts, a suggestions list, a header with avatar
 * and search box, a collapsing toolbar and a filter popup. It acts as the view in a presenter
 * pair. The presenter is injected at attach. The factory methods pack their arguments into a
 * Bundle, onCreate unpacks them into presenter.initSearch, and onViewCreated builds the views
 * before attaching the presenter. User actions go straight to the presenter. The presenter replies
 * through SearchView2 methods that update the adapter and widgets. onDestroyView drops every view
 * reference, so the view methods work only while a view exists.
 */
package app.search;

import feed.adapters.FeedTextPostDelegate;
import feed.adapters.CommentViewDelegate;
import feed.adapters.ChannelResultDelegate;
import feed.adapters.FeedMediaPostDelegate;

import ads.FeedAdLoaderDelegate;

import payloads.BookmarkPayload;
import payloads.LikePayload;
import payloads.ThanksPayload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.google.android.material.appbar.AppBarLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.domain.models.search.SearchSuggestsItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.ChildVerticalRecyclerView;
import com.dorriren.preggie.widget.post.PostViewConfig;
import com.dorriren.preggie.widget.search.SearchViewExpanded;

import searchlist.SearchAdapter;
import searchlist.ProgressDelegate;

import app.search.suggest.SuggestsAdapter;
import app.search.suggest.SuggestHeaderDelegate;
import app.search.suggest.SuggestItemDelegate;
import app.search.suggest.SuggestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import list.decoration.FeedItemDecoration;
import list.decoration.DividerDecoration;
import list.decoration.SpacingDecoration2;

import emptystate.EmptyDelegate;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.PostMediaSource;

public class SearchFragment extends BaseHiltFragment implements SearchView2 {
    /**
     * The results list; besides being a RecyclerView it handles endless loading and raises the
     * load-more callback set in onViewCreated.
     */
    private ChildVerticalRecyclerView postsList;
    private View queryClearView;
    private TextView queryText;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout refreshLayout;
    private SearchAdapter postsAdapter;
    /**
     * Public so that SearchPresenterBinder can assign it. It must be set before onCreate, because
     * onCreate calls initSearch on it; injection during onAttach satisfies this.
     */
    public SearchPresenter presenter;
    private ViewGroup contentContainer;
    private TextView toolbarTitle;
    private AvatarView toolbarAvatar;
    private Button filterButton;
    private Button sortButton;
    private TextView filterCountView;
    /**
     * Null until showFilterMenu builds it. The handlers that dismiss it are attached only to views
     * inside the popup, so it exists whenever they run.
     */
    private PopupWindow filterPopup;
    private ViewGroup headerContainer;
    private TextView titleView;
    private AvatarView headerAvatar;
    private SearchViewExpanded searchView;
    private SuggestsAdapter suggestsAdapter;
    private RecyclerView suggestsRecycler;
    /**
     * One dp converted to pixels in initToolbar; restored on the toolbar once the app bar has
     * scrolled away from fully expanded.
     */
    private float toolbarElevation;
    /**
     * The two string keys this screen reports through getRequestCodes.
     */
    private final Set requestCodes = SetUtils.setOfTwo("REQUEST_CODE_SEARCH_GEO_FILTER", "REQUEST_CODE_SEARCH_POST_FILTERS");
    /**
     * A header suggestion fills the query through onSuggestHeaderClick; a regular item is selected
     * through onSuggestItemClick.
     */
    private final SuggestListener suggestsListener = new SuggestListener() {
        @Override
        public void onSuggestFill(String itemQuery) {
            presenter.onSuggestHeaderClick(itemQuery);
        }

        @Override
        public void onSuggestSelect(String itemQuery) {
            presenter.onSuggestItemClick(itemQuery);
        }
    };

    private void onBackButtonClick(View view) {
        this.onToolbarBackButtonPressed();
    }

    private void onQueryTextClick(View view) {
        this.presenter.onCloseClick();
    }

    private void onClearQueryClick(View view) {
        this.presenter.onSearchCloseClick();
    }

    /**
     * Offset 0 means the app bar is fully expanded, so the toolbar goes flat. Any other offset,
     * for example -12, restores toolbarElevation. Comparing with the current elevation skips calls
     * that would set the same value again.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
        View toolbar = this.getToolbarView();
        if (toolbar != null) {
            float currentElevation = toolbar.getElevation();
            if (verticalOffset == 0 && currentElevation != 0.0F) {
                toolbar.setElevation(0.0F);
            } else if (verticalOffset != 0 && currentElevation == 0.0F) {
                toolbar.setElevation(this.toolbarElevation);
            }
        }
    }

    /**
     * The null check matters because setRefreshing posts this call, and it can run after
     * onDestroyView has cleared refreshLayout.
     */
    private void setRefreshingState(boolean refreshing) {
        SwipeRefreshLayout layout = this.refreshLayout;
        if (layout != null) {
            layout.setRefreshing(refreshing);
        }

    }

    /**
     * Must run after initToolbar has found appBarLayout.
     */
    private void addAppBarListener() {
        final SearchFragment fragment = this;
        this.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)(layout, verticalOffset) -> fragment.onAppBarOffsetChanged(layout, verticalOffset));
    }

    /**
     * Restoration starts at PREVENT, so a saved scroll position is not applied before results
     * arrive; allowStateRestoration loosens it later. The four post delegates share one config,
     * one media source and one view pool, so their nested views can be recycled across post kinds.
     */
    private void setupAdapter() {
        this.postsAdapter = new SearchAdapter();
        this.postsAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // The config depends on the current user id, so the presenter must be injected before the
        // view is created.
        PostViewConfig postViewConfig = PostViewConfig.forSearch(this.presenter.getCurrentUserId());
        PostMediaSource postListState = this.presenter.getPostListState();
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        this.postsAdapter.addDelegate(0, new FeedTextPostDelegate(postViewConfig, viewPool, postListState, this));
        this.postsAdapter.addDelegate(1, new CommentViewDelegate(postViewConfig, viewPool, postListState, this));
        this.postsAdapter.addDelegate(2, new ChannelResultDelegate(postViewConfig, viewPool, postListState, this));
        this.postsAdapter.addDelegate(3, new FeedMediaPostDelegate(postViewConfig, viewPool, postListState, this));
        this.postsAdapter.addDelegate(4, new FeedAdLoaderDelegate());
        this.postsAdapter.addDelegate(7, new ProgressDelegate());
        this.postsAdapter.addDelegate(8, new EmptyDelegate());
    }

    private void initSearchView(View contentView) {
        this.headerContainer = (ViewGroup)contentView.findViewById(R.id.header_container);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        this.headerContainer.setPadding(0, this.getStatusBarHeight(), 0, 0);
        // The empty handler consumes clicks on the header background.
        this.headerContainer.setOnClickListener(clicked -> onEmptyClick(clicked));
        this.titleView = contentView.findViewById(R.id.header_title);
        this.headerAvatar = contentView.findViewById(R.id.hmAvatar);
        final SearchFragment fragment = this;
        contentView.findViewById(R.id.hmAvatarContainer).setOnClickListener((View.OnClickListener)(clicked) -> fragment.onAvatarClick(clicked));
        this.searchView = contentView.findViewById(R.id.search_view);
        this.searchView.getSearchCloseButton().setOnClickListener((View.OnClickListener)(clicked) -> fragment.onSearchCloseClick(clicked));
        this.initCustomSearchView(this.searchView);
        this.suggestsAdapter = new SuggestsAdapter();
        // Each suggestion delegate is keyed by its SearchSuggestsItem type value, so header items
        // and query items bind with different layouts.
        this.suggestsAdapter.addDelegate(SearchSuggestsItem.Type.HEADER.getValue(), new SuggestHeaderDelegate());
        this.suggestsAdapter.addDelegate(SearchSuggestsItem.Type.SUGGEST_ITEM.getValue(), new SuggestItemDelegate(this.suggestsListener));
        this.suggestsRecycler = (RecyclerView) contentView.findViewById(R.id.suggest_list);
        this.suggestsRecycler.setAdapter(this.suggestsAdapter);
        int spacing = DimensionUtils.dpToPx(16, this.requireContext());
        // Spacing values of 16 dp, 1.5 dp and 16 dp, each converted to pixels for the current
        // display.
        this.suggestsRecycler.addItemDecoration(new SpacingDecoration2(spacing, DimensionUtils.dpFloatToPx(1.5F, this.requireContext()), spacing));
    }

    /**
     * Search within one user's feed: it sets the user id, name, avatar and initials, with no
     * query, channel or settings.
     */
    public static SearchFragment newInstance(String userId, String userName, Image avatar, String initials) {
        return createInstance(null, null, userId, userName, avatar, initials, null, SearchSource.SEARCH_SOURCE_USER_FEED);
    }

    /**
     * The keys written here must match those read in onCreate, including the two lowercase ones
     * for settings and source. Null arguments are stored as null and come back as null.
     */
    private static SearchFragment createInstance(String initialQuery, String channelId, String userId,
                                                 String title, Image avatar, String initials,
                                                 SearchParamsPost settings, SearchSource searchSource) {
        Bundle args = new Bundle();
        args.putString("ARGUMENT_INITIAL_QUERY", initialQuery);
        args.putString("ARGUMENT_CHANNEL_ID", channelId);
        args.putString("ARGUMENT_USER_ID", userId);
        args.putString("ARGUMENT_TITLE", title);
        args.putSerializable("ARGUMENT_AVATAR", avatar);
        args.putString("ARGUMENT_INITIALS", initials);
        args.putParcelable("argument_settings", settings);
        args.putSerializable("argument_source", searchSource);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initials are left null here because onCreate derives them from the channel name for the
     * channel source.
     */
    public static SearchFragment newChannelInstance(String channelId, String channelName, Image avatar) {
        return createInstance(null, channelId, null, channelName, avatar, null, null, SearchSource.SEARCH_SOURCE_CHANNEL);
    }

    // Swallows clicks on the header so they do not reach the views below.
    private static void onEmptyClick(View view) {
    }

    /**
     * Starts with a query and optional post settings, without user or channel details.
     */
    public static SearchFragment newInstanceWithQuery(SearchSource searchSource, String initialQuery, SearchParamsPost settings) {
        return createInstance(initialQuery, null, null, null, null, null, settings, searchSource);
    }

    private void onAvatarClick(View view) {
        this.presenter.onAvatarSelected();
    }

    private void onSearchCloseClick(View view) {
        this.presenter.onSearchCloseClick();
    }

    /**
     * Each popup item handler follows the same steps: deselect the filter button, dismiss the
     * popup, then tell the presenter which filter was picked.
     */
    private void onUserFilterClick(View view) {
        if (this.filterButton != null) {
            this.filterButton.setSelected(false);
        }

        this.filterPopup.dismiss();
        this.presenter.onUserFilterSelected();
    }

    private void onGeoFilterClick(View view) {
        if (this.filterButton != null) {
            this.filterButton.setSelected(false);
        }

        this.filterPopup.dismiss();
        this.presenter.onGeoFilterSelected();
    }

    private void onLikesFilterClick(View view) {
        if (this.filterButton != null) {
            this.filterButton.setSelected(false);
        }

        this.filterPopup.dismiss();
        this.presenter.onLikesFilterSelected();
    }

    /**
     * Needs an attached context for the dp conversion. It also wires the back button, the query
     * text, which forwards to presenter.onCloseClick, and the clear button.
     */
    private void initToolbar(View toolbarContent) {
        this.initDefaultToolbar(toolbarContent);
        final SearchFragment fragment = this;
        toolbarContent.findViewById(R.id.back_button).setOnClickListener((View.OnClickListener)(v) -> fragment.onBackButtonClick(v));
        this.toolbarTitle = toolbarContent.findViewById(R.id.title);
        this.toolbarAvatar = toolbarContent.findViewById(R.id.avatar);
        this.contentContainer = (ViewGroup) toolbarContent.findViewById(R.id.content);
        this.appBarLayout = (AppBarLayout) toolbarContent.findViewById(R.id.app_bar);
        this.toolbarElevation = DimensionUtils.dpToPx(1, this.requireContext());
        this.addAppBarListener();
        this.queryText = (TextView) toolbarContent.findViewById(R.id.search_text);
        this.queryText.setOnClickListener((View.OnClickListener)(v) -> fragment.onQueryTextClick(v));
        this.queryClearView = toolbarContent.findViewById(R.id.search_button_close);
        this.queryClearView.setOnClickListener((View.OnClickListener)(v) -> fragment.onClearQueryClick(v));
    }

    private void onPopupClearClick(View view) {
        if (this.filterButton != null) {
            this.filterButton.setSelected(false);
        }

        this.filterPopup.dismiss();
        this.presenter.onClearFilters();
    }

    /**
     * Also runs when the popup closes without a choice, such as a tap outside it, so the filter
     * button never stays selected.
     */
    private void onPopupDismiss() {
        if (this.filterButton != null) {
            this.filterButton.setSelected(false);
        }

    }

    /**
     * Bound to the filter button in showFilterMenu; forwards to presenter.onHeaderClick.
     */
    private void onFooterClick(View view) {
        this.presenter.onHeaderClick();
    }

    /**
     * Bound to the sort button in showFilterMenu; forwards to presenter.onFooterAction.
     */
    private void onButtonClick(View view) {
        this.presenter.onFooterAction();
    }

    private void onPopupItemClick(View view) {
        if (this.filterButton != null) {
            this.filterButton.setSelected(false);
        }

        this.filterPopup.dismiss();
        this.presenter.onPostFilterSelected();
    }

    /**
     * With no view it closes the screen instead. Otherwise it rebuilds the popup from scratch on
     * every call. Each call also registers one more app bar listener that reports offset states to
     * the presenter.
     */
    @Override
    public void showFilterMenu(String geoFilter, String likesFilter, String userFilter) {
        View view = getView();
        if (view == null) {
            finish();
            return;
        }
        final SearchFragment fragment = this;
        this.appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarOffsetListener.AppBarOffset offset) {
                SearchFragment.this.presenter.onAppBarOffsetChanged(offset);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this.requireContext());
        // Passing the root as parent supplies layout params without attaching the popup content to
        // the fragment's view.
        View filterPopupContent = inflater.inflate(R.layout.feed_filter_popup, (ViewGroup)view, false);
        filterPopupContent.findViewById(R.id.item_post).setOnClickListener((View.OnClickListener)(v) -> fragment.onPopupItemClick(v));
        TextView itemText = filterPopupContent.findViewById(R.id.item_user_text);
        ViewGroup itemUser = (ViewGroup) filterPopupContent.findViewById(R.id.item_user);
        // An empty or null label hides that filter row, and the row gets no click handler. For
        // example, a null userFilter leaves only the other rows visible.
        if (TextUtils.isEmpty(userFilter)) {
            itemUser.setVisibility(View.GONE);
        } else {
            itemUser.setVisibility(View.VISIBLE);
            itemText.setText(userFilter);
            itemUser.setOnClickListener((View.OnClickListener)(v) -> fragment.onUserFilterClick(v));
        }

        itemText = (TextView) filterPopupContent.findViewById(R.id.item_geo_text);
        ViewGroup itemGeo = (ViewGroup) filterPopupContent.findViewById(R.id.item_geo);
        if (TextUtils.isEmpty(geoFilter)) {
            itemGeo.setVisibility(View.GONE);
        } else {
            itemGeo.setVisibility(View.VISIBLE);
            itemText.setText(geoFilter);
            itemGeo.setOnClickListener((View.OnClickListener)(v) -> fragment.onGeoFilterClick(v));
        }

        itemText = (TextView) filterPopupContent.findViewById(R.id.item_likes_text);
        ViewGroup itemLikes = (ViewGroup) filterPopupContent.findViewById(R.id.item_likes);
        if (TextUtils.isEmpty(likesFilter)) {
            itemLikes.setVisibility(View.GONE);
        } else {
            itemLikes.setVisibility(View.VISIBLE);
            itemText.setText(likesFilter);
            itemLikes.setOnClickListener((View.OnClickListener)(v) -> fragment.onLikesFilterClick(v));
        }

        filterPopupContent.findViewById(R.id.item_clear).setOnClickListener((View.OnClickListener)(v) -> fragment.onPopupClearClick(v));
        // Measures with unspecified size in both directions, before the popup takes the content.
        filterPopupContent.measure(0, 0);
        // Screen width minus a gap on each side; for example 1080 px wide with a 48 px gap gives a
        // 984 px menu.
        int menuWidth = this.getResources().getDisplayMetrics().widthPixels - this.getResources().getDimensionPixelSize(R.dimen.dynamic_gap_16p) * 2;
        // Height -2 is wrap content, and focusable true lets the popup take input focus while it
        // is shown.
        this.filterPopup = new PopupWindow(filterPopupContent, menuWidth, -2, true);
        this.filterPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.card_overlay_on_light));
        this.filterPopup.setElevation((float)this.getResources().getDimensionPixelSize(R.dimen.toolbar_elevation));
        this.filterPopup.setOnDismissListener(() -> {
            fragment.onPopupDismiss();
        });
        // The filter and sort buttons get their click handlers only here, so they do nothing until
        // the presenter shows the filter menu; their row shows from then on.
        this.filterButton.setOnClickListener((v) -> {
            fragment.onFooterClick(v);
        });
        this.sortButton.setOnClickListener((v) -> {
            fragment.onButtonClick(v);
        });
        ((View) this.sortButton.getParent()).setVisibility(View.VISIBLE);
        this.sortButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFilterButtonState(String text, int count) {
        this.filterButton.setText(text);
        // The badge shows only for a positive count, and 8 is View.GONE. For a count of 3 it shows
        // "3"; for 0 it is hidden and keeps its old text.
        this.filterCountView.setVisibility(count > 0 ? View.VISIBLE :8);
        if (count > 0) {
            this.filterCountView.setText(String.valueOf(count));
        }
    }

    @Override
    public void setSuggests(List suggests) {
        // Replaces the whole suggestion list; the list is passed as given.
        this.suggestsAdapter.setItems(suggests);
    }

    @Override
    public void onLoadingFinished() {
        this.postsList.finishLoading();
    }

    @Override
    public void allowStateRestoration() {
        // Called once content is ready, so a saved scroll position can be restored as soon as the
        // adapter holds any items.
        this.postsAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        this.postsList.setLoading(isLoading);
    }

    @Override
    public void scrollToPosition(int position) {
        if (this.postsList != null) {
            // Guarded, so a call after onDestroyView does nothing.
            this.postsList.scrollToPosition(position);
        }
    }

    @Override
    public void doOnSearchPressed(String query) {
        // The base class handles the press first, then the presenter runs the search for the
        // query.
        super.doOnSearchPressed(query);
        this.presenter.doOnSearchPressed(query);
    }

    /**
     * Without a view it does nothing. If showFilterMenu has not built the popup yet, only the
     * button's selected state changes.
     */
    @Override
    public void showPopupAtAnchor() {
        View view = getView();
        if (view == null){
            return;
        }
        if (this.filterButton != null) {
            this.filterButton.setSelected(true);
        }

        if (this.filterPopup != null) {
            int[] location = new int[2];
            this.filterButton.getLocationOnScreen(location);
            // Gravity 48 is TOP, and the y position is the button's screen top plus 48 dp. For
            // example, a button top at 300 px with 48 dp at density 3 puts the popup at 444 px.
            this.filterPopup.showAtLocation(view, 48, 0, location[1] + DimensionUtils.dpToPx(48, this.requireContext()));
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public String getLogCallerName() {
        // Read from a string resource each time, so it follows the current locale.
        String callerName = this.getResources().getString(R.string.feen);
        return callerName;
    }

    @Override
    protected PostPresenter getPostPresenter() {
        // Both presenter getters return the same injected instance, seen through the two base
        // types.
        return presenter;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set getRequestCodes() {
        return this.requestCodes;
    }

    @Override
    public void notifyItemsInserted(int startPosition, int count) {
        // Announces only the inserted range, so rows already bound are not rebound; positions must
        // match the list passed to showItems.
        this.postsAdapter.notifyItemRangeInserted(startPosition, count);
    }

    @Override
    public void setQueryText(String query) {
        queryText.setText(query);
        // The clear button appears only while there is query text, so a null or empty query hides
        // it.
        queryClearView.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEndless(boolean flag) {
        postsList.setEndless(flag);
    }

    @Override
    public void onCommentUserClicked(String userId) {
        // Forwards the commenter's user id to the presenter's showMessage.
        presenter.showMessage(userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Only a channel search replaces the passed initials with ones derived from the title,
            // since newChannelInstance passes none.
            SearchSource searchSource = (SearchSource)arguments.getSerializable("argument_source");
            String searchQuery = arguments.getString("ARGUMENT_INITIAL_QUERY");
            String channelId = arguments.getString("ARGUMENT_CHANNEL_ID");
            String userId = arguments.getString("ARGUMENT_USER_ID");
            String title = arguments.getString("ARGUMENT_TITLE");
            String initials = arguments.getString("ARGUMENT_INITIALS");
            if (searchSource == SearchSource.SEARCH_SOURCE_CHANNEL) {
                initials = FamilyItemTypeMapper.initialsOf(title);
            }

            Image avatar = (Image)arguments.getSerializable("ARGUMENT_AVATAR");
            SearchParamsPost searchParamsPost = (SearchParamsPost)arguments.getParcelable("argument_settings");
            // Runs once per fragment creation, before any view exists, so the presenter knows the
            // mode before attachView.
            presenter.initSearch(searchQuery, channelId, userId, title, avatar, initials, searchParamsPost, searchSource);
        }
    }

    /**
     * Drops every view-bound reference so they do not outlive the view; the presenter and the
     * suggestion listener stay. Apart from scrollToPosition and the posted refresh, the view
     * methods use these fields unguarded, so they belong between onViewCreated and onDestroyView.
     */
    @Override
    public void onDestroyView() {
        appBarLayout = null;
        contentContainer = null;
        toolbarTitle = null;
        toolbarAvatar = null;
        queryClearView = null;
        queryText = null;
        filterButton = null;
        sortButton = null;
        filterCountView = null;
        filterPopup = null;
        postsList = null;
        postsAdapter = null;
        suggestsRecycler = null;
        suggestsAdapter = null;
        headerContainer = null;
        titleView = null;
        headerAvatar = null;
        searchView = null;
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onPostBecomeVisible(BasePost post) {
        presenter.onPostBecomeVisible(post);
    }

    @Override
    public void onPostRemoved(int position) {
        // Single-item change notifications keep the adapter in step with the presenter's list
        // without a full rebind.
        postsAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onPostAdded(int position) {
        postsAdapter.notifyItemInserted(position);
    }

    @Override
    public void onSearchInputChanged(String text) {
        // Each change to the search text goes to the presenter, for example to refresh
        // suggestions.
        presenter.onSearchInputChanged(text);
    }

    @Override
    public void onUserClicked(BasePost post) {
        // Despite its name, hidePost opens the profile of the post's owner.
        presenter.hidePost(post);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        postsList = view.findViewById(R.id.recycler_view);
        initToolbar(view);
        initSearchView(view);
        filterButton = view.findViewById(R.id.filter_button);
        sortButton = view.findViewById(R.id.sort_button);
        filterCountView = view.findViewById(R.id.filter_items_count);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.surface_UI);
        refreshLayout.setOnRefreshListener(() -> {
            presenter.onRefresh();
        });
        setupAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        this.postsList.setLayoutManager(manager);
        this.postsList.setAdapter(postsAdapter);
        this.postsList.setThresholdOffset(10);
        // When the list nears its end, the presenter loads the next page.
        this.postsList.setEndlessListener(() -> {
            presenter.onLoadMore();
        });

        this.postsList.addItemDecoration(new FeedItemDecoration(requireContext()));
        this.postsList.addItemDecoration(new DividerDecoration(getContext(), postsList,  ContextCompat.getColor(requireContext(), R.color.color_feed_decoration)));
        presenter.attachView(this, savedInstanceState);

        ListPreloader.PreloadSizeProvider options = presenter.getGlideOptions();
        ListPreloader.PreloadModelProvider listener = presenter.getGlideListener();
        // The Glide preloader fetches images for up to 10 items ahead of the scroll position,
        // using the presenter's size and model providers.
        RecyclerViewPreloader preloader = new RecyclerViewPreloader(Glide.with(this), listener, options, 10);
        postsList.addOnScrollListener(preloader);

        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void hideToolbar() {
        // Removes the back-press callback, hides the toolbar and pads the content down by the
        // status bar height, since the toolbar no longer takes that space.
        getOnBackPressedCallback().remove();
        this.getToolbarView().setVisibility(View.GONE);
        this.contentContainer.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.status_bar_height),
                0, 0);
    }

    @Override
    protected void publishCurrentInfo() {
        // Whether this screen is announced as the visible one is up to the presenter, and it is
        // tagged with the caller name.
        this.navigationManager.updateVisibleFragment(this.presenter.shouldPublishInfo(), false, this.getLogCallerName());
    }

    @Override
    public void setRefreshing(boolean flag) {
        // Posted to the refresh layout's queue, so the change runs after pending layout work;
        // setRefreshingState then rechecks for a destroyed view.
        refreshLayout.post(() -> {
            this.setRefreshingState(flag);
        });
    }

    @Override
    public void showItems(ArrayList items) {
        // Stores the caller's list in the adapter and redraws everything. Later range and item
        // notifications assume that same list is changed in place.
        this.postsAdapter.items = items;
        postsAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateBookmarkInPost(int position) {
        // The payload lets the post delegate rebind only the bookmark state rather than the whole
        // row; the likes and thanks updates work the same way.
        postsAdapter.notifyItemChanged(position, new BookmarkPayload());
    }

    @Override
    public void updateLikesInPost(int position) {
        postsAdapter.notifyItemChanged(position, new LikePayload());
    }

    @Override
    public void updatePostView(int position) {
        // No payload, so the whole post row is rebound.
        postsAdapter.notifyItemChanged(position);
    }

    @Override
    public void updateThanksInPost(int position) {
        postsAdapter.notifyItemChanged(position, new ThanksPayload());
    }

    @Override
    public void setAppBarExpanded(boolean isExpanded) {
        // Expands or collapses the app bar immediately, without animation.
        appBarLayout.setExpanded(isExpanded, false);
    }

    @Override
    public void applyInput(String input, boolean submit) {
        this.setSearchInput(input, submit);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        // Showing the header also focuses the search input; hiding it leaves focus as it is.
        this.headerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            this.searchView.requestSearchFocus();
        }
    }

    @Override
    public void setHeaderInfo(String title, boolean withFilters, Image avatar, String initials, String queryHint) {
        this.appBarLayout.setVisibility(View.VISIBLE);
        this.toolbarTitle.setText(title);
        this.titleView.setText(title);
        // Both avatars get -1 when filters are on, otherwise 7 dp in pixels.
        toolbarAvatar.setImageBackground(withFilters ? -1 : DimensionUtils.dpToPx(7, this.requireContext()));
        headerAvatar.setImageBackground(withFilters ? -1 : DimensionUtils.dpToPx(7, this.requireContext()));
        toolbarAvatar.setAvatar(avatar, initials, false);
        headerAvatar.setAvatar(avatar, initials, false);
        searchView.setQueryHint(queryHint);
        if (withFilters) {
            // Nothing here makes the button visible again once it is hidden.
            this.filterButton.setVisibility(View.GONE);
        }
    }
}
