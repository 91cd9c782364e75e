/*
 * Drives the home feed screen. It loads pages of posts and feed dialogs from api into one list,
 * keeps that list across view attaches, and tells the attached FeedView which positions were
 * added, changed or removed. A reset load replaces the list with the first page; later pages are
 * appended and anchored on the last post held. Clicks on posts, dialogs, branding, widgets and ads
 * become deeplinks, profile openings, analytics events or list edits. Counters, app state changes
 * and ad requests arrive as Rx streams, most of them subscribed through addRequest.
 */
package com.dorriren.preggie.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.ScreenTracker;
import app.contract.UserRepository;
import app.feed.settings.AlsaVioFragment;
import app.feed3.CounterStore;
import app.helpers.PostMediaSource;
import app.navigation.CounterUpdate;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.feed.FeedBranding;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostComplain;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerSearchPosts;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogAdMobBanner;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPost;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPosts;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedUsers;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserItem;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.domain.models.AppStateEventType;
import com.dorriren.preggie.domain.models.CounterType;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.feed.FeedType;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.MainTab;
import com.dorriren.preggie.ui.base.post.BasePostPresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;
import com.dorriren.preggie.util.Result;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;

import di.PregnancyWidgetRepository;
import sources.NativeAdSource;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import events.HomeTabSelectedEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Presenter of the home feed (news, favorites, channels, or the posts of a tag). The feed is paged
 * by the id of the last post shown; items holds the posts together with the feed's dialogs (users,
 * media cards, widgets) in server order.
 */
public class FeedPresenter extends BasePostPresenter<FeedView> implements FeedPresenterContract {

    private static final int PAGE_SIZE = 20;
    private static final int PRELOAD_SIZE = 10;

    private final CounterStore counterStore;
    private final NativeAdSource nativeAds;
    private final PregnancyWidgetRepository pregnancyWidgets;
    /**
     * Mixed list in display order: after a reset load an optional branding item comes first, then
     * each page's dialogs followed by its posts. Complaint rows, widgets and ads can take or leave
     * places in it later, and every position given to the view is an index into this list.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    /**
     * A BehaviorSubject, so a new subscriber of getAppStateEvents gets the latest RESUMED or
     * PAUSED state at once.
     */
    private final BehaviorSubject<AppStateEventType> appStateEvents = BehaviorSubject.create();

    private FeedType feedType = FeedType.NEWS;
    @Nullable
    private String searchTag;
    /**
     * Next page number to request: a reset load sets it to 0 and each loaded page raises it.
     */
    private int pageNumber;
    /**
     * Set from whether the last page had posts; a page without posts ends endless loading.
     */
    private boolean hasMore = true;
    /**
     * Guards loadMore against a second request while one is running; reset loads do not check it.
     */
    private boolean loading;
    private int feedPosition;

    public FeedPresenter(FragmentComponent api,
                         DeeplinkHandler deeplinkHandler,
                         UserRepository userRepository,
                         FamilyUseCase postRepository,
                         DimensionUtils dimensionUtils,
                         AnalyticsTracker analytics,
                         Context context,
                         LifecycleCallbacks adLoader,
                         PostMediaSource mediaState,
                         ImageRepository userLoader,
                         CollectionRepository promoSource,
                         ScreenTracker eventTracker,
                         CounterStore counterStore,
                         NativeAdSource nativeAds,
                         PregnancyWidgetRepository pregnancyWidgets) {
        super(api, deeplinkHandler, userRepository, postRepository, dimensionUtils, analytics, context,
                adLoader, mediaState, userLoader, promoSource, eventTracker);
        this.counterStore = counterStore;
        this.nativeAds = nativeAds;
        this.pregnancyWidgets = pregnancyWidgets;
    }

    @Nullable
    private FeedView feedView() {
        // Null while no view is attached.
        return getAttachedView();
    }

    //region --- Setup and loading ---

    @Override
    public void setupFeed(FeedType type, String searchTag) {
        // A null type falls back to the news feed. searchTag is used only by the TAG feed's search
        // and by getCreatePostInfo.
        this.feedType = type == null ? FeedType.NEWS : type;
        this.searchTag = searchTag;
    }

    @Override
    public void attachView(@NonNull FeedView view, @Nullable Bundle args) {
        super.attachView(view, args);
        view.updateToolbar(feedType, searchTag);
        view.initRecyclerPreLoader(PRELOAD_SIZE);
        // Unread counts for chats and notifications go to the toolbar for as long as this
        // subscription lasts; errors are only printed.
        addRequest(counterStore.observeCounters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> applyCounter((CounterUpdate) update), error -> ((Throwable) error).printStackTrace()));
        appStateEvents.onNext(AppStateEventType.RESUMED);
        // The list survives detaching, so a view attached again gets the held items without a new
        // load; only an empty list starts one.
        if (items.isEmpty()) {
            view.setFeedLoading(true);
            loadPage(true);
        } else {
            view.showItems(items, true);
        }
        loadFragmentResults();
        sendScreenNameToAnalytics();
    }

    /** Back from the feed settings, the feed loads again as the settings now choose its posts. */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if ("REQUEST_CODE_FEED_SETTINGS".equals(result.getRequestCode())) {
            loadPage(true);
        }
        super.handleFragmentResult(result);
    }

    private void applyCounter(CounterUpdate update) {
        FeedView view = feedView();
        if (view == null) return;
        // Counter types other than CHATS and NOTIFICATIONS are ignored.
        if (update.getType() == CounterType.CHATS) {
            view.setChatsUnreadCount(update.getCount());
        } else if (update.getType() == CounterType.NOTIFICATIONS) {
            view.setNotificationsUnreadCount(update.getCount());
        }
    }

    /** Draws the items again after a post in them changed (liked, thanked, read more). */
    @Override
    protected void refreshFeed() {
        FeedView view = feedView();
        if (view != null) view.showItems(items);
    }

    @Override
    public void refresh() {
        FeedView view = feedView();
        // The swipe indicator is switched off again in onPageLoaded or onPageFailed.
        if (view != null) view.setSwipeAnimationVisible(true);
        loadPage(true);
    }

    @Override
    public void loadMore() {
        // No append while a request is running, or after a page came back without posts.
        if (hasMore && !loading) {
            loadPage(false);
        }
    }

    /**
     * With reset the first page replaces the list; otherwise the page after the last post shown is
     * appended.
     */
    private void loadPage(boolean reset) {
        String anchor = null;
        if (!reset) {
            // Walks back from the end to the last BasePost, skipping dialogs and other rows.
            // Example: items [branding, dialog, post A, post B] gives post B's id. An empty list,
            // or one without posts, leaves the anchor null.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) instanceof BasePost) {
                    anchor = ((BasePost) items.get(i)).id;
                    break;
                }
            }
        }
        if (reset) {
            pageNumber = 0;
        }
        loading = true;
        // A tag's posts are the post search for the tag, paged by number.
        Observable request = feedType == FeedType.TAG
                ? api.getSearchPosts(searchTag, null, true, PAGE_SIZE, pageNumber).map(answer -> tagPage((AnswerSearchPosts) answer))
                : api.getFeedPosts(anchor, feedType, PAGE_SIZE, pageNumber);
        // The answer is handled on the main thread, where items is changed. onTerminateDetach
        // drops the references to the callbacks once the request ends.
        addRequest(request
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(answer -> onPageLoaded(reset, (ProcessedAnswerFeedPosts) answer),
                        error -> onPageFailed((Throwable) error)));
    }

    private static ProcessedAnswerFeedPosts tagPage(AnswerSearchPosts answer) {
        // Only the posts of the search answer are carried into the feed page.
        ProcessedAnswerFeedPosts page = new ProcessedAnswerFeedPosts();
        page.posts = answer.posts;
        return page;
    }

    private void onPageLoaded(boolean reset, ProcessedAnswerFeedPosts answer) {
        loading = false;
        // pageNumber counts loaded pages, so after a reset load it is 1 and the next request asks
        // for page 1.
        pageNumber++;
        ArrayList<Object> page = new ArrayList<>();
        // Branding is taken only from a reset load, which makes it the list's first item.
        if (reset && answer.brandingInfo != null) {
            page.add(answer.brandingInfo);
        }
        page.addAll(answer.dialogs);
        page.addAll(answer.posts);
        // An empty posts list ends endless loading even when the page brought dialogs.
        hasMore = !answer.posts.isEmpty();
        FeedView view = feedView();
        if (reset) {
            items.clear();
            items.addAll(page);
        } else {
            int start = items.size();
            items.addAll(page);
            // Example: with 25 items held and a page of 20, the view gets onItemsAdded(25, 20).
            // Without a view the page is still appended, and the next attach shows it.
            if (view != null) view.onItemsAdded(start, page.size());
        }
        if (view == null) return;
        view.setFeedLoading(false);
        view.setSwipeAnimationVisible(false);
        view.setEndlessModeEnabled(hasMore);
        // A reset redraws the whole list and either shows the empty view or hides the error view;
        // appends were already reported above.
        if (reset) {
            view.showItems(items, true);
            if (items.isEmpty()) {
                view.showEmptyView(feedType);
            } else {
                view.hideErrorView();
            }
        }
    }

    /**
     * Leaves the list, the anchor and pageNumber as they were, so a later loadMore asks for the
     * same page again.
     */
    private void onPageFailed(Throwable error) {
        loading = false;
        FeedView view = feedView();
        if (view != null) {
            view.setFeedLoading(false);
            view.setSwipeAnimationVisible(false);
        }
        handleErrorMessage(error);
    }

    @Override
    public void reloadPosts(boolean scrollToTop, boolean silent) {
        // The view has already scrolled the list to the top when it asks for this reload.
        FeedView view = feedView();
        // A silent reload only switches the view to its silent loading state before the reset
        // load.
        if (view != null && silent) {
            view.setFeedLoadingSilent();
        }
        loadPage(true);
    }

    @Override
    public void reloadPosts() {
        loadPage(true);
    }

    @Override
    public void clearPosts() {
        // The list is not emptied first; the reset load replaces it when the first page arrives.
        loadPage(true);
    }

    @Override
    public void onRetryPressed() {
        refresh();
    }

    @Override
    public void onFeedRefreshRequested() {
        refresh();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onReloadFeed() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(boolean bottomReached, boolean dataReceived) {
        // Loads more only when the view reports both that the bottom was reached and that data had
        // been received.
        if (bottomReached && dataReceived) {
            loadMore();
        }
    }

    @Override
    public boolean isFeedEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean hasMoreItems() {
        return hasMore;
    }

    @Override
    public int getFeedPosition() {
        return feedPosition;
    }

    @Override
    protected ArrayList getItems() {
        return items;
    }

    //endregion

    //region --- Feed type and toolbar ---

    private void switchFeed(FeedType type) {
        // Unlike a plain reset load, the list is emptied and drawn empty at once, so the old
        // feed's items never show under the new type while its first page loads. searchTag is
        // kept, but the toolbar gets null.
        feedType = type;
        items.clear();
        FeedView view = feedView();
        if (view != null) {
            view.updateToolbar(type, null);
            view.showItems(items, true);
            view.setFeedLoading(true);
        }
        loadPage(true);
    }

    @Override
    public void onFeedTypeSelected(FeedType type, String id) {
        switchFeed(type);
    }

    @Override
    public void onTabSelected(String tabId) {
        // tabId must be the exact name of a FeedType constant; FeedType.valueOf throws
        // IllegalArgumentException for any other string.
        switchFeed(FeedType.valueOf(tabId));
    }

    @Override
    public void onNewsClicked() {
        switchFeed(FeedType.NEWS);
    }

    @Override
    public void onFavoriteClicked() {
        switchFeed(FeedType.FAVORITE);
    }

    @Override
    public void onChannelsClicked() {
        switchFeed(FeedType.CHANNEL_FEED);
    }

    @Override
    public void onMenuItemClicked() {
        // The settings screen opens under this request code, and handleFragmentResult matches the
        // same code to reload the feed.
        showFragment(new AlsaVioFragment(), "REQUEST_CODE_FEED_SETTINGS");
    }

    @Override
    public void onNotificationsClicked() {
        // Posted on the default EventBus, so whichever subscriber handles HomeTabSelectedEvent
        // performs the tab switch.
        EventBus.getDefault().post(new HomeTabSelectedEvent(MainTab.NOTIFICATIONS));
    }

    @Override
    public void onChatsClicked() {
        EventBus.getDefault().post(new HomeTabSelectedEvent(MainTab.CHATS));
    }

    @Override
    public boolean isPublishEnabled() {
        // Posting is off in the TAG feed and on for every other type.
        return feedType != FeedType.TAG;
    }

    @Override
    public CreatePostInfo getCreatePostInfo() {
        return new CreatePostInfo(null, searchTag, null);
    }

    @Override
    public boolean canModerate() {
        return false;
    }

    @Override
    public Flow getBottomBarInfoProvider() {
        return FlowKt.emptyFlow();
    }

    @Override
    public Flowable getNotificationsProvider() {
        // With LATEST backpressure, a slow consumer gets only the newest counter update rather
        // than a queue of old ones.
        return counterStore.observeCounters().toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST);
    }

    //endregion

    //region --- Lifecycle ---

    @Override
    public void onResume() {
        super.onResume();
        // attachView also pushes RESUMED, so both a first attach and each later resume report it.
        appStateEvents.onNext(AppStateEventType.RESUMED);
    }

    @Override
    public void onPause() {
        appStateEvents.onNext(AppStateEventType.PAUSED);
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onFeedReady() {
        FeedView view = feedView();
        if (view != null) view.allowRestorationState();
    }

    @Override
    public Observable<AppStateEventType> getAppStateEvents() {
        return appStateEvents.hide();
    }

    @Override
    public void subscribeHelperClicks(PublishSubject clicks) {
        // The helper button of the feed opens the feed settings.
        addRequest(clicks.subscribe(click -> onMenuItemClicked()));
    }

    @Override
    public void onFeedAboutHelperShown() {
        analytics.sendUIActionToAnalytics("FEED_HELPER_SHOWN");
    }

    //endregion

    //region --- Posts ---

    @Override
    protected void updatePostInFeed(BasePost post) {
        // Replaces the first post with the same id and redraws only its position.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof BasePost && TextUtils.equals(((BasePost) item).id, post.id)) {
                items.set(i, post);
                FeedView view = feedView();
                if (view != null) view.updatePostView(i);
                return;
            }
        }
        // A post the feed does not hold is a new one (onPostCreated is the only caller): it goes above the unpinned posts.
        int position = findFirstUnpinnedIndex();
        items.add(position, post);
        FeedView view = feedView();
        if (view != null) {
            view.onPostAdded(position);
            view.hideErrorView();
        }
    }

    @Override
    public void updateVisiblePost(BasePost post, int position) {
        // position must be the post's current index in items; the post is written there without
        // checking what it replaces.
        items.set(position, post);
        feedView().updatePostView(position);
    }

    @Override
    public void updatePostAt(BasePost post, int position) {
        items.set(position, post);
        feedView().updateThanksInPost(position);
    }

    @Override
    public void refreshPost(BasePost post, int position) {
        items.set(position, post);
        feedView().updateLikesInPost(position);
    }

    @Override
    public void removePostAt(BasePost post, int position) {
        // The same replacement by position as above, after which only the bookmark part of the row
        // is redrawn.
        items.set(position, post);
        feedView().updateBookmarkInPost(position);
    }

    @Override
    public void showPostAt(int position) {
        // Removes the row at position and shows the empty view when it was the last one.
        items.remove(position);
        FeedView view = feedView();
        view.onPostRemoved(position);
        if (items.isEmpty()) {
            view.showEmptyView(feedType);
        }
    }

    @Override
    public void submitComplaint(ComplainTarget target, boolean toCommentsList, boolean translate) {
        // The complained post is replaced in the feed by the complaint confirmation row.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof BasePost && TextUtils.equals(((BasePost) item).id, target.id)) {
                PostComplain complain = new PostComplain();
                complain.post = (BasePost) item;
                complain.user = target.getUser();
                // The complaint row keeps the original post. Only the first post with the target's
                // id is replaced, and no match changes nothing.
                items.set(i, complain);
                feedView().onItemChanged(i, complain);
                return;
            }
        }
    }

    @Override
    public void openTextUrl(TextMarkupUrl url, String prefix) {
        navigator.openDeeplink(url.url);
    }

    @Override
    public String getAnalyticsScreen() {
        // Any type other than FAVORITE, CHANNEL_FEED and TAG, NEWS included, is reported as the
        // news screen.
        switch (feedType) {
            case FAVORITE:
                return "SCREEN_FEED_FAVORITE";
            case CHANNEL_FEED:
                return "SCREEN_FEED_CHANNELS";
            case TAG:
                return "SCREEN_FEED_TAG";
            default:
                return "SCREEN_FEED_NEWS";
        }
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics(getAnalyticsScreen());
    }

    @Override
    public void onPostBecomeVisible(BasePost post) {
        super.onPostBecomeVisible(post);
        // indexOf matches by equals, so feedPosition becomes -1 when the post is no longer held.
        feedPosition = items.indexOf(post);
    }

    //endregion

    //region --- Dialogs, branding and widgets ---

    @Override
    public void requestAdFoxUrl(String url) {
        api.requestAdFoxUrl(url);
    }

    @Override
    public void onTrackableObjectBecomeVisible(FeedBranding branding, String id) {
        api.requestAdFoxUrl(id);
    }

    @Override
    public void onBrandingPressed(FeedBranding branding) {
        openBranding(branding);
    }

    @Override
    public void openBranding(FeedBranding branding) {
        // The press is reported whatever happens to navigation; its answer is ignored and its
        // errors only printed. A branding without a url opens nothing.
        addRequest(api.sendBrandingPressed(branding.id)
                .subscribe(answer -> { }, error -> ((Throwable) error).printStackTrace()));
        if (!TextUtils.isEmpty(branding.url)) {
            navigator.openDeeplink(branding.url);
        }
    }

    @Override
    public void onUserSelected(UserShort user) {
        navigator.openProfile(user.id);
    }

    @Override
    public void onDialogShown(String dialogId) {
        analytics.sendUIActionToAnalytics("FEED_DIALOG_SHOWN", dialogId);
    }

    @Override
    public void onDialogItemSelected(String dialogId, String itemId) {
        if (itemId != null) {
            navigator.openProfile(itemId);
        }
    }

    @Override
    public void onFollowUserPressed(UserShort user) {
        // Errors from follow go to handleErrorMessage; on success, the user and its dialog rows
        // are updated on the main thread.
        addRequest(postRepository.follow(user.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> onUserFollowed(user), error -> handleErrorMessage(error)));
    }

    private void onUserFollowed(UserShort user) {
        user.addRelation(1);
        // Each suggested-users dialog that lists this user is told to redraw that user at the
        // dialog's position; a dialog listing the user twice gets two calls.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FeedDialogSuggestedUsers) {
                FeedDialogSuggestedUsers dialog = (FeedDialogSuggestedUsers) items.get(i);
                if (dialog.users == null) continue;
                for (FeedDialogUserItem userItem : dialog.users) {
                    if (userItem.user != null && TextUtils.equals(userItem.user.id, user.id)) {
                        FeedView view = feedView();
                        if (view != null) view.updateFeedDialogUser(i, user);
                    }
                }
            }
        }
    }

    @Override
    public void closeUsersDialog() {
        removeItemsOf(FeedDialogSuggestedUsers.class);
    }

    @Override
    public void closeMediaDialog() {
        removeItemsOf(FeedDialogMediaPosts.class);
    }

    @Override
    public void onWidgetClosed() {
        removeItemsOf(com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyCalendar.class);
    }

    private void removeItemsOf(Class<?> type) {
        // Walks backwards so that removing an item never shifts the indices still to be checked,
        // and each index sent to the view matches the list at that moment.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (type.isInstance(items.get(i))) {
                items.remove(i);
                FeedView view = feedView();
                if (view != null) view.onPostRemoved(i);
            }
        }
    }

    @Override
    public void onDialogMediaPostItemPressed(String dialogId, String postId, FeedDialogMediaPost post) {
        if (!TextUtils.isEmpty(post.deeplink)) {
            navigator.openDeeplink(post.deeplink);
        }
    }

    @Override
    public void onMediaDialogAttachedToWindow(FeedDialogMediaPost post) {
        // The flag is set before the request, so each dialog post object sends its view pixel at
        // most once; posts with no pixel url are never marked.
        if (!post.isTracked() && !TextUtils.isEmpty(post.pixelView)) {
            post.setTracked(true);
            api.requestAdFoxUrl(post.pixelView);
        }
    }

    @Override
    public void onArticlePressed(FeedDialogPregnancyArticle article) {
        navigator.openDeeplink(article.deeplink);
    }

    @Override
    public void onPregnancyBookPressed(String target) {
        navigator.openDeeplink(target);
    }

    @Override
    public void onWeightTrackerPressed(String url) {
        navigator.openDeeplink(url);
    }

    @Override
    public void onTitleDialogDeeplinkPressed(String dialogId, String url) {
        navigator.openDeeplink(url);
    }

    @Override
    public void onDeeplinkOpened(String deeplink, String title) {
        navigator.openDeeplink(deeplink);
    }

    @Override
    public void onPregnancyWidgetAttached() {
        api.setWidgetVisible(false);
    }

    @Override
    public void onPregnancyWidgetHidden() {
        api.setWidgetVisible(true);
    }

    @Override
    public void onPregnancyWidgetExpandedButtonPressed() {
        analytics.sendUIActionToAnalytics("FEED_PREGNANCY_WIDGET_EXPANDED");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PregnancyWidgetInfo) {
                PregnancyWidgetInfo widget = (PregnancyWidgetInfo) items.get(i);
                // Toggles the first widget found in items and redraws it; with no widget in items,
                // nothing changes.
                widget.isCalendarExpanded = !widget.isCalendarExpanded;
                FeedView view = feedView();
                if (view != null) view.updatePostView(i);
                return;
            }
        }
    }

    /** The widget's week list reports the position (0 for week 1); the widget of that week replaces the shown one. */
    @Override
    public void onPregnancyWeekSelected(int week) {
        // Example: position 2 sends week 3 to analytics and asks the repository for week 3's
        // widget.
        analytics.sendUIActionToAnalytics("FEED_PREGNANCY_WEEK_SELECTED", String.valueOf(week + 1));
        addRequest(pregnancyWidgets.getPregnancyWidget(week + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showPregnancyWidget((Result) result, week + 1), error -> handleErrorMessage((Throwable) error)));
    }

    private void showPregnancyWidget(Result result, int week) {
        // An empty result, or a list holding no widget, leaves the feed as it is. Otherwise the
        // new widget keeps the old one's expanded state and is marked with the selected week.
        if (!result.isPresent()) return;
        PregnancyWidgetInfo widget = (PregnancyWidgetInfo) result.get();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PregnancyWidgetInfo) {
                widget.isCalendarExpanded = ((PregnancyWidgetInfo) items.get(i)).isCalendarExpanded;
                widget.setSelectedWeek(week);
                items.set(i, widget);
                FeedView view = feedView();
                if (view != null) view.updatePostView(i);
                return;
            }
        }
    }

    /** The article of the chosen week opens by its deeplink. */
    @Override
    public void selectPregnancyWeek(String deeplink) {
        navigator.openDeeplink(deeplink);
    }

    @Override
    public PregnancyScreenshotInfo getScreenshotInfo() {
        return null;
    }

    @Override
    public PregnancyScreenshotInfo getPregnancyInfoProvider() {
        return getScreenshotInfo();
    }

    //endregion

    //region --- Native ads (from the ad SDK; the feed shows its posts whether or not one comes) ---

    @Override
    public int getAdUnits() {
        return 100;
    }

    @Override
    public Flow<com.yandex.mobile.ads.nativeads.NativeAd> getAdConfig() {
        // Null values from the ad source are dropped, so collectors only get real ads.
        return FlowKt.filterNotNull(nativeAds.currentAd());
    }

    /** Each ad place that comes into view asks for the next ad. */
    @Override
    public void setAdLoader(io.reactivex.rxjava3.core.Observable adLoader) {
        // Every emission of adLoader asks nativeAds for its next ad; errors are only printed.
        addRequest(adLoader.subscribe(next -> nativeAds.nextAd(), error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void setAdCallback(io.reactivex.rxjava3.core.Observable adCallback) {
        // An ad closed from its menu leaves the feed.
        adCallback.subscribe(banner -> {
            // The banner is found by equals, and one no longer in items is ignored.
            int index = items.indexOf(banner);
            if (index >= 0) {
                items.remove(index);
                FeedView view = feedView();
                if (view != null) view.onPostRemoved(index);
            }
        });
    }

    @Override
    public void onAdShown(Observable ad) {
    }

    @Override
    public void onAdClosed(Observable ad) {
    }

    @Override
    public void onAdItemBound(Observable ad) {
    }

    //endregion
}
