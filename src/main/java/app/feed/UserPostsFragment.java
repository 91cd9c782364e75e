/*
 * Shows a post list of the kind given by ListType in an endless RecyclerView with pull-to-refresh,
 * acting as the PostListView for a PostListPresenter. The presenter is assigned from outside into
 * the public field and must be present before onViewCreated. That method wires the adapter
 * delegates, decorations, paging and image preloading, then calls presenter.initialize with the
 * fragment arguments. From then on the presenter owns the data and calls back into the fragment to
 * notify the adapter, scroll and toggle indicators. onDestroyView drops the view references, and
 * the posted refresh and scroll callbacks check for that before acting.
 */
package app.feed;

import feed.adapters.BaseFeedAdapter;
import feed.adapters.ChannelResultDelegate;
import feed.adapters.CommentViewDelegate;
import feed.adapters.FeedMediaPostDelegate;
import feed.adapters.FeedTextPostDelegate;
import ads.FeedAdLoaderDelegate;
import list.decoration.DividerDecoration;
import list.decoration.FeedItemDecoration;
import payloads.BookmarkPayload;
import payloads.LikePayload;
import payloads.ThanksPayload;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import app.helpers.PostMediaSource;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.layout.managers.LinearLayoutManagerWithSmoothScroller;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import java.util.ArrayList;
import java.util.Set;

public class UserPostsFragment extends BaseHiltFragment implements PostListView {

    /**
     * Assigned from outside, for example by PresenterBinder.bind; every callback here uses it
     * without a null check.
     */
    public PostListPresenter presenter;
    private BaseFeedAdapter adapter;
    private EndlessRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read from the arguments in onViewCreated; keeps its previous value when there are no
     * arguments.
     */
    private PostListView.ListType listType;

    private final Set requestCodes = SetUtils.of(
            "REQUEST_CODE_PROFILE",
            "REQUEST_CODE_SEARCH_POST"
    );

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_posts;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_user_posts_fragment);
    }

    @Override
    protected PostPresenter getPostPresenter() {
        return presenter;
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
    public void notifyItemChanged(int adapterPosition) {
        // A null payload makes RecyclerView rebind the whole row rather than apply a partial
        // update.
        notifyItemChangedWithPayload(adapterPosition, null);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        // Posted to the layout's queue so the change runs later; setRefreshingState checks again
        // because the view may be destroyed before the runnable runs.
        refreshLayout.post(() -> setRefreshingState(refreshing));
    }

    @Override
    public void setLoading(boolean loading) {
        recyclerView.setLoading(loading);
    }

    @Override
    public void onCommentUserClicked(String commentUser) {
        presenter.showMessage(commentUser);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so no reference to the destroyed view hierarchy remains; the posted
        // callbacks test these fields for null.
        recyclerView = null;
        refreshLayout = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onItemsAdded(int startPosition, int count) {
        adapter.notifyItemRangeInserted(startPosition, count);
    }

    @Override
    public void onPostAdded(int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void onPostBecomeVisible(BasePost post) {
        presenter.onPostBecomeVisible(post);
    }

    @Override
    public void onPostRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onUserClicked(BasePost post) {
        presenter.hidePost(post);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UserShort user = null;
        Bundle args = getArguments();
        String scrollAfterPostId = null;
        // Without arguments the user and scroll target stay null and listType keeps its previous
        // value.
        if (args != null) {
            user = (UserShort) args.getSerializable("argument_user");
            listType = (PostListView.ListType) args.getSerializable("argument_list_type");
            scrollAfterPostId = args.getString("argument_scroll_after_post_id");
            // Removed after reading so the scroll target is used only once; a later recreation of
            // the view reads null.
            args.remove("argument_scroll_after_post_id");
        }
        recyclerView = view.findViewById(R.id.posts_recycler_view);
        refreshLayout = view.findViewById(R.id.posts_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorSurface);
        refreshLayout.setOnRefreshListener(() -> presenter.refreshPosts(true));

        // Assumes the parent gives the refresh layout margin params; the top margin is the status
        // bar height plus the large margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        params.topMargin = getStatusBarHeight() +
                getResources().getDimensionPixelSize(R.dimen.margin_large);

        adapter = new BaseFeedAdapter();
        // Blocks scroll-state restoration until allowStateRestoration is called, so a saved
        // position is not applied to the list before data arrives.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);

        PostViewConfig postViewConfig = PostViewConfig.forPostList(
                presenter.getCurrentUserId()
        );

        // The four post delegates share one view pool, view config and media source, with this
        // fragment as their callback; the ad delegate at key 4 takes none of them.
        PostMediaSource postMediaSource = presenter.getPostListState();
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        adapter.addDelegate(0, new FeedTextPostDelegate(
                postViewConfig,
                viewPool,
                postMediaSource,
                this
        ));
        adapter.addDelegate(1, new CommentViewDelegate(
                postViewConfig,
                viewPool,
                postMediaSource,
                this
        ));
        adapter.addDelegate(2, new ChannelResultDelegate(
                postViewConfig,
                viewPool,
                postMediaSource,
                this
        ));
        adapter.addDelegate(3, new FeedMediaPostDelegate(
                postViewConfig,
                viewPool,
                postMediaSource,
                this
        ));
        adapter.addDelegate(4, new FeedAdLoaderDelegate());

        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setThresholdOffset(10);
        // Reaching the end of the list asks the presenter for the next page.
        recyclerView.setEndlessListener(() -> presenter.loadMore());

        recyclerView.addItemDecoration(new FeedItemDecoration(requireContext()));
        recyclerView.addItemDecoration(new DividerDecoration(
                getContext(),
                recyclerView,
                ContextCompat.getColor(requireContext(), R.color.feedPostDivider)
        ));

        initDefaultToolbar(view);

        // Called only after the adapter and recycler are wired, because view callbacks the
        // presenter may make here, such as showItems, use them without null checks.
        presenter.initialize(
                this,
                savedInstanceState,
                user,
                listType,
                scrollAfterPostId
        );

        // Glide preloading takes the model and size providers from the presenter and preloads
        // images up to 10 items ahead of the visible range.
        ListPreloader.PreloadSizeProvider glideRequestOptions = presenter.getGlideOptions();
        ListPreloader.PreloadModelProvider glideRequestListener = presenter.getGlideListener();

        RecyclerViewPreloader endlessScrollListener = new RecyclerViewPreloader(
                Glide.with(this),
                glideRequestListener,
                glideRequestOptions,
                10
        );
        recyclerView.addOnScrollListener(endlessScrollListener);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void publishCreatePostInfo() {
        navigationManager.openCreatePost(presenter.getCreatePostInfo());
    }

    @Override
    public void notifyItemChangedWithPayload(int adapterPosition, Object payload) {
        adapter.notifyItemChanged(adapterPosition, payload);
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        recyclerView.setEndless(enabled);
    }

    @Override
    public void showItems(ArrayList items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int adapterPosition) {
        adapter.notifyItemRemoved(adapterPosition);
    }

    @Override
    public void updateBookmarkInPost(int adapterPosition) {
        adapter.notifyItemChanged(adapterPosition, new BookmarkPayload());
    }

    @Override
    public void updateLikesInPost(int adapterPosition) {
        adapter.notifyItemChanged(adapterPosition, new LikePayload());
    }

    @Override
    public void updatePostView(int adapterPosition) {
        adapter.notifyItemChanged(adapterPosition);
    }

    @Override
    public void updateThanksInPost(int adapterPosition) {
        adapter.notifyItemChanged(adapterPosition, new ThanksPayload());
    }

    @Override
    public void scrollToItem(int position, boolean isItemAdded) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(() -> smoothScrollTo(position));
    }

    @Override
    public void jumpToTop() {
        // Jumps to the top at once, without animation.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void allowStateRestoration() {
        // Lets the adapter restore the saved scroll state once it holds items.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setupToolbar(String title, boolean isPostsOnTop, boolean isSettingsOn) {
        setToolbarTitle(title);
        addToolbarBackButton();

        MenuItemModel menuItemModelOne = null;
        MenuItemModel menuItemModelTwo = null;
        if (isPostsOnTop) {
            menuItemModelOne = new MenuItemModel(
                    R.drawable.ic_actionbar_grid,
                    true,
                    true,
                    item -> onFirstMenuClicked(item)
            );
        }
        if (isSettingsOn) {
            menuItemModelTwo = new MenuItemModel(
                    R.drawable.ic_actionbar_listview,
                    item -> onSecondMenuClicked(item)
            );
        }

        ArrayList<MenuItemModel> menuItems = new ArrayList<>();
        if (menuItemModelTwo != null) {
            menuItems.add(menuItemModelTwo);
        }
        if (menuItemModelOne != null) {
            menuItems.add(menuItemModelOne);
        }
        setToolbarNewMenuItems(menuItems);
    }

    private void setRefreshingState(boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(refreshing);
    }

    private void smoothScrollTo(int position) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Returning true marks the click as handled.
     */
    private boolean onFirstMenuClicked(MenuItem item) {
        presenter.onFirstMenuSelected();
        return true;
    }

    private boolean onSecondMenuClicked(MenuItem item) {
        presenter.onSecondMenuSelected();
        return true;
    }

    /**
     * Same as the three-argument form, with no post to scroll to.
     */
    public static UserPostsFragment newInstance(UserShort user, ListType listType) {
        return newInstance(user, listType, null);
    }

    public static UserPostsFragment newInstance(UserShort user, ListType listType, String scrollAfterPostId) {
        Bundle args = new Bundle();
        args.putSerializable("argument_user", user);
        args.putSerializable("argument_list_type", listType);
        // A null id is stored as is and read back as null in onViewCreated.
        args.putString("argument_scroll_after_post_id", scrollAfterPostId);
        UserPostsFragment fragment = new UserPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
