/*
 * Presents a paged feed of posts in one of three modes: a user's own posts, another user's posts,
 * or comment or like activity. initialize attaches the view, sets up the toolbar and either
 * restores the cached list from feedCache or loads the first page. refreshPosts fetches pages of
 * 20, using the last post's id as a cursor along with pageNumber. onFeedLoaded merges each page
 * into posts, updates the view and saves a snapshot back to the cache. The posts list is the
 * shared state that view positions index into. User actions set hasChanges, which makes back
 * navigation and a blocked-user exit return the list in the result bundle.
 */
package app.feed;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.compose.PostComposeFragment;
import app.contract.AnalyticsTracker;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.FragmentComponent;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.SavedStateStore;
import app.contract.ScreenTracker;
import app.contract.UserRepository;
import app.error.ErrorViewBuilder;
import app.helpers.PostMediaSource;
import app.payload.PinnedStatePayload;
import app.search.SearchFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostComplain;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.post.BasePostPresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class PostFeedFragment extends BasePostPresenter<PostListView> implements PostListPresenter {

    /**
     * Keyed by customTag: loadCachedState reads from it and refreshFeed writes a snapshot to it
     * after every load.
     */
    private final SavedStateStore feedCache;
    /**
     * Typed as Object because besides posts it can hold PostComplain items, which onPostComplained
     * swaps in. Code that needs a post checks instanceof BasePost.
     */
    private final ArrayList<Object> posts = new ArrayList<>();
    /**
     * Set to 0 on a reset refresh and incremented after every successful load. Only the user-feed
     * request sends it.
     */
    public int pageNumber;
    private final DeeplinkHandler messages;
    private UserShort user;
    /**
     * Chooses the request, toolbar, analytics names and empty state. It is set only in initialize,
     * and switching on a null enum throws NullPointerException, so the switches here need
     * initialize to have got past its early return. getAnalyticsScreen guards against null.
     */
    private PostListView.ListType mode;
    /**
     * Post id to scroll to after a load. It is cleared only once the post is found, so each later
     * page load tries again.
     */
    private String pendingScrollId;
    /**
     * Starts as api.isReverseFeed(), is toggled by the first menu item and saved back to the api,
     * and is sent only with user-feed requests.
     */
    private boolean filterEnabled = false;
    /**
     * Set by thanks, like, bookmark, reload and pin actions and never cleared. When set,
     * onBackPressed and reloadPosts put the posts into the finish bundle.
     */
    private boolean hasChanges = false;

    public PostFeedFragment(FragmentComponent fragmentComponent,
                            UserRepository userRepository,
                            FamilyUseCase familyUseCase,
                            DimensionUtils dimensionUtils,
                            AnalyticsTracker analyticsTracker,
                            DeeplinkHandler messages,
                            Context appResources,
                            LifecycleCallbacks lifecycleCallbacks,
                            PostMediaSource mediaHelper,
                            ImageRepository imageRepository,
                            CollectionRepository collectionRepository,
                            ScreenTracker screenTracker,
                            SavedStateStore feedCache) {
        super(fragmentComponent, messages, userRepository, familyUseCase, dimensionUtils, analyticsTracker, appResources, lifecycleCallbacks, mediaHelper, imageRepository, collectionRepository, screenTracker);
        this.messages = messages;
        this.feedCache = feedCache;
    }

    // Gives the retry callback access to the message handler.
    static DeeplinkHandler getMessages(PostFeedFragment fragment) {
        return fragment.messages;
    }

    @Override
    public ArrayList getItems() {
        return posts;
    }

    @Override
    public void updateVisiblePost(BasePost post, int position) {
        posts.set(position, post);
        getAttachedView().updatePostView(position);
    }

    @Override
    public void updatePostAt(BasePost post, int position) {
        posts.set(position, post);
        getAttachedView().updateThanksInPost(position);
    }

    @Override
    public void initialize(PostListView view, Bundle savedState, UserShort user, PostListView.ListType mode, String postId) {
        super.attachView(view, savedState);
        if (TextUtils.isEmpty(currentUserId) || user == null) {
            getAttachedView().finish();
            return;
        }
        this.user = user;
        this.mode = mode;
        this.pendingScrollId = postId;
        // Read before the first load so that the first user-feed request already uses the saved
        // ordering flag.
        filterEnabled = api.isReverseFeed();
        sendScreenNameToAnalytics();

        boolean showSecondaryMenu;
        boolean showPrimaryMenu;
        String toolbarTitle = null;
        // Only USER_FEED shows both menus. Any other mode hides them, and the default case also
        // leaves the title null.
        switch (mode) {
            case ACTIVITY_COMMENTS:
                showSecondaryMenu = false;
                showPrimaryMenu = false;
                toolbarTitle = appResources.getString(R.string.post_feed_title);
                break;
            case ACTIVITY_LIKES:
                showSecondaryMenu = false;
                showPrimaryMenu = false;
                toolbarTitle = appResources.getString(R.string.post_likes_title);
                break;
            case USER_FEED:
                showSecondaryMenu = true;
                showPrimaryMenu = true;
                // Your own feed gets a fixed title. Another user's feed formats their login into
                // the title.
                if (TextUtils.equals(currentUserId, user.id)) {
                    toolbarTitle = appResources.getString(R.string.profile_menu_feed_title);
                } else {
                    toolbarTitle = appResources.getFormattedString(R.string.user_menu_feed_title, user.login);
                }
                break;
            default:
                showSecondaryMenu = false;
                showPrimaryMenu = false;
        }
        getAttachedView().setupToolbar(toolbarTitle, showSecondaryMenu, showPrimaryMenu);

        // A fresh start loads from the network. A recreated screen first restores its cached list,
        // and on a restore error it still falls through to restoreOrLoad, because the error
        // handler and onErrorComplete() let the chain complete.
        if (savedState == null) {
            restoreOrLoad();
        } else {
            addDisposable(loadCachedState()

                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

                    .flatMapCompletable(this::restoreState)

                    .doOnError(this::onRestoreError)

                    .onErrorComplete()

                    .subscribe(this::restoreOrLoad, Throwable::printStackTrace));
        }
    }

    private io.reactivex.rxjava3.core.CompletableSource restoreState(SavedState savedState) {
        // Replaces the whole list with the cached items. If the cache holds null items the list
        // stays empty, and restoreOrLoad then loads from the network.
        posts.clear();
        if (savedState.getItems() != null) {
            posts.addAll(savedState.getItems());
        }
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    @Override
    public void loadMore() {
        // Appends the next page. Without a reset the cursor comes from the last item and
        // pageNumber is kept.
        refreshPosts(false);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        // Modes other than the three listed send nothing. Activity screens differ only in the
        // "screen" parameter.
        switch (mode) {
            case ACTIVITY_COMMENTS:
                final Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("screen", "comment");
                analytics.sendScreenNameToAnalytics("FEED_ACTIVITY", paramsMap);
                break;
            case ACTIVITY_LIKES:
                final Map<String, String> paramsMapForLikes = new HashMap<>();
                paramsMapForLikes.put("screen", "like");
                analytics.sendScreenNameToAnalytics("FEED_ACTIVITY", paramsMapForLikes);
                break;
            case USER_FEED:
                if (TextUtils.equals(user.id, userRepository.getCurrentUserId())) {
                    analytics.sendScreenNameToAnalytics("FEED_MY");
                } else {
                    analytics.sendScreenNameToAnalytics("FEED_USER");
                }
                break;
        }
    }

    private io.reactivex.rxjava3.core.Maybe<SavedState> loadCachedState() {
        // If the Maybe completes without a value, flatMapCompletable completes without calling
        // restoreState, so restoreOrLoad still runs, sees an empty list and loads.
        return feedCache.observeState(customTag);
    }

    @Override
    public String getAnalyticsScreen() {
        // Before initialize sets mode, and for any mode not listed, the fallback name is returned.
        if (mode != null) {
            switch (mode) {
                case ACTIVITY_COMMENTS:
                case ACTIVITY_LIKES:
                    return "SCREEN_FEED_ACTIVITY";
                case USER_FEED:
                    if (TextUtils.equals(user.id, userRepository.getCurrentUserId())) {
                        return "SCREEN_FEED_MY";
                    } else {
                        return "SCREEN_FEED_USER";

                    }
            }
        }
        return "SCREEN_POST_LIST_UNDEFINED";
    }

    private void restoreOrLoad() {
        // An empty list allows restoration and then loads the first page. A filled list is shown
        // first and restoration is allowed after. Both paths then process pending fragment
        // results.
        if (posts.isEmpty()) {
            getAttachedView().allowStateRestoration();
            refreshPosts(true);
        } else {
            getAttachedView().showItems(posts);
            getAttachedView().allowStateRestoration();
        }
        loadFragmentResults();
    }

    @Override
    protected void refreshFeed() {
        ArrayList<Object> items;
        if (posts == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>(posts);
        }
        SavedState savedState1 = new SavedState(customTag, System.currentTimeMillis(), items, null, null, null);

        feedCache.saveState(savedState1);
    }

    @Override
    public void refreshPosts(boolean reset) {
        // A detached view means nothing to show, so no request is made.
        if (getAttachedView() == null) {
            return;
        }

        getAttachedView().setEndlessModeEnabled(true);

        // A reset shows the refresh indicator and any other load shows the loading indicator. Each
        // path that finishes clears both.
        if (reset) {
            getAttachedView().setRefreshing(true);
        } else {
            getAttachedView().setLoading(true);
        }

        Observable<ProcessedAnswerFeedPosts> call = null;
        String last_id = null;
        // The cursor is the id of the last item only when that item is a BasePost. For example, if
        // the list ends in a PostComplain, last_id stays null and the request goes without a
        // cursor.
        if (!reset && !posts.isEmpty()) {
            Object item = posts.get(posts.size() - 1);
            if (item instanceof BasePost) {
                last_id = ((BasePost) item).id;
            }
        }

        if (reset) {
            pageNumber = 0;
        }

        // Every mode asks for 20 items. The activity request's boolean is true for comments and
        // false for likes.
        switch (mode) {
            case ACTIVITY_COMMENTS:
                call = api.getFeedActivityPosts(true, last_id, 20);
                break;
            case ACTIVITY_LIKES:
                call = api.getFeedActivityPosts(false, last_id, 20);
                break;
            case USER_FEED:

                call = postRepository.getUserPosts(user.id, last_id, filterEnabled, 20, pageNumber);

                break;
        }
        // Reached for any mode without a request. It shows a server error and turns off every
        // loading indicator.
        if (call == null) {
            messages.showError(R.string.server_error);

            getAttachedView().setLoading(false);
            getAttachedView().setEndlessModeEnabled(false);
            getAttachedView().setRefreshing(false);
            return;
        }

        boolean finalReset = reset;
        // Results arrive on the main thread. onTerminateDetach drops the chain's references once
        // it terminates or is disposed.
        addDisposable(call

                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

                .onTerminateDetach()
                .subscribe(answer -> onFeedLoaded(finalReset, answer), this::onFeedError));
    }

    public void onUserChanged(UserShort user) {
        // A null user from a result is ignored.
        if (user == null) {
            return;
        }

        // reloadPosts may finish the screen if this feed's user is now blocked. clearPosts then
        // removes non-public posts if the user is among the local ids.
        reloadPosts();
        clearPosts();
    }

    @Override
    public void onFirstMenuSelected() {
        getAttachedView().jumpToTop();
        filterEnabled = !filterEnabled;
        api.setReverseFeed(filterEnabled);
        refreshPosts(true);
    }

    @Override
    public void onSecondMenuSelected() {
        // The request code here is the one handleFragmentResult checks to call reloadPosts when
        // search returns data.
        showFragment(SearchFragment.newInstance(user.getId(), user.getLogin(), user.avatar, user.initials), "REQUEST_CODE_SEARCH_POST");
    }

    @Override
    public boolean onBackPressed() {
        if (hasChanges) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_has_changes", true);
            bundle.putSerializable("key_posts", posts);
            getAttachedView().finish(true, bundle);
            return true;
        }
        return false;
    }

    /**
     * pageNumber goes up before anything else, and prevCount is taken before a reset clears the
     * list. For example, 20 posts plus a non-reset page of 20 gives onItemsAdded(20, 40).
     */
    private void onFeedLoaded(boolean reset, ProcessedAnswerFeedPosts result) {
        pageNumber++;
        int prevCount = posts.size();
        if (reset) {
            posts.clear();
        }

        // A null page is treated as empty so that addAll and isEmpty below do not fail.
        if (result.posts == null) {
            result.posts = new ArrayList<>();
        }

        posts.addAll(result.posts);
        if (reset) {
            // An empty first page shows the mode's empty state. A non-empty one hides any error
            // view and shows the full list.
            if (result.posts.isEmpty()) {
                showEmptyState();
                getAttachedView().notifyDataChanged();
            } else {
                getAttachedView().hideErrorView();
                getAttachedView().showItems(posts);
            }
        } else {
            getAttachedView().onItemsAdded(prevCount, posts.size());
        }
        // Endless loading stays on only while pages come back with posts. The first empty page
        // turns it off.
        getAttachedView().setEndlessModeEnabled(!result.posts.isEmpty());
        getAttachedView().setLoading(false);
        getAttachedView().setRefreshing(false);

        refreshFeed();

        // After each load, looks up the pending post and scrolls to it if it is found.
        if (!TextUtils.isEmpty(pendingScrollId)) {
            loadPostById(pendingScrollId)

                    .subscribe(position -> scrollToPost((Integer) position), error -> ((Throwable) error).printStackTrace());
        }
    }

    @Override
    public Observable onPostThanksPressed(BasePost post) {
        hasChanges = true;
        return super.onPostThanksPressed(post);
    }

    @Override
    public Observable onPostLikePressed(BasePost post) {
        hasChanges = true;
        return super.onPostLikePressed(post);
    }

    @Override
    public Observable onPostBookmarkPressed(BasePost post) {
        hasChanges = true;
        return super.onPostBookmarkPressed(post);
    }

    @Override
    public void reloadPost(BasePost post) {
        hasChanges = true;
        super.reloadPost(post);
    }

    private void scrollToPost(Integer position) {
        if (position != -1 && getAttachedView() != null) {
            // -1 means the post was not found, and then pendingScrollId is kept. The view is given
            // position plus one.
            getAttachedView().scrollToItem(position + 1, true);
            pendingScrollId = null;
        }
    }

    private void onFeedError(Throwable throwable) {
        // Stops the indicators and endless loading, then passes the error on with whether the list
        // is empty. The RetryCallback reloads from the first page.
        throwable.printStackTrace();
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().setLoading(false);
        getAttachedView().setEndlessModeEnabled(false);
        getAttachedView().setRefreshing(false);
        handleErrorWithReport(throwable, posts.isEmpty(), new RetryCallback(this));
    }

    @Override
    public void updatePostInFeed(BasePost post) {
        // The new post goes at the index given by findFirstUnpinnedIndex, not simply at 0.
        int available_position = findFirstUnpinnedIndex();
        posts.add(available_position, post);
        getAttachedView().onPostAdded(available_position);
        getAttachedView().hideErrorView();
    }

    @Override
    public void removePostAt(BasePost post, int position) {
        posts.set(position, post);
        getAttachedView().updateBookmarkInPost(position);
    }

    @Override
    public void clearPosts() {
        removeBlockedPosts(postRepository.getLocalUserIds());
    }

    @Override
    public void refreshPost(BasePost post, int index) {
        posts.set(index, post);
        getAttachedView().updateLikesInPost(index);
    }

    @Override
    public void onPostMenuItemSelected(BasePost post, int menuId) {
        // 104 and 105 are the pin and unpin ids that buildPostMenuItems adds below. All other ids go
        // to the base presenter.
        if (menuId == 104) {
            pinPost(post, true);
        } else if (menuId == 105) {
            pinPost(post, false);
        } else {
            super.onPostMenuItemSelected(post, menuId);
        }
    }

    private void pinPost(BasePost post, boolean pin) {
        // A post without an id cannot be sent, so the call does nothing.
        if (post == null || post.id == null) {
            return;
        }
        // Set before the request runs, so it stays set even if pinning fails.
        hasChanges = true;
        addDisposable(api.setPostPinned(post.id, pin)

                .subscribe(answer -> updatePinnedState(post, pin, (BaseAnswer) answer), error -> onPinError((Throwable) error)));
    }

    @Override
    protected ArrayList buildPostMenuItems(BasePost post) {
        // Copies the base items so the base list is left unchanged. Pin and unpin are offered only
        // on your own feed.
        ArrayList data = new ArrayList(super.buildPostMenuItems(post));

        if (user != null && TextUtils.equals(user.id, getCurrentUserId())) {
            int count = 0;
            for (int i = 0; i < data.size(); i++) {
                MenuBottomItem item = (MenuBottomItem) data.get(i);
                if (item.isHorizontal()) {
                    // Counts horizontal items but stops at 3, so count ends up between 0 and 3.
                    if (count >= 3) {
                        break;
                    }

                    count++;
                }
            }

            // With three or more horizontal items the option is added as a plain item. Otherwise
            // it is a horizontal item with an icon. For example, two horizontal items give a
            // horizontal pin item at index 0.
            if (!post.isPinned) {
                data.add(0, count >= 3 ? new MenuBottomItem(appResources.getString(R.string.MenuBottomMenu_MenuItem_MenuBottomItem_PinnedTitle), 104) :
                        MenuBottomItem.horizontalItem(appResources.getString(R.string.text_name_pin), R.drawable.ic_item_pin, 104));
                return data;
            } else {
                data.add(0, count >= 3 ? new MenuBottomItem(appResources.getString(R.string.MenuBottomMenu_MenuItem_MenuBottomItem_UnpinnedTitle), 105) :
                        MenuBottomItem.horizontalItem(appResources.getString(R.string.text_name_unpin), R.drawable.ic_item_unpin, 105));
                return data;
            }
        }

        return data;
    }

    @Override
    public void reloadPosts() {
        Set<String> blockedUsers = postRepository.getSessionItemIds();
        if (user != null && blockedUsers.contains(user.id)) {
            if (getAttachedView() == null) {
                return;
            }
            getAttachedView().setEndlessModeEnabled(false);

            Bundle bundle = new Bundle();
            if (hasChanges) {
                bundle.putBoolean("key_has_changes", true);
                bundle.putSerializable("key_posts", posts);
            }
            bundle.putBoolean("KEY_USER_BLOCKED", true);
            getAttachedView().finish(true, bundle);
        }
    }

    private void removeBlockedPosts(Set<String> blockedUsers) {
        if (user != null && blockedUsers.contains(user.id)) {
            user.removeRelation(1);
            // Drops every non-public post and remembers the positions it had.
            ListIterator<Object> iterator = posts.listIterator();
            int position = -1;
            ArrayList<Integer> removedIds = new ArrayList<>();
            // position counts over the original list, so each recorded index is shifted down by the
            // removals before it. Example: removing indexes 1 and 2 from [a,b,c,d] records [1,1].
            while (iterator.hasNext()) {
                position++;
                Object item = iterator.next();
                if (item instanceof BasePost && ((BasePost) item).accessLevel != BasePost.AccessLevel.PUBLIC) {
                    iterator.remove();
                    removedIds.add(position - removedIds.size());
                }
            }
            // When no post was removed the view is not notified.
            if (removedIds.isEmpty()) {
                return;
            }

            // Each index is reported as it is after the earlier removals, in order.
            removedIds.forEach(this::removeItemAt);

            // Any remaining post keeps the list. If only non-post items remain, the empty state is
            // shown.
            for (Object item : posts) {
                if (item instanceof BasePost) {
                    return;
                }
            }

            showEmptyState();
        }
    }

    private void removeItemAt(Integer position) {
        // Positions are dropped while the view is detached, but the list has already changed.
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().onItemRemoved(position);
    }

    private void updatePinnedState(BasePost post, boolean pinned, BaseAnswer answer) {
        // When pinning, the loop does not stop at the match: every other pinned post is unpinned,
        // so at most one stays pinned. When unpinning, only the match changes and the loop stops
        // there. For example, [A pinned, B] with B pinned gives A unpinned at 0 and B pinned at 1,
        // and both rows are notified.
        for (int i = 0; i < posts.size(); i++) {
            Object item = posts.get(i);
            if (item instanceof BasePost) {
                if (TextUtils.equals(post.id, ((BasePost) item).id)) {
                    ((BasePost) item).isPinned = pinned;
                    getAttachedView().notifyItemChangedWithPayload(i, new PinnedStatePayload());
                    if (!pinned) {
                        break;
                    }

                } else if (pinned && ((BasePost) item).isPinned) {
                    ((BasePost) item).isPinned = false;
                    getAttachedView().notifyItemChangedWithPayload(i, new PinnedStatePayload());
                }
            }
        }
    }

    private void onPinError(Throwable throwable) {
        // Shows only a general server error. The local pinned state was never changed, so nothing
        // needs rolling back.
        throwable.printStackTrace();
        messages.showError(R.string.server_error);
    }

    @Override
    public void showPostAt(int pendingActionPosition) {
        // Despite the name, this removes the item at the index and shows the empty state once the
        // list is empty.
        posts.remove(pendingActionPosition);
        getAttachedView().onPostRemoved(pendingActionPosition);
        if (posts.isEmpty()) {
            showEmptyState();
        }
    }

    @Override
    public void openTextUrl(TextMarkupUrl url, String prefix) {
        openFooterUrl(url, prefix);
    }

    @Override
    public CreatePostInfo getCreatePostInfo() {
        // On your own feed the compose info carries the place parameter that openCreatePost also
        // sends to analytics.
        if (user != null && TextUtils.equals(currentUserId, user.id)) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("place", "fab_userfeed");
            return new CreatePostInfo(null, null, paramsMap);
        } else {
            return new CreatePostInfo();
        }
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        // Each branch needs an OK result with non-empty data. The base class still handles every
        // result afterwards.
        if (result.getRequestCode().equals("REQUEST_CODE_PROFILE") && result.isResultOk() && !result.getResultData().isEmpty()) {
            UserShort user = (UserShort) result.getResultData().getSerializable("argument_user");
            onUserChanged(user);
        } else if (result.getRequestCode().equals("REQUEST_CODE_SEARCH_POST") && result.isResultOk() && !result.getResultData().isEmpty()) {
            reloadPosts();
        }
        super.handleFragmentResult(result);
    }

    @Override
    public void submitComplaint(ComplainTarget complainTarget, boolean reloadAfterLoading, boolean pinnedSelected) {
        // Looks up the post's position by id before acting.
        addDisposable(loadPostById(complainTarget.id)

                .subscribe(position -> onPinResult(pinnedSelected, (Integer) position), error -> ((Throwable) error).printStackTrace()));
    }

    private void onPinResult(boolean pinnedSelected, Integer position) {
        // Order matters: reloadPosts may finish the screen before the complaint swap and the
        // removal of non-public posts.
        reloadPosts();
        if (pinnedSelected) {
            onPostComplained(position);
        }
        clearPosts();
    }

    private void onPostComplained(int position) {
        // -1 means the post is not in the list.
        if (position == -1) {
            return;
        }
        PostComplain postComplain = new PostComplain();
        // The item at position must be a BasePost, or the cast throws ClassCastException. The list
        // changes even when no view is attached, and only the notification is skipped.
        postComplain.post = (BasePost) posts.get(position);
        postComplain.user = ((BasePost) posts.get(position)).owner;
        posts.set(position, postComplain);
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().notifyItemChanged(position);
    }

    @Override
    public void openPost(BasePost post) {
        // Activity feeds ignore taps on posts. Only USER_FEED opens them.
        if (mode == PostListView.ListType.USER_FEED) {
            super.openPost(post);
        }
    }

    @Override
    public String getLogCallerName() {
        return appResources.getString(R.string.app_name);
    }

    private void onCreatePostClick(View view) {
        // Button handler of your own feed's empty state.
        openCreatePost();
    }

    private void onCommentsErrorRetry(View view) {
        // The retry handlers of the empty states all reload from the first page.
        refreshPosts(true);
    }

    private void onLikesErrorRetry(View view) {
        refreshPosts(true);
    }

    private void showEmptyState() {
        ErrorViewBuilder errorViewBuilder = null;
        // Other users' feeds and activity modes get a retry button with progress. Your own feed
        // gets a compose button without progress. Any other mode leaves the builder null, and
        // nothing is shown.
        switch (mode) {
            case ACTIVITY_COMMENTS:
                errorViewBuilder = ErrorViewBuilder.builder()
                        .setIllustrationRes(R.drawable.ic_sad_cloud)
                        .setTitleRes(R.string.user_feed_activity_comments_title)
                        .setMessageRes(R.string.user_feed_activity_comments_desc)
                        .setButtonTextRes(R.string.feed_empty_button_title)
                        .setShowButtonProgress(true)
                        .setButtonClickListener(this::onCommentsErrorRetry);
                break;
            case ACTIVITY_LIKES:
                errorViewBuilder = ErrorViewBuilder.builder()
                        .setIllustrationRes(R.drawable.ic_sad_cloud)
                        .setTitleRes(R.string.user_feed_activity_likes_title)
                        .setMessageRes(R.string.user_feed_activity_likes_desc)
                        .setButtonTextRes(R.string.feed_empty_button_title)
                        .setShowButtonProgress(true)
                        .setButtonClickListener(this::onLikesErrorRetry);
                break;
            case USER_FEED:
                if(user != null && TextUtils.equals(user.id, currentUserId)) {
                    errorViewBuilder = ErrorViewBuilder.builder()
                            .setIllustrationRes(R.drawable.ic_sad_cloud)
                            .setTitleRes(R.string.profile_feed_empty_title)
                            .setMessageRes(R.string.profile_feed_empty_desc)
                            .setButtonTextRes(R.string.profile_feed_empty_button_title)
                            .setButtonClickListener(this::onCreatePostClick);
                }
                else {
                    errorViewBuilder = ErrorViewBuilder.builder()
                            .setIllustrationRes(R.drawable.ic_sad_cloud)
                            .setTitleRes(R.string.user_feed_other_empty_title)
                            .setMessageRes(R.string.user_feed_other_empty_desc)
                            .setButtonTextRes(R.string.feed_empty_button_title)
                            .setShowButtonProgress(true)
                            .setButtonClickListener(this::onFeedErrorRetry);
                }

                break;
        }

        if (errorViewBuilder == null) {
            return;
        }

        getAttachedView().showErrorView(errorViewBuilder);
    }

    protected void logState(String message) {
        // Writes the same message to the debug log and to the Crashlytics log.
        AppLogger.logDebugWithTag("STATE", message);

        FirebaseCrashlytics.getInstance().log("STATE: " + message);
    }

    private void openCreatePost() {
        // Opens the composer with no group, then reports the button with the same place value that
        // getCreatePostInfo uses.
        showFragment(PostComposeFragment.createForGroup(null, false, null), "REQUEST_CODE_CREATE_POST");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("place", "fab_userfeed");
        analytics.sendUIActionToAnalytics("POST_BUTTON", paramsMap);
    }

    private void onRestoreError(Throwable throwable) {
        // Only logs and records the error. onErrorComplete in initialize then lets restoreOrLoad
        // run.
        logState("restoration feed state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private void onFeedErrorRetry(View view) {
        refreshPosts(true);
    }
}
