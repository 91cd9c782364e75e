/*
 * Shows a user profile screen made of a horizontal photo slider (avatar adapter plus photos
 * adapter) and one vertical list that joins profile rows with feed posts, under a toolbar that
 * fades in as the page scrolls. onViewCreated reads the user or user id from the arguments, finds
 * the views, builds toolbar, slider and adapters, and then attaches the presenter. The presenter
 * drives the screen back through the ProfileView methods, which fill the adapters or forward
 * change notifications to them. Row delegates report user actions through one shared listener
 * field. The scroll offset is kept relative to scrollStart, saved in the instance state and
 * restored by a scroll posted after layout.
 */
package app.profile;

import app.articles.ArticleCardDelegate;
import app.articles.TitleDelegate;
import app.articles.TitleDispatcher;
import app.error.ErrorViewBuilder;
import app.helpers.PostMediaSource;
import app.helpers.RecyclerStyler;
import app.profile.family.AvatarAdapter;
import app.profile.family.PhotosAdapter;
import app.privevex.FeedAdapter;
import app.privevex.ProfileAdapter;
import app.privevex.ProfileBasicDelegate;
import app.privevex.ProfileCardDelegate;
import app.privevex.ProfileDividerDelegate;
import app.privevex.ProfileEmptyDelegate;
import app.privevex.ProfileHeaderDelegate;
import app.privevex.ProfileInfoDelegate;
import app.privevex.ProfileSliderDelegate;
import app.ui.ImagePagerSnapHelper;

import feed.adapters.ChannelResultDelegate;
import feed.adapters.CommentViewDelegate;
import feed.adapters.FeedMediaPostDelegate;
import feed.adapters.FeedTextPostDelegate;

import list.decoration.SpacingItemDecoration;

import ads.FeedAdLoaderDelegate;

import payloads.BookmarkPayload;
import payloads.LikePayload;
import payloads.ThanksPayload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.ArticleCard;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ProfileFragments extends BasePostHiltFragment implements ProfileView {

    /**
     * Each factory method puts only one of these two keys, and onViewCreated reads both, so the
     * missing one reaches the presenter as null.
     */
    private static final String ARGUMENT_USER = "argument_user";
    private static final String ARGUMENT_USER_ID = "argument_user_id";
    /**
     * Holds the offset relative to scrollStart, not the raw scroll position; it is written in
     * onSaveInstanceState and read in onViewCreated.
     */
    private static final String SAVED_KEY_LIST_POSITION = "SAVED_KEY_LIST_POSITION";

    @Inject
    public ProfilePresenter2 presenter;

    /**
     * Request-code keys this screen handles, returned as they are by getRequestCodes.
     */
    private final Set<String> requestCodes = StringSets.of("REQUEST_CODE_POST_LIST",
            "REQUEST_CODE_PROFILE",
            "REQUEST_CODE_MENU_BOTTOM",
            "REQUEST_CODE_COMPLAIN_USER",
            "REQUEST_CODE_FULL_VIEW",
            "REQUEST_CODE_USER_NOTE");

    /**
     * Current scroll position of scrollView minus scrollStart, updated by onScrolled; it is
     * negative while the view sits above scrollStart.
     */
    private int scrollY = 0;
    /**
     * Copy of the offset taken in onViewCreated before any scrolling, so the posted restore and
     * initItems use the saved value even after scroll events have changed scrollY.
     */
    private int savedScrollY = 0;
    /**
     * Raw scroll position that counts as offset zero: screen width minus a toolbar height
     * dimension, set in makeToolbarOpacityChanging.
     */
    private int scrollStart = 0;
    /**
     * Distance over which the toolbar goes from transparent to opaque; showToolbarTitle also adds
     * it to the profile container's bottom edge.
     */
    private int scrollRange = 0;
    private int toolbarColor = 0;
    private final float[] toolbarHsv = new float[3];
    /**
     * Title offset read in initToolbar and set again after each menu change in
     * setAddButtonVisible.
     */
    private int toolbarOffset;

    @Nullable
    private Button photoCounterButton;

    @Nullable
    private ProfileNestedParent nestedParent;

    @Nullable
    private ProfileNestedScrollView scrollView;

    @Nullable
    private ProfileRecyclerView recyclerView;

    @Nullable
    private ProfileSlider photoSlider;

    @Nullable
    private FrameLayout errorContainer;

    @Nullable
    private ProfileAdapter profileAdapter;

    @Nullable
    private FeedAdapter feedAdapter;

    @Nullable
    private ConcatAdapter concatAdapter;

    @Nullable
    private PhotosAdapter photosAdapter;
    @Nullable
    private AvatarAdapter avatarAdapter;
    @Nullable
    private TitleDispatcher spacingDecoration;

    /**
     * Single listener handed to TitleDelegate and to every profile row delegate that takes one;
     * callbacks with empty bodies are ignored on this screen.
     */
    private final ProfileEventListener listener = new ProfileEventListener() {

        @Override
        public void onRefresh() {
            // A refresh from a row goes to presenter.onLoadMore, while pull-to-refresh on
            // nestedParent goes to presenter.onRefresh.
            presenter.onLoadMore();
        }

        @Override
        public void onEditClicked() {
            presenter.onEditClicked();
        }

        @Override
        public void onCommentClicked() {
        }

        @Override
        public void onUrlClicked(TextMarkupUrl url) {
            presenter.onLinkClicked(url);
        }

        @Override
        public void onUserClicked(UserShort user) {
            presenter.openUser(user);
        }

        @Override
        public void onMenuOpened() {
        }

        @Override
        public void onShareClicked() {
        }

        @Override
        public void onLikeClicked() {
        }

        @Override
        public void onSaveClicked() {
            // Each callback below passes its argument, if any, unchanged to the presenter method
            // it calls.
            presenter.onBlockClicked();
        }

        @Override
        public void onLinkClicked() {
            presenter.onDismissClicked();
        }

        @Override
        public void onItemDeleted(int position) {
            presenter.onFeedPositionChanged(position);
        }

        @Override
        public void onHideClicked() {
            presenter.onReportClicked();
        }

        @Override
        public void onReportClicked() {
            presenter.setFollowing(false);
        }

        @Override
        public void onDismissClicked() {
            presenter.onShareInPostClicked();
        }

        @Override
        public void onItemSelected(int position) {
            presenter.onFeedItemSelected(position);
        }

        @Override
        public void onLoadMore() {
            presenter.onShareClicked();
        }

        @Override
        public void onListButtonPressed(int position, int eventType) {
            presenter.onListButtonPressed(position, eventType);
        }

        @Override
        public void onClose() {
        }
    };

    @Override
    protected void publishScreenshotInfo() {
        navigationManager.showScreenshot(presenter.getPostPublishInfo());
    }

    @Override
    public int getLayoutResId() {
        return 2131559051;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952705);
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
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    /**
     * Drops the view references so that posted runnables and null-checked methods find null
     * instead of views from a torn-down layout; the adapters are kept.
     */
    @Override
    public void onDestroy() {
        nestedParent = null;
        scrollView = null;
        recyclerView = null;
        photoSlider = null;
        photoCounterButton = null;
        errorContainer = null;
        super.onDestroy();
    }

    @Override
    public void setFeedItems(final ArrayList<Object> feed) {
        if (feedAdapter != null) {
            feedAdapter.setItems(feed);
        }
    }

    @Override
    public void setProfileItems(final ArrayList<Object> profile) {
        if (profileAdapter != null) {
            profileAdapter.setItems(profile);
        }
    }

    /**
     * Needs the views bound in onViewCreated, because it uses nestedParent directly.
     */
    @Override
    public void setRefreshing(final boolean isRefreshing) {
        if (isRefreshing) {
            nestedParent.startRefresh();
        } else {
            nestedParent.finishRefresh();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        hideKeyboard();
        Bundle arg = getArguments();

        // A fragment from newInstanceForUser has no id and one from newInstanceForUserId has no
        // user, so Bundle getters return null for the missing key.
        if (arg != null) {
            String id = arg.getString(ARGUMENT_USER_ID);
            presenter.loadUserId(id);
            UserShort user = (UserShort) arg.getSerializable(ARGUMENT_USER);
            presenter.setUser(user);
        }

        // Without saved state, scrollY keeps its current value, which is zero for a new fragment.
        if (savedInstanceState != null) {
            scrollY = savedInstanceState.getInt(SAVED_KEY_LIST_POSITION);
        }

        // Captured before any view exists, so it cannot yet have been changed by the scroll
        // listener.
        savedScrollY = scrollY;

        // The views must be found before initToolbar, initPhotos and the list setup, which all use
        // them; makeToolbarOpacityChanging attaches the scroll listener only if scrollView is
        // already set.
        errorContainer = view.findViewById(R.id.error_container);
        nestedParent = view.findViewById(R.id.profile_nested_parent);
        photoSlider = view.findViewById(R.id.photo_list);
        scrollView = view.findViewById(R.id.scroll_view);
        recyclerView = view.findViewById(R.id.profile_list);
        photoCounterButton = view.findViewById(R.id.counter);

        nestedParent.bindViews();
        // Pull-to-refresh is routed to presenter.onRefresh.
        nestedParent.setRefreshListener(() -> presenter.onRefresh());

        initToolbar(view);
        initPhotos();
        // initAdapters creates concatAdapter, which has to exist before it is set on recyclerView
        // below.
        initAdapters();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerStyler.disableChangeAnimations(recyclerView);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(2131231212));

        // Attached only after the adapters are built, because building them hands the presenter
        // its listener handle and the delegate observables.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        // Posted so the scroll runs after layout. With scrollStart 780 and a saved offset of 120,
        // the view scrolls to 900, and onScrolled turns that back into 120. The null check covers
        // onDestroy running first.
        scrollView.post(() -> {
            if (scrollView != null) {
                scrollView.scrollTo(0, scrollStart + savedScrollY);
            }
        });
    }

    @Override
    public void setPhotoItems(final List<Object> photos, int counter, final int current) {
        if (photosAdapter != null) {
            photosAdapter.insertPhotos(photos, counter, current);
        }
    }

    @Override
    public void notifyProfileItemsInserted(int position, int size) {
        if (profileAdapter != null) {
            profileAdapter.notifyItemRangeInserted(position, size);
        }
    }

    /**
     * Reapplies title color and toolbar alpha from the stored scrollY, without waiting for a
     * scroll event.
     */
    @Override
    public void updateToolbarColor() {
        showToolbarTitle(scrollY);
        setActionBarColor(scrollY);
    }

    @Override
    public void notifyFeedItemsInserted(int position, int size) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemRangeInserted(position, size);
        }
    }

    @Override
    public void notifyFeedItemsRemoved(int index, int size) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemRangeRemoved(index, size);
        }
    }

    @Override
    public void notifyFeedItemChanged(int position, @NonNull Object payload) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position, payload);
        }
    }

    /**
     * Rebinds both lists and then posts the saved scroll again. The offset is copied to a local so
     * the runnable uses savedScrollY as it was at this call. Both adapters are used without a null
     * check, so this needs onViewCreated to have run.
     */
    @Override
    public void initItems() {
        int scroll = savedScrollY;
        profileAdapter.notifyDataSetChanged();
        feedAdapter.notifyDataSetChanged();
        recyclerView.post(() -> {
            if (scrollView != null) {
                scrollView.scrollTo(0, scrollStart + scroll);
            }
        });
    }

    @Override
    public void notifyProfileItemChanged(int position, @NonNull Object payload) {
        if (profileAdapter != null) {
            profileAdapter.notifyItemChanged(position, payload);
        }
    }

    @Override
    public void onUserClicked(BasePost post) {

    }

    @Override
    public void onCommentUserClicked(String id) {
        presenter.onCommentUserClicked(id);
    }

    private void openArticle(ArticleCard article) {
        presenter.onArticleOpened(article);
    }

    /**
     * Pairs the base error view with errorContainer's visibility; hideErrorView undoes both steps.
     */
    @Override
    public void showErrorView(final ErrorViewBuilder errorViewBuilder) {
        super.showErrorView(errorViewBuilder);
        errorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        super.hideErrorView();
        errorContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPostRemoved(final int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onPostAdded(final int index) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemInserted(index);
        }
    }

    @Override
    public void notifyProfileItemRemoved(int index) {
        if (profileAdapter != null) {
            profileAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void updateProfileItems() {
        if (profileAdapter != null) {
            profileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateFeedItems() {
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updatePostView(final int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void updateLikesInPost(final int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position, new LikePayload());
        }
    }

    @Override
    public void updateThanksInPost(final int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position, new ThanksPayload());
        }
    }

    @Override
    public void updateBookmarkInPost(final int position) {
        if (feedAdapter != null) {
            feedAdapter.notifyItemChanged(position, new BookmarkPayload());
        }
    }

    /**
     * Click handler for the photo slider. Position 0 is ignored; the avatar adapter comes first in
     * the slider's ConcatAdapter, so that is its first row.
     */
    private void onFeedItemClicked(RecyclerView v, int position, View itemView) {
        if (position > 0) {
            presenter.onFeedPositionVisible(position);
        }
    }

    private void onCounterClicked(View view) {
        presenter.onPhotoCounterPressed();
    }

    /**
     * Maps the offset to alpha: with scrollRange 200, offset 100 gives 0.5 × 255 = 127, offset 250
     * caps at 1 and gives 255, and offset -50 gives -63, which is clamped to 0. If scrollRange
     * were 0, an offset of 0 yields NaN, and the int cast turns it into 0.
     */
    private void setActionBarColor(int position) {
        int alphaPercent = (int) (Math.min((float) position / scrollRange, 1) * 255);
        if (alphaPercent > 255) alphaPercent = 255;
        if (alphaPercent < 0) alphaPercent = 0;
        setToolbarColor(ColorUtils.setAlphaComponent(toolbarColor, alphaPercent));
    }

    /**
     * The title takes the first color only once the offset passes the container's bottom plus
     * scrollRange; with bottom 600 and range 200 the switch happens at offset 801. Nothing changes
     * while the root view or the container is missing.
     */
    private void showToolbarTitle(int position) {
        View parent = getView();
        if (parent != null) {
            View view = parent.findViewById(R.id.profile_container);
            if (view != null) {
                int plus = view.getBottom();
                if (position > plus + scrollRange) {
                    setToolbarTitleTextColor(ContextCompat.getColor(requireContext(), 2131099714));
                } else {
                    setToolbarTitleTextColor(ContextCompat.getColor(requireContext(), 2131100696));
                }
            }
        }
    }

    /**
     * Saves the relative offset, so restoring scrolls to scrollStart plus this value.
     */
    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        outBundle.putInt(SAVED_KEY_LIST_POSITION, scrollY);
        super.onSaveInstanceState(outBundle);
    }

    @Override
    public void onPostBecomeVisible(BasePost item) {
        presenter.onPostBecomeVisible(item);
    }

    /**
     * Rebuilds the menu with either one item or none. The title offset is set again after the menu
     * items are replaced.
     */
    @Override
    public void setAddButtonVisible(boolean visible) {
        ArrayList<MenuItemModel> list = new ArrayList<>();
        if (visible) {
            list.add(new MenuItemModel(2131231348, this::onMenuItemSelected));
        }
        setToolbarNewMenuItems(list);
        setToolbarMenuItemsBackground(2131230898);
        toolbarManager.setTitleOffset(toolbarOffset);
    }

    /**
     * Example: with screen width 1080 and toolbar dimension 300, scrollStart is 780; with status
     * bar 60 and the other dimension 40, scrollRange is 300 - 60 - 40 = 200. The title starts in
     * the second of the two colors showToolbarTitle picks from.
     */
    public void makeToolbarOpacityChanging() {
        int toolbarHeight = getResources().getDimensionPixelOffset(2131166418);
        scrollStart = getResources().getDisplayMetrics().widthPixels - toolbarHeight;
        scrollRange = toolbarHeight - getStatusBarHeight() - getResources().getDimensionPixelOffset(2131166485);
        toolbarColor = ContextCompat.getColor(requireContext(), 2131100720);
        ColorUtils.colorToHSL(toolbarColor, toolbarHsv);
        setToolbarTitleTextColor(ContextCompat.getColor(requireContext(), 2131100696));
        if (scrollView != null) {
            // The cast selects NestedScrollView's listener type for the lambda. The lambda's
            // scrollY parameter is the raw position, not the field.
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
        }
    }

    /**
     * The scrollY parameter shadows the field, so the first line changes only the local value; the
     * field is set from it next. Raw 980 with scrollStart 780 stores 200, which then drives the
     * title color and the alpha.
     */
    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrollY -= scrollStart;
        this.scrollY = scrollY;
        showToolbarTitle(scrollY);
        setActionBarColor(scrollY);
    }

    /**
     * The transparent toolbar is set up before the opacity logic that recolors it. toolbarOffset
     * is kept because setAddButtonVisible applies it again.
     */
    private void initToolbar(View view) {
        initTransparentToolbar(view);
        makeToolbarOpacityChanging();
        addToolbarBackButton();
        setToolbarIcon(2131231331);
        setToolbarLeftButtonBackground(2131230898);
        toolbarOffset = getResources().getDimensionPixelSize(2131166426);
        int leftOffset = getResources().getDimensionPixelSize(2131166486);
        toolbarManager.setTitleOffset(toolbarOffset);
        toolbarManager.setLeftOffset(leftOffset);
    }

    /**
     * The slider's adapters start with PREVENT, so RecyclerView does not restore their scroll
     * state until allowStateRestorationPhotos switches them to PREVENT_WHEN_EMPTY.
     */
    private void initPhotos() {
        photoSlider.setHasFixedSize(true);

        LinearLayoutManagerWithSmoothScroller layoutManager = new ImageSliderLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        // Page changes reported by the layout manager go to presenter.scrollToPhoto.
        layoutManager.setPositionListener(this::onPhotoPageChanged);

        photoSlider.setLayoutManager(layoutManager);

        ImagePagerSnapHelper snapHelper = new ImagePagerSnapHelper();
        snapHelper.attachToRecyclerView(photoSlider);

        photosAdapter = new PhotosAdapter();
        photosAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        avatarAdapter = new AvatarAdapter(false, new AvatarAdapter.AvatarListener() {
            @Override
            public void onAvatarClicked() {

            }

            @Override
            public void onEditRequested() {
                presenter.onPhotosRequested();
            }
        });
        avatarAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);

        // The avatar rows come before the photos, so slider positions count the avatar adapter's
        // items first.
        photoSlider.setAdapter(new ConcatAdapter(avatarAdapter, photosAdapter));

        ItemClickHelper.attachTo(photoSlider)
                .setOnItemClickListener(this::onFeedItemClicked);

        // photoCounterButton must already be found, as it is dereferenced here without a check.
        photoCounterButton.setOnClickListener(this::onCounterClicked);
    }

    private void onPhotoPageChanged(int position) {
        presenter.scrollToPhoto(position);
    }

    /**
     * Returns true to mark the menu item as handled.
     */
    private boolean onMenuItemSelected(final MenuItem item) {
        presenter.onMenuSelected();
        return true;
    }

    /**
     * The negative button has no listener, so it only closes the dialog. The positive button calls
     * presenter.onDeleteAccepted. Tapping outside does not dismiss it.
     */
    @Override
    public void showDeleteDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext(), 2132017156);
        dialogBuilder.setTitle(2131953819);
        dialogBuilder.setMessage(2131953817);
        dialogBuilder.setNegativeButton(getString(2131952124).toUpperCase(), null);
        dialogBuilder.setPositiveButton(getString(2131952804).toUpperCase(),
                this::onDeleteConfirmed);
        dialogBuilder.show().setCanceledOnTouchOutside(false);
    }

    private void onDeleteConfirmed(final DialogInterface dialog, final int which) {
        presenter.onDeleteAccepted();
    }

    @Override
    public void hideContent() {
        if (nestedParent != null) {
            nestedParent.setVisibility(View.GONE);
        }
    }

    /**
     * Alpha 0 makes the toolbar color fully transparent, and the menu items are cleared.
     */
    @Override
    public void resetToolbar() {
        setActionBarColor(0);
        setToolbarNewMenuItems(new ArrayList<>());
    }

    @Override
    public void showComplainDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext(), 2132017156);
        dialogBuilder.setTitle(2131953454);
        dialogBuilder.setMessage(2131953451);
        dialogBuilder.setNegativeButton(getString(2131953452).toUpperCase(), null);
        dialogBuilder.setPositiveButton(getString(2131953453).toUpperCase(),
                this::onComplainConfirmed);
        dialogBuilder.show().setCanceledOnTouchOutside(false);
    }

    private void onComplainConfirmed(final DialogInterface dialog, final int which) {
        presenter.onComplainAccepted();
    }

    /**
     * spacingDecoration must exist before both init methods, because each registers it as its view
     * type 109 delegate. The ConcatAdapter puts all profile rows before the feed rows in one list.
     */
    private void initAdapters() {
        int offset = getResources().getDimensionPixelSize(2131166425);
        spacingDecoration = new TitleDispatcher(offset);
        presenter.setListenerHandle(spacingDecoration.getListenerHandle());
        initProfileAdapter();
        initFeedAdapter();
        concatAdapter = new ConcatAdapter(profileAdapter, feedAdapter
        );
    }

    /**
     * Types 110 and 109 are also registered in the profile adapter, and the same spacingDecoration
     * instance serves both adapters. The four post delegates share one view pool, one
     * PostViewConfig and one PostMediaSource.
     */
    private void initFeedAdapter() {
        feedAdapter = new FeedAdapter();
        feedAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // delegates are registered by view type
        feedAdapter.addDelegate(110, new TitleDelegate(listener));
        feedAdapter.addDelegate(109, spacingDecoration);
        PostViewConfig config = PostViewConfig.forProfile(presenter.getCurrentUserId());
        PostMediaSource source = presenter.getPostListState();
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

        feedAdapter.addDelegate(0, new FeedTextPostDelegate(config, pool, source, this));
        feedAdapter.addDelegate(1, new CommentViewDelegate(config, pool, source, this));
        feedAdapter.addDelegate(2, new ChannelResultDelegate(config, pool, source, this));
        feedAdapter.addDelegate(3, new FeedMediaPostDelegate(config, pool, source, this));
        feedAdapter.addDelegate(4, new FeedAdLoaderDelegate());
    }

    /**
     * Delegates that expose observables hand them to the presenter here, so this has to run before
     * attachView.
     */
    private void initProfileAdapter() {
        profileAdapter = new ProfileAdapter();
        profileAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // delegates are registered by view type
        profileAdapter.addDelegate(103, new ProfileHeaderDelegate(requireContext(), false, listener));
        profileAdapter.addDelegate(104, new ProfileBasicDelegate(requireContext(), listener));
        ProfileEmptyDelegate delegate = new ProfileEmptyDelegate();
        profileAdapter.addDelegate(105, delegate);
        presenter.setBlockedObservable(delegate.getBlockedRepository());

        ProfileDividerDelegate divider = new ProfileDividerDelegate();
        profileAdapter.addDelegate(112, divider);
        // Both divider observables come from the one divider delegate registered as type 112.
        presenter.setTopDividerObservable(divider.getTopDividerObservable());
        presenter.setBottomDividerObservable(divider.getBottomDividerObservable());

        profileAdapter.addDelegate(106, new ProfileCardDelegate(requireContext(), listener));
        profileAdapter.addDelegate(111, new ArticleCardDelegate(this::openArticle));
        profileAdapter.addDelegate(107, new ProfileSliderDelegate(requireContext(), false, listener));
        profileAdapter.addDelegate(108, new ProfileInfoDelegate(requireContext(), listener));
        profileAdapter.addDelegate(110, new TitleDelegate(listener));
        profileAdapter.addDelegate(109, spacingDecoration);
    }

    /**
     * Sets the avatar and the photos, then posts a scroll to currentPosition so it runs after the
     * adapter change is laid out; the inner null check covers onDestroy in between.
     */
    @Override
    public void setPhotos(ProfilePhotos photos) {
        if (avatarAdapter != null) {
            avatarAdapter.setAvatar(photos.avatar);
        }
        if (photosAdapter != null) {
            photosAdapter.setPhotos(photos.items, true);
            if (photoSlider != null && photosAdapter.getItemCount() >= photos.currentPosition) {
                photoSlider.post(() -> {
                    if (photoSlider != null) {
                        photoSlider.scrollToPosition(photos.currentPosition);
                    }
                });
            }
        }
        // The counter shows photos.count only when isCounterVisible is set; otherwise it is
        // removed from layout.
        if (photos.isCounterVisible) {
            photoCounterButton.setVisibility(View.VISIBLE);
            photoCounterButton.setText(String.valueOf(photos.count));
        } else {
            photoCounterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Switches both lists from PREVENT to PREVENT_WHEN_EMPTY, so RecyclerView restores saved
     * scroll state once an adapter has items.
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

    @Override
    public void allowStateRestorationPhotos() {
        avatarAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        photosAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    /**
     * Stores only the user; newInstanceForUserId stores only the id.
     */
    public static ProfileFragments newInstanceForUser(final UserShort user) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARGUMENT_USER, user);
        ProfileFragments fragment = new ProfileFragments();
        fragment.setArguments(arg);
        return fragment;
    }

    public static ProfileFragments newInstanceForUserId(final String id) {
        Bundle arg = new Bundle();
        arg.putString(ARGUMENT_USER_ID, id);
        ProfileFragments fragment = new ProfileFragments();
        fragment.setArguments(arg);
        return fragment;
    }
}
