/*
 * Shows a modal share screen with a search toolbar and a list made of a search header and three
 * user sections. Factory methods pack share type, object id, source and optionally a post or image
 * into arguments. onCreate unpacks them into the presenter, which injection has already set during
 * onAttach. onViewCreated binds views, builds the recycler and its adapters, hands UI event
 * streams to the presenter and then attaches it; after that the presenter drives the screen
 * through the ShareView callbacks. The activity's status bar colour is replaced while the screen
 * is open and restored in finish.
 */
package app.share;

import app.userlist2.UserRowPayloads.ChangePayload2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionInflater;

import com.google.android.material.appbar.AppBarLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.search.SearchViewExpanded;

import java.util.ArrayList;

import searchheader.SearchHeaderAdapter;
import app.userlist2.SectionAdapter;
import list.decoration.DividerDecoration;

public class ShareFragment extends InjectableFragment implements ShareView {

    private ConstraintLayout constraintLayout;

    private View colorView;

    private CoordinatorLayout coordinatorLayout;

    private AppBarLayout appBarLayout;

    private LinearLayout contentLayout;

    private EndlessRecyclerView recyclerView;

    /**
     * The three section adapters are built alike with the current user id and sit after the search
     * header, in this order, inside one ConcatAdapter.
     */
    private SectionAdapter firstSectionAdapter;

    private SectionAdapter secondSectionAdapter;

    private SectionAdapter thirdSectionAdapter;

    private SearchHeaderAdapter searchHeaderAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    protected SharePresenter presenter;

    private EditText searchEditText;

    private View clearButton;

    /**
     * Status bar colour from before this screen changed it; null when the host is not a
     * BaseActivity or the layout has no colorView, and then finish restores nothing.
     */
    private Integer savedColor;

    @Override
    public int getLayoutResId() {
        return 2131559121;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952749);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setEndless(boolean endlessFlag) {
        recyclerView.setEndless(endlessFlag);

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every factory method sets arguments, so this only skips initShare for instances created
        // some other way.
        if (getArguments() != null) {
            String shareType = getArguments().getString("share_type");
            String sharingObjectId = getArguments().getString("object_id");
            // May be null, since newGroupInstance stores no source.
            ShareSource source = (ShareSource) getArguments().getSerializable("key_source");
            presenter.initShare(shareType, sharingObjectId, source);
            // Post and image are optional and present only when createInstance received an object
            // of that type.
            if (getArguments().containsKey("key_post")) {
                BasePost post = (BasePost) getArguments().getSerializable("key_post");
                presenter.setPost(post);
            }
            if (getArguments().containsKey("key_image")) {
                Image image = (Image) getArguments().getSerializable("key_image");
                presenter.setImage(image);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The base class inflates the layout; colorView may be absent from it, hence the null
        // check below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        colorView = view.findViewById(R.id.colorView);

        FragmentActivity activity = getActivity();

        if (activity instanceof BaseActivity && colorView != null) {
            BaseActivity baseActivity = (BaseActivity) activity;
            // The current colour is remembered before being replaced with the colorView's solid
            // colour, so finish can put it back.
            savedColor = baseActivity.getDialogHelper().getStatusBarColor();
            baseActivity.getDialogHelper().setStatusBarColor(colorView.getSolidColor());
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped so the destroyed view hierarchy is not kept alive by the
        // fragment, which can outlive its view.
        constraintLayout = null;
        colorView = null;
        coordinatorLayout = null;
        appBarLayout = null;
        contentLayout = null;
        recyclerView = null;
        firstSectionAdapter = null;
        secondSectionAdapter = null;
        thirdSectionAdapter = null;
        swipeRefreshLayout = null;
        searchEditText = null;
        clearButton = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: bindClicks reads searchEditText, clearButton and the section adapters,
        // which bindViews and setupRecyclerView create, and setupRecyclerView already needs the
        // injected presenter.
        bindViews(view);
        setupRecyclerView(view);
        bindClicks(view);
        // The presenter is attached only after it has received every event stream.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Lowest offset seen since the last reset; the offset is 0 when the bar is fully
            // expanded and goes negative as it collapses.
            int lastOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int newOffset) {
                if (newOffset < lastOffset) {
                    lastOffset = newOffset;
                }
                // Any move back toward expanded hides the keyboard and resets: offsets -40 then
                // -60 store -60, then -50 is greater, so the keyboard hides and lastOffset becomes
                // 0.
                if (newOffset > lastOffset) {
                    hideKeyboard();
                    lastOffset = 0;
                }
            }
        });

        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> {
                                View rootView = getView();
                                if (rootView != null && appBarLayout != null) {
                                    // Root height as a share of the display height; the float cast
                                    // avoids integer division. For example, 1500 of 2400 px gives
                                    // 0.625, below 0.8, which is treated as the keyboard being
                                    // shown.
                                    double heightRatio = (float) rootView.getHeight() / rootView.getResources().getDisplayMetrics().heightPixels;
                                    if (heightRatio < 0.8 && isAppBarExpanded()) {
                                        // keyboard is appeared
                                        appBarLayout.setExpanded(false, false);
                                        recyclerView.setNestedScrollingEnabled(false);
                                    } else if (heightRatio >= 0.8 && !recyclerView.isNestedScrollingEnabled()) {
                                        // Once the root is back to at least 80% of the display
                                        // height, nested scrolling is turned on again, and only if
                                        // it had been turned off.
                                        recyclerView.setNestedScrollingEnabled(true);
                                    }
                                }
                            }
                );
    }

    @Override
    public void doOnSearchPressed(String query) {
        // The base class handles the toolbar first, then the query is submitted through the
        // presenter.
        super.doOnSearchPressed(query);
        presenter.submitSearch(query);
    }

    private void bindViews(View view) {
        constraintLayout = view.findViewById(R.id.search_container_wrapper);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        contentLayout = view.findViewById(R.id.content_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        searchEditText = view.findViewById(R.id.search_text_view);
        clearButton = view.findViewById(R.id.search_clear_button);
        // Setting a listener makes the wrapper clickable, so it takes taps on itself; onRootClick
        // does nothing with them.
        constraintLayout.setOnClickListener(searchFragment -> onRootClick(searchFragment));

        // Bind default toolbar events
        initDefaultToolbar(view);

        // Bind custom toolbar events
        SearchViewExpanded searchView = view.findViewById(R.id.toolbar_search_view);
        searchView.setAllowEmptySearchQuery(true);
        initCustomSearchView(searchView);

        // The toolbar container is cast to AppBarLayout; the offset listener and isAppBarExpanded
        // both depend on it.
        appBarLayout = ((AppBarLayout) toolbarManager.getContainer());

        // Disable pull-to-refresh
        swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setColorSchemeResources(2131099846);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(2131100720);

        // turn off blur
        searchEditText.setShadowLayer(searchEditText.getExtendedPaddingBottom(), 0, 0, Color.TRANSPARENT);
        searchEditText.setShadowLayer(searchEditText.getExtendedPaddingTop(), 0, 0, Color.TRANSPARENT);
    }

    private boolean isAppBarExpanded() {
        // Expanded means the behavior's top-and-bottom offset is exactly 0; a behavior of any
        // other type counts as not expanded. The cast assumes the bar's parent is a
        // CoordinatorLayout.
        ViewGroup.LayoutParams appBarParams = appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarParams).getBehavior();
        return behavior instanceof AppBarLayout.Behavior
                && ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == 0;
    }

    private void onLoadMore() {

        presenter.loadMore();
    }

    private static void onRootClick(final View view) {
    }

    private void bindClicks(View view) {
        // The clicks of each toolbar view, the search text changes and each section adapter's
        // click stream go to the presenter, so the adapters must already exist.
        presenter.searchButtonClicks(getClicksObservable(view.findViewById(R.id.toolbar_title)));
        presenter.searchTextChanges(getAfterTextChangesObservable(searchEditText));
        presenter.searchIconClicks(getClicksObservable(view.findViewById(R.id.toolbar_center_button)));
        presenter.backClicks(getClicksObservable(view.findViewById(R.id.toolbar_back)));
        presenter.clearClicks(getClicksObservable(clearButton));
        presenter.firstSectionClicks(firstSectionAdapter.getDisposables());
        presenter.secondSectionClicks(secondSectionAdapter.getDisposables());
        presenter.thirdSectionClicks(thirdSectionAdapter.getDisposables());
    }

    /**
     * Arguments are always set; a post or an image is stored only when sharingObject has that
     * type, and a null object stores neither.
     */
    private static ShareFragment createInstance(String shareType,
                                                String sharingObjectId,
                                                ShareSource shareSource,
                                                Object sharingObject) {
        Bundle bundle = new Bundle();
        bundle.putString("share_type", shareType);
        bundle.putString("object_id", sharingObjectId);
        bundle.putSerializable("key_source", shareSource);
        if (sharingObject instanceof BasePost) {
            bundle.putSerializable("key_post", (BasePost) sharingObject);
        }
        if (sharingObject instanceof Image) {
            bundle.putSerializable("key_image", (Image) sharingObject);
        }
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    public static ShareFragment newPostInstance(BasePost post) {
        return newPostInstanceWithSource(post, true);
    }

    public static ShareFragment newPostInstanceWithSource(BasePost post, boolean fromFeed) {
        // fromFeed selects FEED or POST as the source; the post id becomes the shared object id.
        return createInstance("post", post.id,
                fromFeed ? ShareSource.FEED : ShareSource.POST, post);
    }

    public static ShareFragment newImageInstance(Image image, ShareSource source) {
        // The image's thumbnail URL serves as its object id.
        return createInstance("image", image.thumbUrl, source, image);
    }

    public static ShareFragment newTopicInstance(String topicId) {
        return createInstance("topic", topicId, ShareSource.TOPIC_SETTINGS, null);
    }

    public static ShareFragment newGroupInstance(String groupId) {
        // No source is stored, so onCreate passes null to initShare.
        return createInstance("group", groupId, null, null);
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.content_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Reaching the end of the list calls onLoadMore, which asks the presenter for more.
        recyclerView.setEndlessListener(this::onLoadMore);
        recyclerView.addItemDecoration(new DividerDecoration(requireContext(), recyclerView, ContextCompat.getColor(requireContext(), 2131100720)));
        // Relies on the presenter injected in onAttach.
        String userId = presenter.getCurrentUserId();
        firstSectionAdapter = new SectionAdapter.SectionAdapterBuilder(userId)
                .setShowAge(true)
                .build();

        secondSectionAdapter = new SectionAdapter.SectionAdapterBuilder(userId)
                .setShowAge(true)
                .build();

        thirdSectionAdapter = new SectionAdapter.SectionAdapterBuilder(userId)
                .setShowAge(true)
                .build();

        searchHeaderAdapter = new SearchHeaderAdapter();

        // Because the adapters are concatenated, the positions given to the refresh and insert
        // callbacks are local to each section's adapter.
        recyclerView.setAdapter(new ConcatAdapter(
                searchHeaderAdapter,
                firstSectionAdapter,
                secondSectionAdapter,
                thirdSectionAdapter));
    }

    @Override
    public void setSearchHeader(boolean hasInvitation, String invitationText, Spanned searchText) {
        // Content is updated only when there is an invitation; otherwise the header is just hidden
        // and keeps its old content.
        if (hasInvitation) {
            searchHeaderAdapter.setContent(invitationText, searchText);
        }
        searchHeaderAdapter.setVisible(hasInvitation);
    }

    @Override
    public void setSearchState(boolean hasSearchHint, boolean isClearVisible) {
        searchEditText.setVisibility(hasSearchHint ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(isClearVisible ? View.GONE : View.VISIBLE);
        clearButton.setEnabled(hasSearchHint);
    }

    @Override
    public void setFirstSectionItems(ArrayList items) {
        firstSectionAdapter.setUsers(items);

    }

    @Override
    public void setLoading(boolean loading) {
        recyclerView.setLoading(loading);
    }

    @Override
    public void insertThirdSectionItems(int insertPosition, int itemCount) {
        // Only notifies the adapter; the rows must already be in the third section's data.
        thirdSectionAdapter.notifyItemRangeInserted(insertPosition, itemCount);
    }

    @Override
    public void refreshFirstSectionItem(int position) {
        // Passing a payload means the adapter's payload-aware bind receives it, so the row can be
        // updated in place rather than fully rebound.
        firstSectionAdapter.notifyItemChanged(position, new ChangePayload2());
    }

    @Override
    public void setSecondSectionItems(ArrayList items) {
        secondSectionAdapter.setUsers(items);
    }

    @Override
    public void refreshSecondSectionItem(int position) {
        secondSectionAdapter.notifyItemChanged(position, new ChangePayload2());
    }

    @Override
    public void setThirdSectionItems(ArrayList items) {
        thirdSectionAdapter.setUsers(items);
    }

    @Override
    public void refreshThirdSectionItem(int position) {
        thirdSectionAdapter.notifyItemChanged(position, new ChangePayload2());
    }

    @Override
    public void finish(boolean withGoingnext,
                       Bundle args,
                       String callerName) {
        FragmentActivity activity = getActivity();
        // Restores the colour saved in onCreateView before the base finish runs.
        if (savedColor != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).getDialogHelper().setStatusBarColor(savedColor);
        }
        super.finish(withGoingnext, args, callerName);
        // The modal is closed under the same caller name that getLogCallerName reports.
        navigationManager.closeModal(getLogCallerName());
    }

    @Override
    public boolean useCustomAppearanceAnimation() {
        return true;
    }

    @Override
    protected void setTransition() {
        TransitionInflater inflater = TransitionInflater.from(requireContext());
        setEnterTransition(inflater.inflateTransition(2132148228));
        setExitTransition(inflater.inflateTransition(2132148229));
    }

    @Override
    public void onSearchInputChanged(String text) {
        // Forwards each change of the input to the presenter, whereas doOnSearchPressed submits
        // the query.
        presenter.onSearchInputChanged(text);
    }

}
