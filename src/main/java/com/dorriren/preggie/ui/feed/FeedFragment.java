/*
 * Shows a feed screen as the view half of an MVP pair: the injected presenter decides what to load
 * and calls back through the FeedView methods, which push item lists and change notifications into
 * a multi-delegate RecyclerView adapter, toggle loading and refresh indicators, and switch the
 * toolbar and empty states by FeedType. The mode comes from the fragment arguments (NEWS when
 * absent, TAG plus a search tag through newInstanceTag) and is read in onCreate to set up the
 * presenter, then again in onViewCreated to build the list. Clicks from the adapter delegates
 * reach the listener methods here and are forwarded to the presenter, the helper button going
 * through a PublishSubject instead. View references exist only between onViewCreated and
 * onDestroyView, and the EventBus subscribers are registered only between onResume and onPause.
 */
package com.dorriren.preggie.ui.feed;

import app.feed.settings.AlsaVioFragment;

import feed.adapters.FeedBannerDelegate;
import feed.adapters.FeedDelegateAdapter;
import feed.adapters.FeedMediaPostDelegate;
import feed.adapters.FeedNativeAdDispatcher;
import feed.adapters.FeedPostDelegate;
import feed.adapters.FeedTextPostDelegate;
import feed.adapters.CommentViewDelegate;
import feed.adapters.ChannelResultDelegate;

import ads.FeedAdLoaderDelegate;

import feeddialogs.FeedHeaderDelegate;
import feeddialogs.FeedOfferDelegate;
import feed.pregnancy.widget.FeedPregnancyCalendarDispatcher;
import feed.pregnancy.widget.FeedUserDelegate;

import payloads.BookmarkPayload;
import payloads.LikePayload;
import payloads.ThanksPayload;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contract.BottomBarInfoProvider;
import app.error.ErrorViewBuilder;
import app.helpers.PostMediaSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.google.android.material.button.MaterialButton;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.feed.FeedBranding;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPost;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.domain.models.feed.FeedType;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.BottomNavigationCounter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;
import com.dorriren.preggie.widget.ChildVerticalRecyclerView;
import com.dorriren.preggie.widget.post.NewPostsView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import list.decoration.DividerDecoration;
import list.decoration.FeedItemDecoration;

import io.reactivex.rxjava3.subjects.PublishSubject;

import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;

import events.HomePopToMainEvent;
import events.HomeResumedEvent;
import events.ScrollToTopEvent;

import emptystate.EmptyDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedFragment extends HiltFeedFragmentBase implements FeedView, FeedPostDelegate.FeedPostDelegateListener,
        FeedOfferDelegate.FeedOfferDelegateListener, FeedUserDelegate.FeedUserDelegateListener,
        FeedPregnancyCalendarDispatcher.FeedPregnancyCalendarListener, FeedBannerDelegate.FeedBannerDelegateListener {

    //region --- Константы ---

    private final Set<String> requestCodes = com.dorriren.preggie.ui.feed.FeedRequestCodes.setOfFour(
            "REQUEST_CODE_FEED_SETTINGS",
            "REQUEST_CODE_COMMENTS",
            "REQUEST_CODE_GDPR",
            "REQUEST_CODE_MENU_BOTTOM"
    );

    /**
     * Argument keys shared by newInstanceTag, onCreate, onViewCreated and onBackPressedHandled;
     * each reader treats a missing mode as NEWS or passes null on to the presenter.
     */
    private static final String KEY_MODE = "mode";
    private static final String ARG_SEARCH_TAG = "arg_search_tag";

    //endregion

    //region --- Кнопки самого фрагмента ---

    private MaterialButton notificationsButton;
    private MaterialButton chatsButton;
    private BottomNavigationCounter notificationsCounter;
    private BottomNavigationCounter chatsCounter;

    private TextView firstButton;
    private TextView secondButton;

    //endregion

    //region --- RecyclerView и Swipe-refresh ---

    private ChildVerticalRecyclerView recyclerView;
    /**
     * Kept so initRecycler can exclude the first position from spacing in TAG mode; cleared in
     * onDestroyView with the other view references.
     */
    private FeedItemDecoration decoration;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewPostsView newPostsView;

    //endregion

    //region --- Ошибки/пустое состояние ---

    private ViewGroup errorContainer;
    private ViewGroup errorImagesContainer;
    private TextView errorTitle;
    private TextView errorSubtitle;
    private ImageView errorImage1;
    private ImageView errorImage2;
    private ImageView errorImage3;
    private View emptyStart;
    private View emptyLine;
    private View emptyEnd;

    //endregion

    //region --- MVP и DI ---

    @NonNull
    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    /**
     * Field-injected before onCreate runs; onCreate, initAdapter and most listener methods call it
     * directly, so it must be set before any of them.
     */
    @Inject
    public FeedPresenterContract presenter;

    /**
     * Supplies the two sizes used in onViewCreated to place the empty-state line relative to the
     * screen width.
     */
    @Inject
    public BottomBarInfoProvider bottomBarInfoProvider;

    //endregion

    //region --- Внутреннее поле адаптера RV ---

    private FeedDelegateAdapter feedAdapter;

    //endregion

    //region --- Диалог календаря ---

    private FeedPregnancyCalendarDispatcher feedDialogPregnancyCalendarDispatcher;

    //endregion

    //region --- Native Ad ---

    private FeedNativeAdDispatcher nativeAdDispatcher;
    /**
     * Carries helper-button presses to the presenter, which subscribes to it in onViewCreated
     * before attachView; each press emits true.
     */
    private final PublishSubject feedHelperClickSub = PublishSubject.create();

    //endregion

    //region --- Видимость календаря на плашке ленты при скролле ---

    private final RecyclerView.OnScrollListener pregnancyCalendarScrollListener = new RecyclerView.OnScrollListener() {
        // Once the calendar widget is no longer laid out or no longer shown, reports it hidden and
        // detaches itself, so the presenter hears about it once per attach;
        // onPregnancyWidgetAttached adds the same listener instance again.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // findViewById searches only the currently laid-out children, so a widget scrolled off
            // and recycled returns null here.
            final View pregnancyWidget = recyclerView.findViewById(R.id.current_week_widget);
            if (pregnancyWidget == null || !pregnancyWidget.isShown()) {
                presenter.onPregnancyWidgetHidden();
                recyclerView.removeOnScrollListener(this);
            }
        }
    };

    //endregion

    //region --- Подписки на события EventBus ---

    // EventBus calls its subscribers by reflection, which reaches only public classes' methods on a
    // JVM: the three subscribers are public inner classes rather than anonymous ones.
    private final Object scrollToTopSub = new ScrollToTopSubscriber();

    /**
     * Sticky, so a scroll request posted while the fragment was paused is delivered as soon as
     * onResume registers this subscriber.
     */
    public class ScrollToTopSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
        public void onEvent(ScrollToTopEvent event) {
            // Removing the sticky event first keeps it from being redelivered on the next
            // register, so each request scrolls once.
            EventBus.getDefault().removeStickyEvent(event);
            scrollToTop();
        }
    }

    private final Object homeResumedListener = new HomeResumedSubscriber();

    /**
     * Republishes the navigation state whenever the home screen reports it resumed, using the
     * presenter's current publish flag.
     */
    public class HomeResumedSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void onEvent(HomeResumedEvent event) {

            publishCurrentInfo();
        }
    }

    private final Object homePopToMainListener = new HomePopToMainSubscriber();

    /**
     * Sticky like the scroll-to-top subscriber and removed the same way, so a pop-to-main request
     * made while paused runs once after resume.
     */
    public class HomePopToMainSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
        public void onEvent(HomePopToMainEvent event) {
            EventBus.getDefault().removeStickyEvent(event);
            popToMainFragment();
        }
    }

    //endregion

    //region --- Жизненный цикл Android/MVP ---

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both stay null when there are no arguments or no mode key; the presenter receives that
        // null rather than a NEWS default.
        FeedType mode = null;
        String tag = null;
        if (getArguments() != null && getArguments().containsKey(KEY_MODE)) {
            mode = (FeedType) getArguments().getSerializable(KEY_MODE);
            tag = getArguments().getString(ARG_SEARCH_TAG, null);
            // The search tag stays in the arguments, so a fragment recreated from them (after a
            // rotation or a process restore) sets up the same tag feed.
        }
        presenter.setupFeed(mode, tag);

        // Every mode except TAG turns the back callback on so onBackPressedHandled can intercept
        // back presses; a TAG fragment leaves the callback as the base class set it.
        if (mode != FeedType.TAG) {
            getOnBackPressedCallback().setEnabled(true);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initDefaultToolbar(view);

        notificationsButton = view.findViewById(R.id.notificationsButton);
        chatsButton = view.findViewById(R.id.chatsButton);
        notificationsCounter = view.findViewById(R.id.notificationsCounter);
        chatsCounter = view.findViewById(R.id.chatsCounter);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Spinner and spinner background colours for the pull-to-refresh indicator.
        swipeRefreshLayout.setColorSchemeResources(R.color.mustard);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.lochmora);
        // A pull both reloads through the presenter and collapses the two toolbar mode buttons if
        // they are open.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            presenter.refresh();
            setToolbarButtonsVisibility(false);
        });

        firstButton = view.findViewById(R.id.item_first);
        secondButton = view.findViewById(R.id.item_second);

        errorContainer = view.findViewById(R.id.error_container);
        emptyLine = view.findViewById(R.id.item_empty_alice);

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Only the second size is halved by operator precedence, e.g. width 1080, first 200,
        // second 160 gives 1080 - 200 - 80 = 800 px as the line's right margin.
        final int offset = screenWidth - bottomBarInfoProvider.getFirst() - bottomBarInfoProvider.getSecond() / 2;
        ((ConstraintLayout.LayoutParams) emptyLine.getLayoutParams()).rightMargin = offset;

        errorImagesContainer = view.findViewById(R.id.error_images_container);
        errorTitle = view.findViewById(R.id.tv_title);
        errorSubtitle = view.findViewById(R.id.tv_subtitle);
        errorImage1 = view.findViewById(R.id.iv_background_1);
        errorImage2 = view.findViewById(R.id.iv_background_2);
        errorImage3 = view.findViewById(R.id.iv_background_3);
        emptyStart = view.findViewById(R.id.v_empty_start);
        emptyEnd = view.findViewById(R.id.v_empty_end);

        recyclerView = view.findViewById(R.id.rv_list);
        // The mode is read again here because onCreate kept it in a local; a missing one falls
        // back to NEWS for building the adapter.
        FeedType mode = null;
        if (getArguments() != null) {
            mode = (FeedType) getArguments().getSerializable(KEY_MODE);
        }
        initRecycler(mode == null ? FeedType.NEWS : mode);
        newPostsView = view.findViewById(R.id.v_new_posts);
        // Tapping the new-posts indicator jumps to the top before asking the presenter to reload,
        // so fresh items appear in view.
        newPostsView.attach(recyclerView, i -> {
            recyclerView.scrollToPosition(0);
            presenter.reloadPosts(true, false);
        });
        // The helper subject is handed over before attachView so that no press emitted during
        // attachment is lost to a missing subscriber.
        presenter.subscribeHelperClicks(feedHelperClickSub);
        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Every view reference is dropped so the retained fragment does not hold the destroyed
        // view tree; the posted runnables elsewhere check for null because they can run after this
        // point.
        feedAdapter = null;
        if (feedDialogPregnancyCalendarDispatcher != null) {
            // The calendar dispatcher gets an explicit release before its reference is dropped,
            // while the other delegates are only dereferenced.
            feedDialogPregnancyCalendarDispatcher.release();
            feedDialogPregnancyCalendarDispatcher = null;
        }
        nativeAdDispatcher = null;
        recyclerView = null;
        decoration = null;
        swipeRefreshLayout = null;
        newPostsView = null;
        notificationsButton = null;
        chatsButton = null;
        notificationsCounter = null;
        chatsCounter = null;
        firstButton = null;
        secondButton = null;
        errorContainer = null;
        errorImagesContainer = null;
        errorTitle = null;
        errorSubtitle = null;
        errorImage1 = null;
        errorImage2 = null;
        errorImage3 = null;
        emptyStart = null;
        emptyLine = null;
        emptyEnd = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The three subscribers are registered before super.onResume, so sticky events queued
        // during the pause are delivered while the fragment resumes.
        EventBus.getDefault().register(scrollToTopSub);
        EventBus.getDefault().register(homeResumedListener);
        EventBus.getDefault().register(homePopToMainListener);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistering here means none of the subscribers runs while the fragment is paused or
        // stopped; sticky events wait for the next onResume.
        EventBus.getDefault().unregister(scrollToTopSub);
        EventBus.getDefault().unregister(homeResumedListener);
        EventBus.getDefault().unregister(homePopToMainListener);
        presenter.onPause();
        super.onPause();
    }

    //endregion

    //region --- Navigation info publish ---

    @Override
    protected void publishCurrentInfo() {
        // The same presenter flag is passed for both visibility arguments of the navigation
        // update.
        final boolean enabled = presenter.isPublishEnabled();
        navigationManager.updateVisibleFragment(enabled, enabled, getLogCallerName());
    }

    @Override
    protected void publishCreatePostInfo() {
        navigationManager.openCreatePost(presenter.getCreatePostInfo());
    }

    @Override
    protected void publishScreenshotInfo() {
        // A null from the presenter means there is no pregnancy-specific screenshot, so the base
        // class's default handling runs instead.
        PregnancyScreenshotInfo screenshotInfo = presenter.getScreenshotInfo();
        if (screenshotInfo == null) {
            super.publishScreenshotInfo();
        } else {
            navigationManager.showScreenshot(screenshotInfo);
        }
    }

    @Override
    protected PostPresenter getPostPresenter() {
        return presenter;
    }

    @NonNull
    @Override
    public String getLogCallerName() {
        // The caller name is a string resource, so it depends on the current resources and is also
        // used as the tag in publishCurrentInfo.
        return getResources().getString(R.string.analytics_log_news_fragment);
    }

    @NonNull
    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void requestForceRefresh() {
        // The base class's handling runs first, then the presenter reloads the feed.
        super.requestForceRefresh();
        presenter.refresh();
    }

    //endregion

    //region --- Dialogs и обработчики верхнего уровня ---

    @Override
    public void requestAdFoxUrl(String url) {
        presenter.requestAdFoxUrl(url);
    }

    @Override
    public void onFeedAboutHelperShown() {
        presenter.onFeedAboutHelperShown();
    }

    @Override
    public void onFeedHelperButtonPressed() {
        // Unlike the other listener methods this one does not call the presenter directly but
        // emits into the subject wired up in onViewCreated.
        feedHelperClickSub.onNext(true);
    }

    @Override
    public void onCommentUserClicked(@NonNull String userId) {
        presenter.showMessage(userId);
    }

    @Override
    public void onUserClicked(@NonNull BasePost post) {
        presenter.hidePost(post);
    }

    @Override
    public void onFollowUserPressedListener(@NonNull UserShort user) {
        presenter.onFollowUserPressed(user);
    }

    @Override
    public void onDialogItemPressed(@NonNull String dialogId, @Nullable String itemId) {
        presenter.onDialogItemSelected(dialogId, itemId);
    }

    @Override
    public void onTitleDialogDeeplinkPressed(@NonNull String dialogId, @NonNull String url) {
        presenter.onTitleDialogDeeplinkPressed(dialogId, url);
    }

    @Override
    public void onTrackableObjectBecomeVisible(FeedBranding feedBranding, @NonNull String trackUrl) {
        presenter.onTrackableObjectBecomeVisible(feedBranding, trackUrl);
    }

    @Override
    public void onDialogShown(@NonNull String dialogId) {
        presenter.onDialogShown(dialogId);
    }

    @Override
    public void onDialogMediaPostItemPressed(@NonNull String dialogId, @NonNull String postId, @NonNull FeedDialogMediaPost post) {
        presenter.onDialogMediaPostItemPressed(dialogId, postId, post);
    }

    @Override
    public void onBrandingHeaderPressed(@NonNull FeedBranding feedHeader) {
        presenter.openBranding(feedHeader);
    }

    @Override
    public void onPostBecomeVisible(@NonNull BasePost post) {
        presenter.onPostBecomeVisible(post);
    }

    @Override
    public void onMediaDialogAttachedToWindow(@NonNull FeedDialogMediaPost post) {
        presenter.onMediaDialogAttachedToWindow(post);
    }

    @Override
    public void onArticlePressed(@NonNull FeedDialogPregnancyArticle article) {
        presenter.onArticlePressed(article);
    }

    @Override
    public void onPregnancyWidgetAttached() {
        // The scroll listener is attached only while the list exists, which covers a callback
        // arriving after onDestroyView.
        presenter.onPregnancyWidgetAttached();
        if (recyclerView != null)
            recyclerView.addOnScrollListener(pregnancyCalendarScrollListener);
    }

    @Override
    public void onPregnancyBookPressed(@NonNull String deepLink) {
        presenter.onPregnancyBookPressed(deepLink);
    }

    @Override
    public void onWeightTrackerPressed(@NonNull String deepLink) {
        presenter.onWeightTrackerPressed(deepLink);
    }

    @Override
    public void onPregnancyWidgetExpandedButtonPressed() {
        presenter.onPregnancyWidgetExpandedButtonPressed();
    }

    /**
     * The int and String overloads reach two different presenter methods; the delegate decides
     * which form it sends.
     */
    @Override
    public void onPregnancyWeekSelected(int newWeekSum) {
        presenter.onPregnancyWeekSelected(newWeekSum);
    }

    @Override
    public void onPregnancyWeekSelected(String newWeekSum) {
        presenter.selectPregnancyWeek(newWeekSum);
    }


    @Override
    public void onCloseUsersDialog() {
        presenter.closeUsersDialog();
    }

    @Override
    public void onCloseMediaDialog() {
        presenter.closeMediaDialog();
    }

    //endregion

    //region --- Инициализация RecyclerView и адаптера ---

    private void initRecycler(FeedType type) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // View type 15 is the empty-state delegate registered in initAdapter; the shared pool
        // keeps at most one spare holder of that type.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(15, 1);

        initAdapter(type);

        // Reusing the existing holder for every change lets payload updates such as likes rebind
        // in place instead of creating a second holder for a change animation.
        final SimpleItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull final RecyclerView.ViewHolder holder) {
                return true;
            }
        };
        // With change animations off, notifyItemChanged redraws the row directly without a
        // crossfade.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);

        decoration = new FeedItemDecoration(requireContext());
        // In TAG mode position 0 gets no spacing from the feed decoration; other modes decorate
        // every position.
        if (type == FeedType.TAG) {
            decoration.setExcludedPositions(Collections.singletonList(0));
        }
        recyclerView.addItemDecoration(decoration);
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), recyclerView, ContextCompat.getColor(requireContext(), R.color.blue_light)));
    }

    @Override
    public void initAdapter(FeedType mode) {
        final FeedDelegateAdapter feedDelegateAdapter = new FeedDelegateAdapter();
        // PREVENT stops the layout manager from restoring a saved scroll position onto an empty or
        // stale list; allowRestorationState later relaxes this once real items have been
        // delivered.
        feedDelegateAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        // Each integer is the view type the adapter maps to that delegate, so the presenter's
        // items must resolve to these same keys.
        feedDelegateAdapter.addDelegate(5, new FeedPostDelegate(this));
        feedDelegateAdapter.addDelegate(15, new EmptyDelegate());
        final PostMediaSource sourceFragment = presenter.getPostListState();
        final boolean showNewsLabel = mode == FeedType.TAG;

        final PostViewConfig postViewConfig = PostViewConfig.forFeed(presenter.getCurrentUserId(), showNewsLabel);
        // One pool is shared by the four post-style delegates below, so nested lists inside those
        // rows can reuse each other's views.
        final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        feedDelegateAdapter.addDelegate(0, new FeedTextPostDelegate(postViewConfig, recycledViewPool, sourceFragment, this));
        feedDelegateAdapter.addDelegate(1, new CommentViewDelegate(postViewConfig, recycledViewPool, sourceFragment, this));
        feedDelegateAdapter.addDelegate(2, new ChannelResultDelegate(postViewConfig, recycledViewPool, sourceFragment, this));
        feedDelegateAdapter.addDelegate(3, new FeedMediaPostDelegate(postViewConfig, recycledViewPool, sourceFragment, this));
        final boolean isCurrentUserAdmin = presenter.canModerate();

        feedDelegateAdapter.addDelegate(18, new FeedBannerDelegate(this));
        feedDelegateAdapter.addDelegate(11, new FeedHeaderDelegate(presenter.getCurrentUserId(), isCurrentUserAdmin, this));
        feedDelegateAdapter.addDelegate(12, new FeedUserDelegate(presenter.getCurrentUserId(), this, isCurrentUserAdmin));
        feedDelegateAdapter.addDelegate(13, new FeedOfferDelegate(this, isCurrentUserAdmin));
        feedDialogPregnancyCalendarDispatcher = new FeedPregnancyCalendarDispatcher(this, requireContext());

        // App state events go to the calendar dispatcher for the life of compositeDisposable;
        // errors are only printed and end that subscription.
        compositeDisposable.add(presenter
                .getAppStateEvents()
                .subscribe(event -> {
                            feedDialogPregnancyCalendarDispatcher.onAppStateChanged(event);
                        },
                        error -> {
                            error.printStackTrace();
                        })
        );
        feedDelegateAdapter.addDelegate(17, feedDialogPregnancyCalendarDispatcher);

        // The ad dispatcher is bound to the view's lifecycle owner, and the presenter receives two
        // of its states as its ad loader and its callback for ads closed from the menu.
        nativeAdDispatcher = new FeedNativeAdDispatcher(getViewLifecycleOwner(), presenter.getAdUnits(), presenter.getAdConfig());
        presenter.setAdLoader(nativeAdDispatcher.getNextAdState());
        presenter.setAdCallback(nativeAdDispatcher.getClosedFromMenuState());
        feedDelegateAdapter.addDelegate(19, nativeAdDispatcher);
        feedDelegateAdapter.addDelegate(4, new FeedAdLoaderDelegate());

        feedAdapter = feedDelegateAdapter;
        recyclerView.setAdapter(feedDelegateAdapter);
    }

    /**
     * Switches the fragment's own empty-state elements as one group; the base class error view is
     * handled separately by showErrorView and hideErrorView.
     */
    private void setErrorItemsVisibility(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        errorTitle.setVisibility(visibility);
        errorSubtitle.setVisibility(visibility);
        errorImagesContainer.setVisibility(visibility);
        emptyStart.setVisibility(visibility);
        emptyLine.setVisibility(visibility);
        emptyEnd.setVisibility(visibility);
    }

    private void setToolbarButtonsVisibility(boolean visible) {
        // Acts only on a real change between VISIBLE and GONE, flipping the chevron to match; if
        // the button is in neither state, nothing happens.
        if (firstButton.getVisibility() == View.VISIBLE && !visible) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            setToolbarIcon(R.drawable.ic_chevron_bottom);
        } else if (firstButton.getVisibility() == View.GONE && visible) {
            firstButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            setToolbarIcon(R.drawable.ic_chevron_top);
        }
    }

    private void toggleToolbarButtonsVisibility() {
        // Anything other than VISIBLE counts as hidden, so the toggle opens the buttons in that
        // case.
        setToolbarButtonsVisibility(firstButton.getVisibility() != View.VISIBLE);
    }

    @Override
    public void initRecyclerPreLoader(int preloadSize) {
        // Both the endless-load trigger and the Glide preloader work half of preloadSize ahead,
        // e.g. 20 gives a threshold of 10 items and preloads 10 items of images.
        recyclerView.setThresholdOffset(preloadSize / 2);
        recyclerView.setEndlessListener(() -> presenter.loadMore());

        final ListPreloader.PreloadSizeProvider preloadSizeProvider = presenter.getGlideOptions();
        final ListPreloader.PreloadModelProvider preloadModelProvider = presenter.getGlideListener();
        final RecyclerViewPreloader endlessScrollListener = new RecyclerViewPreloader(
                Glide.with(this), preloadModelProvider, preloadSizeProvider, preloadSize / 2);
        recyclerView.addOnScrollListener(endlessScrollListener);
    }

    //endregion

    //region --- RV события от адаптера ---

    @Override
    public void showItems(ArrayList<Object> items, boolean needClearState) {
        // The adapter must exist, so this is valid only between initAdapter and onDestroyView.
        feedAdapter.setItems(items);
        if (needClearState) {
            // Lets the layout manager restore its saved position now that items are present.
            allowRestorationState();
        }
    }

    @Override
    public void showItems(ArrayList<Object> items) {
        showItems(items, false);
    }

    @Override
    public void onItemChanged(int position, Object payload) {
        // The change is posted so it runs after the current layout or scroll pass, and it is
        // skipped when the view was destroyed meanwhile.
        recyclerView.post(() -> {
            if (feedAdapter != null)
                feedAdapter.notifyItemChanged(position, payload);
        });

    }

    @Override
    public void onPostRemoved(int position) {
        feedAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onItemsAdded(int positionStart, int count) {
        feedAdapter.notifyItemRangeInserted(positionStart, count);
    }

    @Override
    public void allowRestorationState() {
        // PREVENT_WHEN_EMPTY defers restoration only until the adapter has at least one item, then
        // restores the saved scroll state.
        feedAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void onPostAdded(int position) {
        feedAdapter.notifyItemInserted(position);
        // After the insert, the scroll to the top is posted so it happens once the new item is
        // laid out, and only if the list still exists.
        recyclerView.post(() -> {
            if (recyclerView != null)
                recyclerView.scrollToPosition(0);
        });
    }

    //endregion

    //region --- UI обновления (кнопки, счетчики) ---

    @Override
    public void updateFeedDialogUser(int position, UserShort updatedItem) {
        feedAdapter.notifyItemChanged(position, updatedItem);
    }

    @Override
    public void updatePostView(int position) {
        feedAdapter.notifyItemChanged(position);
    }

    @Override
    public void setChatsUnreadCount(int unreadCount) {
        chatsCounter.setCounter(unreadCount);
        // Any positive count tints the icon with the invalid colour; zero or below returns it to
        // the state selector.
        if (unreadCount > 0) {
            chatsButton.setIconTint(ContextCompat.getColorStateList(requireContext(), R.color.invalid));
        } else {
            chatsButton.setIconTint(ContextCompat.getColorStateList(requireContext(), R.color.icon_state_selector));
        }
    }

    @Override
    public void setNotificationsUnreadCount(int unreadCount) {
        notificationsCounter.setCounter(unreadCount);
        if (unreadCount > 0) {
            notificationsButton.setIconTint(ContextCompat.getColorStateList(requireContext(), R.color.invalid));
        } else {
            notificationsButton.setIconTint(ContextCompat.getColorStateList(requireContext(), R.color.icon_state_selector));
        }
    }

    @Override
    public void showEmptyView(FeedType mode) {
        // NEWS and TAG show the base class error view with a button, while FAVORITE and
        // CHANNEL_FEED fill in the fragment's own title, subtitle and three images instead.
        switch (mode) {
            case NEWS:
                setErrorItemsVisibility(false);
                showErrorView(ErrorViewBuilder.builder()
                        .setIllustrationRes(R.drawable.img_error_icon)
                        .setTitleRes(R.string.errorview_feed_setup_title)
                        .setMessageRes(R.string.errorview_feed_setup_message)
                        .setButtonTextRes(R.string.action_feed_button_text)
                        .setButtonClickListener(v ->
                                presenter.showFragment(new AlsaVioFragment(), "REQUEST_CODE_FEED_SETTINGS"))
                );
                break;
            case FAVORITE:
                // super is called so that only the base error view is hidden; the fragment's own
                // elements are shown on the next line.
                super.hideErrorView();
                setErrorItemsVisibility(true);
                errorTitle.setText(getResources().getString(R.string.empty_feed_favorite_title));
                errorSubtitle.setText(getResources().getString(R.string.empty_feed_favorite_subtitle));
                errorImage1.setImageResource(R.drawable.empty_feed_favorite_ic_1);
                errorImage2.setImageResource(R.drawable.empty_feed_favorite_ic_2);
                errorImage3.setImageResource(R.drawable.empty_feed_favorite_ic_3);
                break;
            case CHANNEL_FEED:
                super.hideErrorView();
                setErrorItemsVisibility(true);
                errorTitle.setText(getResources().getString(R.string.empty_feed_channel_title));
                errorSubtitle.setText(getResources().getString(R.string.empty_feed_channel_subtitle));
                errorImage1.setImageResource(R.drawable.empty_feed_channel_ic_1);
                errorImage2.setImageResource(R.drawable.empty_feed_channel_ic_2);
                errorImage3.setImageResource(R.drawable.empty_feed_channel_ic_3);
                break;
            case TAG:
                setErrorItemsVisibility(false);
                showErrorView(ErrorViewBuilder.builder()
                        .setIllustrationRes(R.drawable.img_error_icon)
                        .setTitleRes(R.string.errorview_no_posts_title)
                        .setMessageRes(R.string.errorview_no_posts_text)
                        .setButtonTextRes(R.string.errorview_button_text)
                        .setShowButtonProgress(true)
                        .setButtonClickListener(v -> presenter.refresh())
                );
                break;
        }
    }

    @Override
    public void updateToolbar(FeedType mode, String searchTag) {
        // The settings menu item is built for every call but passed to the toolbar only in NEWS
        // mode; the other modes get an empty list.
        List<MenuItemModel> menuItems = FeedToolbarMenuUtils.singletonList(
                new MenuItemModel(R.drawable.ic_settings, item -> {
                    presenter.onMenuItemClicked();
                    return true;
                })
        );

        // In NEWS, FAVORITE and CHANNEL_FEED the two buttons offer the two modes other than the
        // current one, and the chevron and title both toggle them.
        switch (mode) {
            case NEWS:
                setToolbarLeftButton(R.drawable.ic_chevron_bottom, v -> toggleToolbarButtonsVisibility());
                setToolbarTitle(R.string.feed_news_title);
                setToolbarTitleClickListener(v -> toggleToolbarButtonsVisibility());
                setToolbarNewMenuItems(menuItems);
                notificationsButton.setVisibility(View.VISIBLE);
                notificationsButton.setOnClickListener(v -> presenter.onNotificationsClicked());
                chatsButton.setVisibility(View.VISIBLE);
                chatsButton.setOnClickListener(v -> presenter.onChatsClicked());
                notificationsCounter.setVisibility(View.VISIBLE);
                chatsCounter.setVisibility(View.VISIBLE);
                firstButton.setText(R.string.feed_favorite_title);
                secondButton.setText(R.string.feed_channels_title);
                firstButton.setOnClickListener(v -> presenter.onFavoriteClicked());
                secondButton.setOnClickListener(v -> presenter.onChannelsClicked());
                break;
            case FAVORITE:
                setToolbarLeftButton(R.drawable.ic_chevron_bottom, v -> toggleToolbarButtonsVisibility());
                setToolbarTitle(R.string.feed_favorite_title);
                setToolbarTitleClickListener(v -> toggleToolbarButtonsVisibility());
                setToolbarNewMenuItems(new ArrayList<>());
                notificationsButton.setVisibility(View.VISIBLE);
                notificationsButton.setOnClickListener(v -> presenter.onNotificationsClicked());
                chatsButton.setVisibility(View.VISIBLE);
                chatsButton.setOnClickListener(v -> presenter.onChatsClicked());
                notificationsCounter.setVisibility(View.VISIBLE);
                chatsCounter.setVisibility(View.VISIBLE);
                firstButton.setText(R.string.feed_news_title);
                secondButton.setText(R.string.feed_channels_title);
                firstButton.setOnClickListener(v -> presenter.onNewsClicked());
                secondButton.setOnClickListener(v -> presenter.onChannelsClicked());
                break;
            case CHANNEL_FEED:
                setToolbarLeftButton(R.drawable.ic_chevron_bottom, v -> toggleToolbarButtonsVisibility());
                setToolbarTitle(R.string.feed_channels_title);
                setToolbarTitleClickListener(v -> toggleToolbarButtonsVisibility());
                setToolbarNewMenuItems(new ArrayList<>());
                notificationsButton.setVisibility(View.VISIBLE);
                notificationsButton.setOnClickListener(v -> presenter.onNotificationsClicked());
                chatsButton.setVisibility(View.VISIBLE);
                chatsButton.setOnClickListener(v -> presenter.onChatsClicked());
                notificationsCounter.setVisibility(View.VISIBLE);
                chatsCounter.setVisibility(View.VISIBLE);
                firstButton.setText(R.string.feed_news_title);
                secondButton.setText(R.string.feed_favorite_title);
                firstButton.setOnClickListener(v -> presenter.onNewsClicked());
                secondButton.setOnClickListener(v -> presenter.onFavoriteClicked());
                break;
            case TAG:
                // A tag feed shows a back button and the tag as title, disables the title toggle
                // and hides the notification and chat controls.
                addToolbarBackButton();
                setToolbarTitle(searchTag);
                setToolbarTitleClickListener(null);
                setToolbarNewMenuItems(new ArrayList<>());
                notificationsButton.setVisibility(View.GONE);
                chatsButton.setVisibility(View.GONE);
                notificationsCounter.setVisibility(View.GONE);
                chatsCounter.setVisibility(View.GONE);
                break;
        }
        // Each toolbar update ends with the mode buttons collapsed and the chevron pointing down.
        setToolbarButtonsVisibility(false);
    }

    @Override
    public void scrollToTop() {
        // The scroll is posted so it runs after any pending layout, and the null check is repeated
        // because the view may be destroyed before the runnable runs.
        if (recyclerView != null) {
            recyclerView.post(() -> {
                if (recyclerView != null)
                    recyclerView.scrollToPosition(0);
            });
        }
    }

    @Override
    public void setFeedLoadingSilent() {
        recyclerView.startLoading();
    }

    @Override
    public void setFeedLoading(boolean loading) {
        recyclerView.setLoading(loading);
    }

    @Override
    public void setSwipeAnimationVisible(boolean visible) {
        // Posted and null-checked for the same reason as scrollToTop, since the presenter may call
        // this near view destruction.
        swipeRefreshLayout.post(() -> {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(visible);
        });
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        recyclerView.setEndless(enabled);
    }

    @Override
    public void setNewPostsEnabled(boolean enabled) {
        newPostsView.setEnabled(enabled);
    }

    @Override
    public void hideErrorView() {
        // Hides both the fragment's own empty-state elements and the base class error view, so
        // either kind of empty state is cleared.
        setErrorItemsVisibility(false);
        super.hideErrorView();
    }

    /**
     * Builds a TAG-mode fragment; the tag travels in the arguments, which onCreate reads and
     * passes to the presenter.
     */
    public static FeedFragment newInstanceTag(String tag) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_MODE, FeedType.TAG);
        args.putString(ARG_SEARCH_TAG, tag);
        final FeedFragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateLikesInPost(int position) {
        // Each update sends a payload object so the delegate can rebind only that part of the row,
        // together with the in-place holder reuse set up in initRecycler.
        feedAdapter.notifyItemChanged(position, new LikePayload());
    }

    @Override
    public void updateThanksInPost(int position) {
        feedAdapter.notifyItemChanged(position, new ThanksPayload());
    }

    @Override
    public void updateBookmarkInPost(int position) {
        feedAdapter.notifyItemChanged(position, new BookmarkPayload());
    }

    @Override
    public boolean onBackPressedHandled() {
        // The mode is read from the arguments again and defaults to NEWS, matching onViewCreated.
        final Bundle args = getArguments();
        FeedType mode = null;
        if (args != null && args.containsKey(KEY_MODE)) {
            mode = (FeedType) args.getSerializable(KEY_MODE);
        }
        mode = mode == null ? FeedType.NEWS : mode;

        // Only the NEWS feed intercepts back: if it can still scroll up, back scrolls to the top
        // and refreshes, and the press is consumed.
        final boolean feedIsTop = mode == FeedType.NEWS;
        if (presenter != null && recyclerView != null && recyclerView.canScrollVertically(-1) && feedIsTop) {
            scrollToTop();
            presenter.refresh();
            return true;
        }
        // A NEWS feed already at the top reports the press unhandled; every other mode defers to
        // the base class, e.g. FAVORITE returns whatever super returns.
        return !feedIsTop && super.onBackPressedHandled();
    }

    @Override
    public void popToMainFragment() {
        // Unlike onBackPressedHandled this applies in every mode, and does nothing when the list
        // is already at the top.
        if (presenter != null && recyclerView != null && recyclerView.canScrollVertically(-1)) {
            scrollToTop();
            presenter.refresh();
        }
    }

    //endregion
}
