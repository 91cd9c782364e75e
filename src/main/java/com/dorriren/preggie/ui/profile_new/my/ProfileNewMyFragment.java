/*
 * Hosts a user's profile screen in a nested scroll view with two lists. The top list is a
 * horizontal slider that joins an avatar adapter and a photos adapter. The main list is a vertical
 * ConcatAdapter of profile rows followed by feed posts, and clicks from its delegates go back to
 * the presenter through eventListener. The presenter pushes data in through the view callbacks
 * (setProfileItems, setFeedItems, the notify and update methods). The scroll offset, measured from
 * initialScroll, is kept in listPositionY, saved across recreation, and drives the toolbar's fade
 * and title colour. onViewCreated must run its init steps in order, and onDestroyView clears views
 * and adapters, so most callbacks null-check before touching them.
 */
package com.dorriren.preggie.ui.profile_new.my;

import app.registration.ImmutableSets;

import listeners.ProfileEventListener;

import feed.adapters.CommentViewDelegate;
import feed.adapters.ChannelResultDelegate;
import feed.adapters.FeedMediaPostDelegate;
import feed.adapters.FeedTextPostDelegate;

import app.privevex.FeedAdapter;
import app.privevex.ProfileAdapter;
import app.privevex.ProfileBasicDelegate;
import app.privevex.ProfileCardDelegate;
import app.privevex.ProfileDividerDelegate;
import app.privevex.ProfileEmptyDelegate;
import app.privevex.ProfileHeaderDelegate;
import app.privevex.ProfileInfoDelegate;
import app.privevex.ProfileSectionDelegate;
import app.privevex.ProfileSliderDelegate;

import app.profile.family.AvatarAdapter;
import app.profile.family.PhotosAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.profile.ProfileAvatar;
import com.dorriren.preggie.domain.models.profile.ProfilePhotos;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.ItemClickHelper;
import com.dorriren.preggie.util.layout.managers.ImageSliderLinearLayoutManager;
import com.dorriren.preggie.util.layout.managers.LinearLayoutManagerWithSmoothScroller;
import com.dorriren.preggie.widget.post.PostViewConfig;
import com.dorriren.preggie.widget.profile.ProfileNestedParent;
import com.dorriren.preggie.widget.profile.ProfileNestedScrollView;
import com.dorriren.preggie.widget.profile.ProfileRecyclerView;
import com.dorriren.preggie.widget.profile.ProfileSlider;

import app.helpers.PostMediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import payloads.BookmarkPayload;
import payloads.LikePayload;
import payloads.ThanksPayload;

import app.articles.ArticleCardDelegate;
import app.articles.TitleDelegate;
import app.articles.TitleDispatcher;

import app.ui.ImagePagerSnapHelper;

import list.decoration.SpacingItemDecoration;

public class ProfileNewMyFragment extends ProfileNewMyFragmentBase implements ProfileNewMyView {

    /**
     * Full alpha for ColorUtils.setAlphaComponent, which takes 0 to 255.
     */
    private static final int OPACITY_MAX = 255;
    /**
     * Bundle key under which onSaveInstanceState stores listPositionY and onViewCreated reads it
     * back.
     */
    private static final String SAVED_KEY_LIST_POSITION = "SAVED_KEY_LIST_POSITION";
    private AvatarAdapter avatarAdapter;
    private FeedAdapter feedAdapter;
    private ProfileNestedParent nestedParent;
    private ProfileRecyclerView list;

    private PhotosAdapter photosAdapter;
    private Button photosCounter;
    private ProfileSlider photosList;
    private ProfileNestedScrollView nestedScrollView;
    public ProfileNewMyPresenter presenter;
    private ProfileAdapter profileAdapter;
    private TitleDispatcher titleDispatcher;
    /**
     * Fixed set of request-code names handed out by getRequestCodes; built once per fragment
     * instance.
     */
    private final Set<String> requestCodes = ImmutableSets.of(new String[]{
            "REQUEST_CODE_PROFILE_GALLERY",
            "REQUEST_CODE_POST_LIST",
            "REQUEST_CODE_PROFILE_MY_MENU",
            "REQUEST_CODE_USER_LIST",
            "REQUEST_CODE_PREGNANCY_CHOOSER",
            "REQUEST_CODE_ADD_FAMILY_ITEM",
            "REQUEST_CODE_PROFILE_EDIT",
            "REQUEST_CODE_FULL_VIEW",
            "REQUEST_CODE_EDIT_ABOUT",
            "REQUEST_CODE_AVATAR_CROP",
            "REQUEST_CODE_STATUS_MENU"});
    /**
     * Scroll offset relative to initialScroll, updated on every scroll change, saved in the bundle
     * and used for toolbar fade and title colour; it is negative while the view sits above
     * initialScroll.
     */
    private int listPositionY = 0;
    /**
     * Offset captured in onViewCreated from the restored value; the posted scroll in onViewCreated
     * and initItems add initialScroll back to it.
     */
    private int lastScrollY = 0;
    /**
     * Screen width minus the profile header height, set in makeToolbarOpacityChanging; e.g. width
     * 1080 and header 400 give 680, so a raw scroll of 680 is offset 0.
     */
    private int initialScroll = 0;
    /**
     * Scroll distance over which the toolbar goes from transparent to opaque; also added to the
     * avatar bottom to decide when the title colour switches.
     */
    private int opacityBarrier = 0;
    /**
     * Base toolbar colour; only its alpha changes with scroll.
     */
    private int toolbarColor = 0;
    private final float[] hsl = new float[3];

    /**
     * titleDispatcher is built first because both adapters register it under view type 109 and the
     * presenter needs its listener handle before any title rows are bound.
     */
    private void initAdapters() {
        titleDispatcher = new TitleDispatcher(getResources().getDimensionPixelSize(2131166425));
        presenter.setTitleSource(titleDispatcher.getListenerHandle());
        initProfileAdapter();
        initFeedAdapter();
    }

    private void initFeedAdapter() {
        feedAdapter = new FeedAdapter();
        // PREVENT keeps RecyclerView from applying saved scroll state to an adapter that has no
        // data yet; allowStateRestoration relaxes this once the presenter has filled it.
        feedAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // Feed changes alter the content height, so the host list is laid out again
        feedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (list != null) {
                    list.requestLayout();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (list != null) {
                    list.requestLayout();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (list != null) {
                    list.requestLayout();
                }
            }
        });
        // Title view types 110 and 109 use the same numbers as in the profile adapter, so title
        // rows can appear in either section of the joined list.
        feedAdapter.addDelegate(110, new TitleDelegate(eventListener));
        feedAdapter.addDelegate(109, titleDispatcher);

        // The four post delegates share one config, one media source and one RecycledViewPool, so
        // views from different post types can be reused across them; this fragment is passed as
        // their listener.
        PostViewConfig config = PostViewConfig.forProfile(presenter.getCurrentUserId());
        PostMediaSource postMediaSource = presenter.getPostListState();
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        feedAdapter.addDelegate(0,
                new FeedTextPostDelegate(config, viewPool, postMediaSource, this));
        feedAdapter.addDelegate(1,
                new CommentViewDelegate(config, viewPool, postMediaSource, this));
        feedAdapter.addDelegate(2,
                new ChannelResultDelegate(config, viewPool, postMediaSource, this));
        feedAdapter.addDelegate(3,
                new FeedMediaPostDelegate(config, viewPool, postMediaSource, this));
    }

    private void initPhotos() {
        // The slider's size does not depend on its content, so RecyclerView can skip relayout of
        // the list itself when items change.
        photosList.setHasFixedSize(true);
        LinearLayoutManagerWithSmoothScroller manager = new ImageSliderLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        // Each position the slider's layout manager reports is forwarded to presenter.showItemAt.
        manager.setPositionListener(position -> presenter.showItemAt(position));
        photosList.setLayoutManager(manager);
        new ImagePagerSnapHelper().attachToRecyclerView(photosList);

        photosAdapter = new PhotosAdapter();
        // PREVENT_WHEN_EMPTY lets saved slider state apply only once the adapter has items.
        photosAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        AvatarAdapter.AvatarListener listener = new AvatarAdapter.AvatarListener() {
            @Override
            public void onAvatarClicked() {
                presenter.onAvatarClicked();
            }

            @Override
            public void onEditRequested() {
                presenter.onAvatarLongClicked();
            }
        };
        avatarAdapter = new AvatarAdapter(true, listener);
        avatarAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);

        // Avatar items come first in the joined slider, then photos, so photo positions are
        // shifted by the avatar adapter's item count.
        photosList.setAdapter(new ConcatAdapter(avatarAdapter, photosAdapter));
        ItemClickHelper.attachTo(photosList).setOnItemClickListener((recyclerView, position, v) -> {
            // A click at position 0, the first avatar item, is ignored here; avatar taps and long
            // presses reach the presenter through AvatarListener instead.
            if (position > 0) {
                presenter.onPhotoPositionChanged(position);
            }
        });
        // The counter is made visible here, and a tap on it goes to the presenter; its text is set
        // later by addPhotos and setPhotos.
        photosCounter.setVisibility(View.VISIBLE);
        photosCounter.setOnClickListener(button -> presenter.onPhotoCounterClicked());
    }

    private void initProfileAdapter() {
        profileAdapter = new ProfileAdapter();
        profileAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // Each view-type number is paired with one delegate; the rows the presenter supplies must
        // use these numbers to be rendered.
        profileAdapter.addDelegate(103, new ProfileHeaderDelegate(requireContext(), true, eventListener));
        profileAdapter.addDelegate(104, new ProfileBasicDelegate(requireContext(), eventListener));
        profileAdapter.addDelegate(105, new ProfileEmptyDelegate());
        // The divider delegate's top and bottom decorations go to the presenter, which places them
        // among the profile rows.
        ProfileDividerDelegate delegate = new ProfileDividerDelegate();
        profileAdapter.addDelegate(112, delegate);
        presenter.setDividerTop(delegate.getTopDecoration());
        presenter.setDividerBottom(delegate.getBottomDecoration());
        profileAdapter.addDelegate(106, new ProfileCardDelegate(requireContext(), eventListener));
        profileAdapter.addDelegate(111, new ArticleCardDelegate(card -> presenter.showArticle(card)));
        profileAdapter.addDelegate(107, new ProfileSliderDelegate(requireContext(), true, eventListener));
        profileAdapter.addDelegate(108, new ProfileInfoDelegate(requireContext(), eventListener));
        profileAdapter.addDelegate(113, new ProfileSectionDelegate(eventListener));
        profileAdapter.addDelegate(110, new TitleDelegate(eventListener));
        profileAdapter.addDelegate(109, titleDispatcher);
    }

    /**
     * Must run after nestedScrollView is assigned, because makeToolbarOpacityChanging attaches its
     * scroll listener only when that view is non-null.
     */
    private void initToolbar(View view) {
        initTransparentToolbar(view);
        makeToolbarOpacityChanging();
        List<MenuItemModel> menuItemModels = new ArrayList<>();

        // Each menu lambda returns true to mark the click as handled.
        menuItemModels.add(new MenuItemModel(2131231352, menuItem -> {
            presenter.onSearchClicked();
            return true;
        }));

        menuItemModels.add(new MenuItemModel(2131231346, item -> {
            presenter.onSecondMenuClicked();
            return true;
        }));
        setToolbarNewMenuItems(menuItemModels);
        setToolbarMenuItemsBackground(2131230898);
        // Shifts the toolbar title by a fixed dimension.
        toolbarManager.setTitleOffset(getResources().getDimensionPixelSize(2131166426));
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onViewCreated builds
     * the delegates that receive it. Header and follow clicks both go to
     * presenter.onFollowClicked; the empty-state click opens followings; list expand ignores count
     * and position. Events with empty bodies are dropped.
     */
    private final ProfileEventListener eventListener = new ProfileEventListener() {
        @Override
        public void onHeaderClicked() {
            presenter.onFollowClicked();
        }

        @Override
        public void onItemClicked(int position) {

        }

        @Override
        public void onListButtonPressed(int count, int position) {
            presenter.setListExpanded(true);
        }

        @Override
        public void onPositionClicked(int position) {
            presenter.onPositionClicked(position);

        }

        @Override
        public void onAboutClicked() {
            presenter.onAboutClicked();
        }

        @Override
        public void onFollowClicked() {
            presenter.onFollowClicked();
        }

        @Override
        public void onSettingsClicked() {
            presenter.onSettingsClicked();
        }

        @Override
        public void onShareClicked() {
            presenter.onShareClicked();
        }

        @Override
        public void onBackClicked() {
            presenter.onBackClicked();
        }

        @Override
        public void onEditClicked() {
            presenter.onEditClicked();
        }

        @Override
        public void onCollapseClicked() {
            presenter.setListExpanded(false);
        }

        @Override
        public void onAddClicked() {
            presenter.onAddClicked();
        }

        @Override
        public void onEmptyClicked() {
            presenter.onFollowingsClicked();
        }

        @Override
        public void onRefreshClicked() {
            presenter.onRefreshClicked();
        }

        @Override
        public void onUserShortClicked(UserShort userShort) {

        }

        @Override
        public void onFooterClicked() {

        }

        @Override
        public void onMarkupUrlClicked(TextMarkupUrl markupUrl) {
            presenter.openMarkupUrl(markupUrl);
        }

        @Override
        public void onCoverClicked() {

        }
    };

    /**
     * Inserts one page of photos at the given offset; the counter shows itemsTotal, not the size
     * of this page, e.g. 20 items inserted at offset 40 with a total of 130 still show 130.
     */
    @Override
    public void addPhotos(List<Picture> items, int itemsTotal, int limit, int offset) {
        if (photosAdapter != null) {
            photosAdapter.insertPhotos(items, limit, offset);
        }
        photosCounter.setText(String.valueOf(itemsTotal));
    }

    /**
     * Switches both main adapters from PREVENT to PREVENT_WHEN_EMPTY, so the list's saved scroll
     * state is applied as soon as they have items.
     */
    @Override
    public void allowStateRestoration() {
        if (profileAdapter != null) {
            profileAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        }
        if (feedAdapter != null) {
            feedAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        }
    }

    /**
     * Same switch for the slider's two adapters.
     */
    @Override
    public void allowStateRestorationPhotos() {
        avatarAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        photosAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public int getLayoutResId() {
        return 2131559051;
    }

    @NonNull
    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952706);
    }

    @Override
    protected PostPresenter getPostPresenter() {
        return presenter;
    }

    @NonNull
    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @NonNull
    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    /**
     * lastScrollY is copied before the data-set notifications, and the scroll is posted so it runs
     * after the relayout; e.g. initialScroll 680 and lastScrollY 300 scroll to 980.
     */
    @Override
    public void initItems() {
        final int scroll = lastScrollY;
        profileAdapter.notifyDataSetChanged();
        feedAdapter.notifyDataSetChanged();
        list.post(() -> {
            if (nestedScrollView != null) {
                nestedScrollView.scrollTo(0, initialScroll + scroll);
            }
        });
    }

    @Override
    public void notifyFeedItemsInserted(int position, int itemCount) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemRangeInserted(position, itemCount);
        }
    }

    @Override
    public void notifyFeedItemsRemoved(int position, int itemCount) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemRangeRemoved(position, itemCount);
        }
    }

    @Override
    public void notifyProfileItemChanged(int position, Object payload) {
        if (profileAdapter != null) {
            profileAdapter.notifyItemChanged(position, payload);
        }
    }

    @Override
    public void onCommentUserClicked(String userId) {
        presenter.openUserProfile(userId);
    }

    /**
     * Registering with this fragment as lifecycle owner ties the back callback to the fragment's
     * lifecycle, so it is removed when the fragment is destroyed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, getOnBackPressedCallback());
    }

    /**
     * Clears view and adapter references before super, so presenter callbacks arriving after the
     * view is gone hit the null checks and do nothing.
     */
    @Override
    public void onDestroyView() {
        nestedParent = null;
        nestedScrollView = null;
        list = null;
        photosList = null;
        photosCounter = null;
        profileAdapter = null;
        feedAdapter = null;
        photosAdapter = null;
        avatarAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onPostAdded(int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemInserted(position);
        }
    }

    @Override
    public void onPostBecomeVisible(BasePost basePost) {
        presenter.onPostBecomeVisible(basePost);
    }

    @Override
    public void onPostRemoved(int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * Saves the offset relative to initialScroll, not the raw scroll position.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(SAVED_KEY_LIST_POSITION, listPositionY);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserClicked(BasePost basePost) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without a saved bundle the offset stays at its previous value, which starts at 0.
        if (savedInstanceState != null) {
            listPositionY = savedInstanceState.getInt(SAVED_KEY_LIST_POSITION);
        }
        lastScrollY = listPositionY;
        nestedParent = view.findViewById(R.id.swipe_refresh);
        photosList = view.findViewById(R.id.profile_photos);
        nestedScrollView = view.findViewById(R.id.nested_view);
        list = view.findViewById(R.id.profile_items);
        photosCounter = view.findViewById(R.id.button_photos);
        // Posted, so it runs after onViewCreated returns; by then initToolbar has set
        // initialScroll, which is still 0 at this point. The null check covers a view destroyed
        // before the runnable runs.
        nestedScrollView.post(() -> {
            if (nestedScrollView != null) {
                nestedScrollView.scrollTo(0, initialScroll + lastScrollY);
            }
        });
        // bindViews is called before the refresh listener is set; a pull-to-refresh gesture goes
        // to the presenter.
        nestedParent.bindViews();
        nestedParent.setRefreshListener(() -> presenter.onPullToRefresh());
        initToolbar(view);
        initPhotos();
        // Adapters are built after the toolbar and photos and before they are attached to the list
        // below, since setAdapter needs them non-null.
        initAdapters();

        // Profile rows come first, then feed posts, in one vertical list.
        ConcatAdapter adapters = new ConcatAdapter(profileAdapter, feedAdapter);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapters);
        list.addItemDecoration(new SpacingItemDecoration(2131231212));
        // attachView comes after both lists have adapters, because the presenter may call the view
        // callbacks that use them; super is called last.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void publishScreenshotInfo() {
        // Hands the presenter's screenshot info to the navigation manager.
        navigationManager.showScreenshot(presenter.getScreenshotInfo());
    }

    @Override
    public void setAvatar(ProfileAvatar avatar) {
        if (avatarAdapter != null) {
            avatarAdapter.setAvatar(avatar);
        }
    }

    @Override
    public void setFeedItems(ArrayList<Object> feedItems) {
        if (feedAdapter != null) {
            feedAdapter.setItems(feedItems);
        }
    }

    /**
     * Sets avatar and photos, then scrolls the slider to currentPosition after layout. The guard
     * compares against the photos adapter's own count, while scrollToPosition works on the joined
     * list where avatar items come first.
     */
    @Override
    public void setPhotos(ProfilePhotos profilePhotos) {
        if (avatarAdapter != null) {
            avatarAdapter.setAvatar(profilePhotos.avatar);
        }
        if (photosAdapter != null) {
            photosAdapter.setPhotos(profilePhotos.items, true);
            if (photosList != null && photosAdapter.getItemCount() >= profilePhotos.currentPosition) {
                photosList.post(() -> {
                    if (photosList != null) {
                        photosList.scrollToPosition(profilePhotos.currentPosition);
                    }
                });
            }
        }
        // The counter shows profilePhotos.count.
        photosCounter.setText(String.valueOf(profilePhotos.count));
    }

    @Override
    public void setProfileItems(ArrayList<Object> profileItems) {
        if (profileAdapter != null) {
            profileAdapter.setItems(profileItems);
        }
    }

    /**
     * true starts the pull-to-refresh indicator on the nested parent, and false stops it.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            nestedParent.startRefresh();
        } else {
            nestedParent.finishRefresh();
        }
    }

    /**
     * Passing a payload object notifies the item as a partial change, so the delegate receives the
     * payload in its bind call instead of a plain full rebind; the like and thanks methods below
     * work the same way.
     */
    @Override
    public void updateBookmarkInPost(int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position, new BookmarkPayload());
        }
    }

    @Override
    public void updateFeedItems() {
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds both sections in full.
     */
    @Override
    public void updateItems() {
        profileAdapter.notifyDataSetChanged();
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLikesInPost(int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position, new LikePayload());
        }
    }

    /**
     * Notifies without a payload, so the post is rebound in full.
     */
    @Override
    public void updatePostView(int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void updateProfileItems() {
        if (profileAdapter != null) {
            profileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateThanksInPost(int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position, new ThanksPayload());
        }
    }

    /**
     * Reapplies title colour and toolbar alpha from the stored offset without waiting for a scroll
     * event.
     */
    @Override
    public void updateToolbarColor() {
        showToolbarTitle(listPositionY);
        setActionBarColor(listPositionY);
    }


    /**
     * Derives the scroll geometry; e.g. header 400, status bar 60 and the other dimension 56 give
     * opacityBarrier 284. The listener turns each raw scroll into an offset relative to
     * initialScroll and updates the toolbar from it.
     */
    private void makeToolbarOpacityChanging() {
        int profileHeaderHeight = getResources().getDimensionPixelOffset(2131166418);
        ProfileNewMyFragment.this.initialScroll = getResources().getDisplayMetrics().widthPixels - profileHeaderHeight;
        opacityBarrier = profileHeaderHeight - getStatusBarHeight() - getResources().getDimensionPixelOffset(2131166485);
        toolbarColor = ContextCompat.getColor(requireContext(), 2131100720);
        ColorUtils.colorToHSL(toolbarColor, hsl);
        // Starts with the hidden-title colour; showToolbarTitle switches between this colour and
        // the visible one as the offset changes.
        setToolbarTitleTextColor(ContextCompat.getColor(requireContext(), 2131100696));
        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    listPositionY = scrollY - initialScroll;
                    showToolbarTitle(listPositionY);
                    setActionBarColor(listPositionY);
                }
            });
        }
    }

    /**
     * Alpha grows linearly with the offset up to opacityBarrier; e.g. offset 142 with barrier 284
     * gives 0.5 × 255 = 127, offset 400 caps at 255, and negative offsets clamp to 0.
     */
    private void setActionBarColor(int scrollY) {
        int opacity = (int) (Math.min((float) scrollY / opacityBarrier, 1.0f) * OPACITY_MAX);
        opacity = opacity > OPACITY_MAX ? OPACITY_MAX : opacity;
        opacity = opacity < 0 ? 0 : opacity;
        int color = ColorUtils.setAlphaComponent(toolbarColor, opacity);
        setToolbarColor(color);
    }

    /**
     * The title gets the visible colour once the offset passes the avatar's bottom plus
     * opacityBarrier; e.g. bottom 300 and barrier 284 switch it above 584. If the view or avatar
     * is absent, the colour is left unchanged.
     */
    private void showToolbarTitle(int scrollY) {
        final View view = getView();
        if (view != null) {
            View avatar = view.findViewById(R.id.avatar);
            if (avatar != null) {
                boolean isVisible = scrollY > avatar.getBottom() + opacityBarrier;
                setToolbarTitleTextColor(ContextCompat.getColor(requireContext(), isVisible ? 2131099714 : 2131100696));
            }
        }
    }

}
