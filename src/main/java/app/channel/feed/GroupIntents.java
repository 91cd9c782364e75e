/*
 * Shows one channel's feed in a fragment that the presenter drives through the ChannelFeedView
 * callbacks. onViewCreated reads either a serialized Group or a channel id from the arguments and
 * asks the presenter to load it. It then wires the collapsing header, swipe refresh, a
 * delegate-based RecyclerView with endless paging and Glide image preloading, and only after that
 * attaches itself to the presenter. Two app bar listeners keep pull-to-refresh, header visibility
 * and a one-item toolbar avatar menu in step with the bar's offset. onDestroyView nulls the view
 * references, so posted callbacks check for null first.
 */
package app.channel.feed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener;
import com.dorriren.preggie.util.AppBarOffsetListener.AppBarOffset;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.post.NewPostsView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import payloads.BookmarkPayload;
import payloads.LikePayload;
import payloads.ThanksPayload;
import ads.FeedAdLoaderDelegate;
import app.articles.ContentItemAdapterDelegate;
import app.error.ErrorViewBuilder;
import app.helpers.ImageUtils;
import app.helpers.PostMediaSource;
import app.helpers.RecyclerStyler;
import feed.adapters.BaseFeedAdapter;
import feed.adapters.ChannelResultDelegate;
import feed.adapters.CommentViewDelegate;
import feed.adapters.FeedMediaPostDelegate;
import feed.adapters.FeedTextPostDelegate;
import list.decoration.DividerDecoration;
import list.decoration.FeedItemDecoration;
import preload.PostPreloadModelProvider;
import preload.PostPreloadSizeProvider;

public class GroupIntents extends HiltPostFragmentBase implements ChannelFeedView {

    /**
     * Public so ChannelFeedBinder can assign it, and it must be set before onViewCreated, which
     * dereferences it at once.
     */
    public ChannelFeedPresenter presenter;

	/**
	 * Exists only between onViewCreated and onDestroyView, and the notify methods use it
	 * unchecked, so the presenter may call them only while the view is alive.
	 */
	private FeedAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private EndlessRecyclerView postList;
    private NewPostsView newPostsView;

    private ImageView channelImage;
    private TextView titleView;
    private TextView subtitleView;
    private Button firstButton;
    private Button secondButton;

    private View headerView;

	/**
	 * Holds the small toolbar-sized avatar, which is not cleared in onDestroyView, so a recreated
	 * view reuses it and showHeader skips reloading it.
	 */
	private Drawable avatarDrawable;

    private AppBarLayout appBarLayout;

    /**
     * The stored Group is preferred by onViewCreated over any channel id argument.
     */
    public static GroupIntents newInstance(Group channel) {
        GroupIntents fragment = new GroupIntents();
        Bundle args = new Bundle();
        args.putSerializable("argument_channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With only an id, the presenter loads the channel itself, and an empty id makes onViewCreated
     * finish the screen.
     */
    public static GroupIntents newInstanceById(String channel_id){
        GroupIntents fragment = new GroupIntents();
        Bundle args = new Bundle();
        args.putString("argument_channel_id", channel_id);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	protected PostPresenter getPostPresenter() {
		return presenter;
	}

    @Override
    public void updateBookmarkInPost(int position) {
        // With a payload, RecyclerView hands it to the bound delegate in the payload list, so the
        // delegate can refresh just the bookmark state instead of rebinding the whole row.
        adapter.notifyItemChanged(position, new BookmarkPayload());
    }

    @Override
	public void showHeader(String title, String description, Image image) {
        // A null image clears only the large header avatar and leaves any cached toolbar avatar as
        // it is.
        if (image != null) {
            Resources resources = getResources();
			// The same pixel size is used for width and height, so the request asks for a square
			// image that fits the header avatar.
			int avatarSize = resources.getDimensionPixelSize(R.dimen.channel_header_avatar_size);
			String url = ImageUtils.buildResizedUrl(image, avatarSize, avatarSize, getContext());
            Glide.with(requireContext())
                    .applyDefaultRequestOptions(ImageUtils.roundedRequestOptions(
                            resources.getDimensionPixelSize(R.dimen.channel_header_border_width)))
                    .load(url)
                    .into(channelImage);


            // The toolbar avatar is fetched only while none is cached, so later header updates
            // reuse the first result.
            if (avatarDrawable == null) {
                int toolbarAvatarSize = DimensionUtils.dpToPx(30, requireContext());
                String toolbarAvatarUrl = ImageUtils.buildResizedUrl(image, toolbarAvatarSize, toolbarAvatarSize, getContext());
                com.bumptech.glide.request.target.CustomTarget<Drawable> target = new com.bumptech.glide.request.target.CustomTarget<Drawable>(){
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        // Cached first, so a later collapse that builds the menu picks it up even
                        // if the menu does not exist yet.
                        avatarDrawable = resource;
                        if (toolbarManager.getToolbar() != null) {
                            // If a collapse already built the menu with the placeholder icon, the
                            // icon of item 0 is swapped in place.
                            if (toolbarManager.getToolbar().getMenu().size() != 0) {
                                toolbarManager.getToolbar().getMenu().getItem(0).setIcon(avatarDrawable);
                            }
                        }


                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // avatarDrawable stays null here, so the next showHeader retries the load
                        // and a collapse meanwhile uses the ic__new icon.
                        setToolbarNewMenuItems(null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                Glide.with(requireContext())
                        .applyDefaultRequestOptions(ImageUtils.roundedRequestOptions(
                                resources.getDimensionPixelSize(R.dimen.channel_header_border_width)))
                        .load(toolbarAvatarUrl)
                        .into(target);
            }
        } else {
            // Clears the header avatar so a previous channel's image does not linger.
            channelImage.setImageBitmap(null);
        }

        setToolbarTitle(title);
        titleView.setText(title);
        subtitleView.setText(description);
	}

	@Override
	public void showPosts(List posts) {
		adapter.setItems(posts);
	}

	@Override
	public void onPostsReplaced(List<BasePost> posts) {
		// The argument is not read; every row is redrawn from the items the adapter already holds.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setLoading(boolean loading) {
		postList.setLoading(loading);
	}

	@Override
	public void setRefreshingDeferred(boolean refreshing) {
		// Null before onViewCreated or after onDestroyView, and calls made then are dropped.
		if (refreshLayout == null) {
			return;
		}
		// Deferred to the layout's message queue, so the spinner change waits until pending layout
		// work has run; setRefreshing checks for null again because the view may be destroyed
		// first.
		refreshLayout.post(() -> setRefreshing(refreshing));
    }

	@Override
	public void allowStateRestoration() {
		// Relaxes the PREVENT policy set at creation, so RecyclerView restores the saved scroll
		// position once the adapter has items and not while it is still empty.
		adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
	}

	@Override
	public void updatePostView(int position) {
		adapter.notifyItemChanged(position);
	}

    @Override
    public void onPostAdded(int position) {
    	adapter.notifyItemInserted(position);
	    // Posted so the scroll runs after the insertion is laid out; scrollListToTop tolerates a
	    // view destroyed by then.
	    postList.post(this::scrollListToTop);
	}

	@Override
	public void onPostRemoved(int position) {
		adapter.notifyItemRemoved(position);
	}

    @Override
    public void onCommentUserClicked(String userName) {
        presenter.showMessage(userName);
    }

    @Override
    public void notifyPostChanged(int position) {
		adapter.notifyItemChanged(position);
    }

    @Override
	public void onPostBecomeVisible(BasePost post) {
		presenter.onPostBecomeVisible(post);
	}

	@Override
	public void setEndlessModeEnabled(boolean enabled) {
		postList.setEndless(enabled);
	}

	@Override
	public void resetEndlessState() {
		postList.startLoading();
	}

	@Override
	public void scrollToTop() {
		postList.scrollToPosition(0);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_channel_feed;
	}

	@Override
	public String getLogCallerName() {
		return getResources().getString(R.string.log_caller_name_channel);
	}

	@Override
	public Set<String> getRequestCodes() {
		return SetFactory.create(
				"REQUEST_CODE_CREATE_POST",
				"REQUEST_CODE_CREATE_AD_POPUP");
	}

	@Override
	public BaseFragmentPresenter getPresenter() {
		return presenter;
	}

    @Override
    public void onUserClicked(BasePost post) {
        // Despite its name, hidePost opens the profile of the post's owner.
        presenter.hidePost(post);
    }

    @Override
	public void updateLikesInPost(int position) {
		adapter.notifyItemChanged(position, new LikePayload());
	}

	@Override
	public void updateThanksInPost(int position) {
		adapter.notifyItemChanged(position, new ThanksPayload());
	}

	@Override
	public void updateToolbarState(AppBarOffset state) {
		// Handles only the collapsed state and collapses the bar without animation; other states
		// are left to the offset listener.
		if (appBarLayout != null && state == AppBarOffset.COLLAPSED) {
			channelImage.setVisibility(View.INVISIBLE);
			appBarLayout.setExpanded(false, false);
		}
	}

	/**
	 * An offset of 0 means the bar is fully expanded. Refresh is enabled only then, so a downward
	 * drag on a partly collapsed bar expands it instead of starting a refresh.
	 */
	private void onAppBarOffsetChanged(AppBarLayout unused, int verticalOffset) {
		boolean shouldEnableRefresh = verticalOffset == 0; // app bar fully expanded

		// setEnabled is called only on a change, because this listener fires on every scroll
		// offset.
		if (refreshLayout != null && shouldEnableRefresh != refreshLayout.isEnabled()) {
			refreshLayout.setEnabled(shouldEnableRefresh);
		}
    }

    private void initToolbar(View view) {
        appBarLayout = view.findViewById(R.id.appbar);
        channelImage = view.findViewById(R.id.channel_image);
        titleView = view.findViewById(R.id.channel_title);
        subtitleView = view.findViewById(R.id.channel_about);
        firstButton = view.findViewById(R.id.button_1);
        secondButton = view.findViewById(R.id.button_2);
        headerView = view.findViewById(R.id.header);

        firstButton.setOnClickListener(this::onCreatePostClicked);
        secondButton.setOnClickListener(this::onAdButtonClicked);
        // The cast picks the OnOffsetChangedListener overload, since a method reference alone
        // would match both overloads of addOnOffsetChangedListener.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarOffset state) {
                // The presenter gets every state change first, even when the toolbar view is
                // missing and the rest is skipped.
                presenter.updateToolbarStateFromPresenter(state);
                if (getToolbarView() == null) {
                    return;
                }

                if(channelImage != null){
                    // INVISIBLE keeps each widget's layout space, so the header does not reflow as
                    // the bar collapses and expands.
                    channelImage.setVisibility(state == AppBarOffset.COLLAPSED ? View.INVISIBLE : View.VISIBLE);
                    secondButton.setVisibility(state == AppBarOffset.COLLAPSED ? View.INVISIBLE : View.VISIBLE);
                    firstButton.setVisibility(state == AppBarOffset.COLLAPSED ? View.INVISIBLE : View.VISIBLE);
                    headerView.setVisibility(state == AppBarOffset.COLLAPSED ? View.INVISIBLE : View.VISIBLE);
                    titleView.setVisibility(state == AppBarOffset.COLLAPSED ? View.INVISIBLE : View.VISIBLE);

                    int color = ContextCompat.getColor(requireContext(), state == AppBarOffset.COLLAPSED ? R.color.dark : R.color.clearBlack);
                    setToolbarTitleTextColor(color);

                }
                if (state == AppBarOffset.COLLAPSED) {
                    // On the first collapse the toolbar menu is empty, so a single item is built.
                    // It uses the cached avatar if one exists and the ic__new icon otherwise, and
                    // both actions call onAvatarClicked.
                    if (toolbarManager.getToolbar().getMenu().size() == 0) {
                        List<MenuItemModel> menuItems = new ArrayList<>();
                        if (avatarDrawable == null) {
                            menuItems.add(new MenuItemModel(
                                    R.drawable.ic__new,
                                    menuItem -> onMenuItemFirst(menuItem)));
                        } else {
                            menuItems.add(new MenuItemModel(
                                    avatarDrawable,
                                    menuItem -> onMenuItemSecond(menuItem)));
                        }

                        setToolbarNewMenuItems(menuItems);
                    } else {
                        // Later collapses reuse item 0, upgrading it to the avatar if that has
                        // loaded since, and make it visible again.
                        MenuItem menu = toolbarManager.getToolbar().getMenu().getItem(0);
                        if (avatarDrawable != null) {
                            menu.setIcon(avatarDrawable);
                        }
                        menu.setVisible(true);
                    }

                } else if (toolbarManager.getToolbar() != null) {
                    // When the bar leaves the collapsed state, item 0 is hidden rather than
                    // removed, so the next collapse takes the reuse branch.
                    if (toolbarManager.getToolbar().getMenu().hasVisibleItems()) {
                        MenuItem menu = toolbarManager.getToolbar().getMenu().getItem(0);
                        menu.setVisible(false);
                    }
                }
            }

            private boolean onMenuItemFirst(MenuItem item) {
                presenter.onAvatarClicked();
                // Returning true marks the click as handled.
                return true;
            }

            private boolean onMenuItemSecond(MenuItem item) {
                presenter.onAvatarClicked();
                return true;
            }
        });

        initTransparentToolbar(view);
        addToolbarBackButton();

        ConstraintLayout menuItem = view.findViewById(R.id.toolbar_content);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) menuItem.getLayoutParams();
        // Pushes the toolbar content below the status bar; for example, a 63 px status bar plus a
        // 24 px header margin gives a 87 px top margin.
        layoutParams.topMargin = getStatusBarHeight()
                + getResources().getDimensionPixelSize(R.dimen.channel_header_margin_top);
        menuItem.setOnClickListener(this::onMenuClicked);
    }

    @Override
    public void onDestroyView() {
        // Releases the destroyed view hierarchy while the fragment object may live on. presenter
        // and avatarDrawable are kept for the next view.
        postList = null;
        refreshLayout = null;
        adapter = null;
        channelImage = null;
        titleView = null;
        subtitleView = null;
        firstButton = null;
        secondButton = null;
        headerView = null;
        appBarLayout = null;
        newPostsView = null;

        super.onDestroyView();
    }

    @Override
    public void setFollowState(boolean following) {
        // The button is selected while not following, and its label offers the opposite action.
        firstButton.setSelected(!following);
        firstButton.setText(getResources().getString(
                following ? R.string.action_unfollow : R.string.action_follow));
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        Group channel = null;
        String channel_id = null;
        if (arguments != null) {
            // A Group argument takes precedence, and the id is consulted only when no Group was
            // stored.
            channel = (Group) arguments.getSerializable("argument_channel");
            channel_id = getArguments().getString("argument_channel_id");
        }
        if (channel != null) {
            presenter.loadGroup(channel);
        } else if (TextUtils.isEmpty(channel_id)) {
            // Returns before any view setup, so the view fields stay null and the presenter is
            // never attached.
            finish();
            return;
        } else {
            presenter.loadChannel(channel_id);
        }

        // Runs after loadGroup or loadChannel, so the presenter starts loading before the header
        // widgets exist and before attachView.
        initToolbar(view);

        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setOnRefreshListener(() -> presenter.loadPosts(true));

        adapter = new FeedAdapter();
        // Starts with PREVENT so RecyclerView does not restore scroll against an empty list;
        // allowStateRestoration loosens it once the presenter is ready.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);

        PostViewConfig viewConfig = PostViewConfig.forChannelFeed(presenter.getCurrentUserId());
        PostMediaSource sharedState = presenter.getPostListState();
        // One view config, one list state and one RecycledViewPool are shared by all four post
        // delegates, so their inner views can be recycled across row types.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        // 172 matches what FeedAdapter returns for ErrorViewBuilder items; types 0 to 4 come from
        // BaseFeedAdapter's own mapping.
        adapter.addDelegate(172, new ContentItemAdapterDelegate());
        adapter.addDelegate(0, new FeedTextPostDelegate(viewConfig, viewPool, sharedState, this));
        adapter.addDelegate(1, new CommentViewDelegate(viewConfig, viewPool, sharedState, this));
        adapter.addDelegate(2, new ChannelResultDelegate(viewConfig, viewPool, sharedState, this));
        adapter.addDelegate(3, new FeedMediaPostDelegate(viewConfig, viewPool, sharedState, this));
        adapter.addDelegate(4, new FeedAdLoaderDelegate());

        postList = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        postList.setLayoutManager(layoutManager);
        postList.setAdapter(adapter);
        // Without change animations, notifyItemChanged rebinds rows in place instead of
        // cross-fading them.
        RecyclerStyler.disableChangeAnimations(postList);
        postList.setThresholdOffset(10);
        // Endless paging asks for the next page with firstPage false, while swipe refresh above
        // restarts with true.
        postList.setEndlessListener(() -> presenter.loadPosts(false));
        postList.addItemDecoration(new FeedItemDecoration(requireContext()));
        postList.addItemDecoration(new DividerDecoration(requireContext(), postList));

        newPostsView = view.findViewById(R.id.new_posts);
        // The banner reports a count of new posts, and onNewPostsTapped ignores it.
        newPostsView.attach(postList, this::onNewPostsTapped);

        // Attaching last matters because presenter callbacks such as showPosts and setLoading use
        // adapter and postList without null checks.
        presenter.attachView(this, savedInstanceState);

        PostPreloadSizeProvider mediaStateHolder = new PostPreloadSizeProvider(requireContext());
        PostPreloadModelProvider scrollSource = new PostPreloadModelProvider(getContext(), presenter.getItems());
        // Glide's preloader fetches images for up to 10 items ahead of the scroll position, using
        // the presenter's item list and the post sizes from the size provider.
        com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader postListScrollListener = new com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader(Glide.with(this), scrollSource, mediaStateHolder, 10);
        postList.addOnScrollListener(postListScrollListener);

        // The base class's setup runs only after this fragment's own wiring is in place.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void publishCreatePostInfo() {
        // Hands the presenter's create-post data to navigation.
        navigationManager.openCreatePost(presenter.getCreatePostInfo());
    }

    private void onCreatePostClicked(View view) {
        presenter.openCreatePost();
    }

    private void onAdButtonClicked(View view){
        presenter.openAdPopup();
    }

    @SuppressWarnings("unused")
	private void onNewPostsTapped(@SuppressWarnings("unused") int count) {
		// Jumps to the top without animation before reloading the first page, so the new posts
		// appear where the user is looking.
		postList.scrollToPosition(0);
		presenter.loadPosts(true);
    }

    private void onMenuClicked(View view) {
        presenter.onAvatarClicked();
    }

	private void scrollListToTop() {
		// Runs from a posted runnable, which may fire after onDestroyView has nulled the list.
		if (postList != null) {
			postList.smoothScrollToPosition(0);
		}
	}

    private void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Static, so it keeps no reference to the fragment after the view is destroyed.
     */
    private static class FeedAdapter extends BaseFeedAdapter {
        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            // Error placeholders get type 172, which routes them to the ContentItemAdapterDelegate
            // registered in onViewCreated; every other item keeps the base type.
            if (item instanceof ErrorViewBuilder) {
                return 172;
            }

            return super.getItemViewType(position);
        }
    }
}
