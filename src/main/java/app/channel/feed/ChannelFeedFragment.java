/*
 * Presents one channel's post feed. It pages posts from the group API into the items list that the
 * view renders, and it keeps the channel header and follow button in step with the group.
 * attachView either restores items, app-bar state and page index from a SavedState stored under
 * customTag, or starts a fresh refresh through initItems. refreshFeed writes that snapshot again
 * after each successful load, each follow change and each complaint. Only loadChannel, loadGroup
 * and a refresh whose response carries groups assign groupId, and attachView and every load read
 * it.
 */
package app.channel.feed;

import io.reactivex.rxjava3.core.Maybe;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.feed3.AuthTokenRepository;

import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.FragmentComponent;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.SavedStateStore;
import app.contract.ScreenTracker;
import app.contract.UserRepository;
import app.contract.AnalyticsTracker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostComplain;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.remote.answer.AnswerGroupMembership;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.post.BasePostPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener;
import com.dorriren.preggie.util.DimensionUtils;

import app.postdetail.PostCommentsView;

import app.error.ErrorViewBuilder;

import app.helpers.PostMediaSource;

import app.search.SearchFragment;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ui.group.GroupDetailFragment;

public class ChannelFeedFragment extends BasePostPresenter<ChannelFeedView> implements ChannelFeedPresenter {

    /**
     * Mixed list handed to the view: BasePost entries, PostComplain entries that take a reported
     * post's slot, or a single ErrorViewBuilder placeholder when the channel is empty. A restore
     * replaces the whole list.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private String groupId;
    private Group group;
    /**
     * Page number sent with each load. A refresh resets it to 0 and each successful load
     * increments it, so after a refresh and two scroll loads it is 3.
     */
    private int pageIndex;
    /**
     * Starts EXPANDED. It is replaced from saved state or by updateToolbarStateFromPresenter, and
     * refreshFeed persists it.
     */
    private AppBarOffsetListener.AppBarOffset appBarState = AppBarOffsetListener.AppBarOffset.EXPANDED;

    private final AuthTokenRepository authTokenRepository;
    private final SavedStateStore savedStateStore;

    public ChannelFeedFragment(
            FragmentComponent feedRepository,
            UserRepository userRepository,
            FamilyUseCase familyRepository,
            DimensionUtils dimensionUtils,
            AnalyticsTracker analytics,
            DeeplinkHandler deeplinkHandler,
            Context context,
            LifecycleCallbacks lifecycleCallbacks,
            PostMediaSource postMediaSource,
            ImageRepository imageRepository,
            CollectionRepository collectionRepository,
            AuthTokenRepository authTokenRepository,
            ScreenTracker screenTracker,
            SavedStateStore savedStateStore) {
        super(feedRepository, deeplinkHandler,userRepository, familyRepository, dimensionUtils, analytics, context,
                lifecycleCallbacks, postMediaSource, imageRepository, collectionRepository, screenTracker);

        this.authTokenRepository = authTokenRepository;
        this.savedStateStore = savedStateStore;
    }

    /**
     * Emits the SavedState stored under customTag, if one exists. The Maybe is untyped, so the
     * caller casts each item to SavedState.
     */
    private Maybe getFeedObservable() {
        return savedStateStore.observeState(customTag);
    }

    private void subscribeToGroup() {
        getView().showProgressDialog(R.string.wait_pls);
        // The progress dialog shown above is hidden by both the success handler and the error
        // handler.
        addDisposable(api.subscribeGroup(groupId)
                .subscribe(answerGroupMembership -> ChannelFeedFragment.this.onSubscribed((AnswerGroupMembership) answerGroupMembership),
                        error -> onSubscribeError((Throwable) error)));
    }

    private void unsubscribeFromGroup() {
        getView().showProgressDialog(R.string.wait_pls);
        addDisposable(api.unsubscribeGroup(groupId)
                .subscribe(answerGroupMembership -> ChannelFeedFragment.this.onUnsubscribed((AnswerGroupMembership) answerGroupMembership),
                        error -> onUnsubscribeError((Throwable) error)));
    }

    /**
     * Follow state comes only from group.membership: it is true when that list contains 1 or 32,
     * and false when there is no group or no membership list.
     */
    private boolean isMember() {
        if (group == null) {
            return false;
        }
        if (group.membership != null) {
            return group.membership.contains(1) ||
                    group.membership.contains(32);
        }
        return false;
    }

    /**
     * Posts in this feed already belong to this channel, so the channel label in each post header
     * is switched off. Items that are not posts are skipped.
     */
    private void hideChannelInHeaders(List<?> posts){
        for (Object post: posts){
            if (post instanceof BasePost){
                ((BasePost) post).needShowChannelInHeader = false;
            }
        }
    }

    private void removeOwnerPosts(Set<?> postOwnersToRemove) {
        // The view is redrawn only when something was removed and a view is attached.
        boolean  hasRemovedItems = items.removeIf(o -> isOwnedBy(postOwnersToRemove, o));
        if (getView() != null && hasRemovedItems) {
            getView().showPosts(items);
        }
    }

    private static boolean isOwnedBy(Set<?> postOwnersToRemove, Object o) {
        return o instanceof BasePost && postOwnersToRemove.contains(((BasePost) o).ownerId);
    }

    /**
     * Takes in a snapshot written by refreshFeed. It copies the items, using an empty list when
     * they are null, and reads back the same two bundle keys refreshFeed writes. It returns an
     * already complete Completable so the chain goes on to initItems.
     */
    private io.reactivex.rxjava3.core.CompletableSource restoreFeedState(SavedState savedState) {
        this.items = savedState.getItems() == null ? new ArrayList<>() : new ArrayList<>(savedState.getItems());
        if (savedState.getState() != null) {
            // Bundle.getSerializable returns null for a missing key, which refreshFeed then skips
            // on the next save; getInt falls back to 0.
            this.appBarState = (AppBarOffsetListener.AppBarOffset) savedState.getState().getSerializable("saved_appbar_state");
            this.pageIndex = savedState.getState().getInt("SAVED_PAGE");
        }
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    private void setGroup(Group group) {
        this.group = group;
        this.groupId = group.id;
    }

    /**
     * A position of -1 means the post was not found, so nothing changes. Otherwise the item there
     * must be a BasePost; it is wrapped together with its owner in a PostComplain that takes the
     * same slot, and only that row is redrawn. isUser is not read.
     */
    private void replaceWithComplain(int position, boolean isUser) {
        if (position == -1) {
            return;
        }
        int index = position;
        PostComplain complain = new PostComplain();
        complain.post = (BasePost) items.get(index);
        complain.user = ((BasePost) items.get(index)).owner;

        items.set(index, complain);
        getView().notifyPostChanged(index);
    }

    private void reportRestoreError(Throwable throwable) {
        // The failure is logged to Crashlytics here and then swallowed by the restore chain in
        // attachView.
        logRestorationState("restoration feed state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess fragmentResult) {
        // refresh posts after creating new one
        if ("REQUEST_CODE_CREATE_POST".equals(fragmentResult.getRequestCode())) {
            // The refresh runs before the base class handles the same result.
            loadPosts(true);
        }

        super.handleFragmentResult(fragmentResult);
    }

    @Override
    public void attachView(ChannelFeedView presentView, Bundle savedInstanceState) {
        super.attachView(presentView, savedInstanceState);

        // Without a current user id the screen closes at once, so neither restore nor loading
        // runs.
        if (TextUtils.isEmpty(currentUserId)) {
            getView().finish();
            return;
        }

        authTokenRepository.onGroupOpened(groupId);

        if (savedInstanceState != null) {
            appBarState = (AppBarOffsetListener.AppBarOffset) savedInstanceState.getSerializable("saved_appbar_state");
            // The group comes from onSaveInstanceState, while items arrive asynchronously from the
            // store below.
            group = (Group) savedInstanceState.getSerializable("SAVED_CHANNEL");

            // On a restore failure the error is reported, and onErrorComplete then turns it into
            // completion, so initItems still runs with whatever items holds. An empty Maybe also
            // completes and reaches initItems.
            addDisposable(getFeedObservable().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(object -> restoreFeedState((SavedState) object))
                    .doOnError(error -> reportRestoreError(error))
                    .onErrorComplete()
                    .subscribe(
                            this::initItems,
                            error -> error.printStackTrace()
                    ));

        } else {
            initItems();
        }

        // This runs right after the restore is scheduled, so the header uses the group from the
        // bundle without waiting for the items.
        if (group != null) {
            getView().showHeader(group.title, group.description, group.avatar);
            getView().setFollowState(isMember());
        }
    }

    @Override
    public CreatePostInfo getCreatePostInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("place", "fab_channel");

        // Posts created from this screen are tagged with this group and with place "fab_channel".
        return new CreatePostInfo(groupId, null, params);
    }

    @Override
    public void onAvatarClicked() {
        if (group == null) {return;}

        navigateToFragment(GroupDetailFragment.newInstance(group));
    }

    @Override
    public void openCreatePost() {
        if (group == null){return;}

        // Toggles membership: a member unsubscribes and anyone else subscribes. Each path ends in
        // onUnsubscribed or onSubscribed, which update the follow button.
        if (isMember()) {
            unsubscribeFromGroup();
        } else {
            subscribeToGroup();
        }
    }

    @Override
    public void updatePostInFeed(BasePost post) {
        // Only a post whose groupId equals this channel's is inserted. It goes at the index
        // findFirstUnpinnedIndex returns; any other post is ignored.
        if(!TextUtils.isEmpty(post.groupId) && TextUtils.equals(post.groupId, groupId)) {
            int postPosition = findFirstUnpinnedIndex();

            post.needShowChannelInHeader = false;

            items.add(postPosition, post);
            getView().onPostAdded(postPosition);
        }
    }

    @Override
    public void clearPosts() {
        //not realized
    }

    @Override
    public void reloadPost(BasePost post) {
        post.needShowChannelInHeader = false;
        super.reloadPost(post);
    }

    @Override
    protected void openCommentsScreen(BasePost post, PostCommentsView.FocusTarget target, boolean showKeyboard) {
        // The reverse of this feed: the comments screen shows the channel label and is given the
        // group.
        post.needShowChannelInHeader = true;
        post.group = group;

        super.openCommentsScreen(post, target, showKeyboard);
    }

    @Override
    public void showPostAt(int position) {
        // Removes the item and notifies the view at the same position.
        items.remove(position);
        getView().onPostRemoved(position);
    }

    @Override
    public void removePostAt(BasePost post, int position) {
        // Replaces the item in place and refreshes only the bookmark part of that row.
        items.set(position, post);
        getView().updateBookmarkInPost(position);
    }

    @Override
    public String getAnalyticsScreen() {
        return "SCREEN_FEED_CHANNEL";
    }

    @Override
    public void loadPosts(boolean isRefreshing) {
        if (getView() == null) {
            return;
        }

        // Paging uses the last item's id as the cursor. For example, with items [A, B] and no
        // refresh the offset is B.id; on a refresh, or when the last item is not a post, it stays
        // null.
        String offset = null;
        if (!isRefreshing && items.size() > 0) {
            Object postItem = items.get(items.size() - 1);
            if (postItem instanceof BasePost) {
                offset = ((BasePost) postItem).id;
            }
        }

        if (isRefreshing) {
            pageIndex = 0;
        }

        if (isRefreshing) {
            hideErrorView();
            // A refresh resets endless scrolling and shows the pull indicator, while a page append
            // shows the bottom loader instead.
            getView().setRefreshingDeferred(true);
            getView().resetEndlessState();
        } else {
            getView().setLoading(true);
        }

        boolean finalIsRefreshing = isRefreshing;
        // Asks for 20 posts per page. processFeedPosts runs on a computation thread, and the
        // result returns to the main thread for onFeedLoaded.
        addDisposable(api.loadGroupPosts(groupId, offset, isRefreshing, 20, pageIndex)
                .observeOn(Schedulers.computation())
                .map(feedPosts -> processFeedPosts((ProcessedAnswerFeedPosts) feedPosts))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onFeedLoaded(finalIsRefreshing, (ProcessedAnswerFeedPosts)response),
                     error -> onFeedError((Throwable) error)
                ));
    }

    @Override
    public void submitComplaint(ComplainTarget complain, boolean isUser, boolean isPost) {
        // Finds the reported item's position by id, then onComplainHandled swaps it for a
        // PostComplain, drops posts by owners the post repository lists, and saves the snapshot.
        addDisposable(loadPostById(complain.id)
                .subscribe(complainPosition -> onComplainHandled(isPost, (Integer) complainPosition)));
    }

    @Override
    public void updateToolbarStateFromPresenter(AppBarOffsetListener.AppBarOffset state) {
        appBarState = state;
    }

    @Override
    public void loadChannel(String groupId) {
        // Only stores the id; loading starts later from attachView or loadPosts.
        this.groupId = groupId;
    }

    @Override
    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public String getLogCallerName() {
        return context.getString(R.string.title_task_feed_group);
    }

    @Override
    protected void refreshFeed() {
        // A copy, so later edits to items do not change what is saved.
        ArrayList<Object> listCopy = items == null ? null : new ArrayList<>(items);

        Bundle stateBundle = new Bundle();
        if (appBarState != null) {
            stateBundle.putSerializable("saved_appbar_state", appBarState);
        }
        stateBundle.putInt("SAVED_PAGE", pageIndex);

        // The snapshot is keyed by customTag and stamped with the current time. The bundle keys
        // here must match the keys read in restoreFeedState.
        savedStateStore.saveState(
                new SavedState(
                        customTag,
                        System.currentTimeMillis(),
                        listCopy,
                        null,
                        null,
                        stateBundle));
    }

    @Override
    public void updatePostAt(BasePost post, int position) {
        // Replaces the item in place and refreshes only the thanks part of that row.
        items.set(position, post);
        getView().updateThanksInPost(position);
    }

    @Override
    public boolean onPromoPostShown(PromoPost promoPost) {
        boolean promoPostShown = super.onPromoPostShown(promoPost);

        // The show event is sent to analytics only when the base class returns false.
        if (!promoPostShown) {
            analytics.sendAdActionToAnalytics("PROMOPOST_SHOW", "post_id", promoPost.id, "place", groupId);
        }

        return promoPostShown;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (group != null) {
            // Read back under the same key in attachView.
            outState.putSerializable("SAVED_CHANNEL", group);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refreshPost(BasePost post, int position) {
        // Replaces the item in place and refreshes only the likes part of that row.
        items.set(position, post);

        getView().updateLikesInPost(position);
    }

    @Override
    public void loadGroup(Group group) {
        setGroup(group);
    }

    @Override
    public void openAdPopup() {
        if (group == null) {return;}

        navigateToFragment(SearchFragment.newChannelInstance(groupId, group.title, group.avatar));
    }

    @Override
    public void updateVisiblePost(BasePost post, int position) {
        post.needShowChannelInHeader = false;
        // The incoming post has its channel label switched off before it replaces the row.
        items.set(position, post);

        getView().updatePostView(position);
    }

    @Override
    public void openTextUrl(TextMarkupUrl url, String prefix) {
        handleUrlClick(url, AnalyticsTracker.LinkSourceType.POST, prefix);
    }

    @Override
    public void reloadPosts() {
        // Removes every post whose ownerId is among the ids the post repository returns for this
        // session.
        removeOwnerPosts(postRepository.getSessionItemIds());
    }

    private void onFeedLoaded(boolean isRefreshing, ProcessedAnswerFeedPosts answerFeed) {
        // The page counter advances before the response is applied, on refreshes as well as
        // appends.
        pageIndex++;

        List<Group> groups = answerFeed.groups;
        List<BasePost> feedPosts = answerFeed.posts;

        if (isRefreshing) {
            // On a refresh, the first group in the response replaces the channel and redraws the
            // header and follow state.
            if (groups != null && !groups.isEmpty()) {
                setGroup(groups.get(0));
                getView().showHeader(group.title, group.description, group.avatar);
                getView().setFollowState(isMember());
            }
        }

        if (isRefreshing) {
            getView().hideErrorView();
            // A refresh replaces the whole list. An append adds to it and passes only the new page
            // to onPostsReplaced.
            items.clear();

            items.addAll(feedPosts);

            // an empty channel shows a placeholder item instead of posts
            if (items.isEmpty()) {
                // Shown in place of posts; its button starts a new refresh through onRetryClicked.
                items.add(ErrorViewBuilder.builder()
                        .setIllustrationRes(R.drawable.pinnea_788)
                        .setMessageRes(R.string.text_empty_question_list)
                        .setTitleRes(R.string.title_empty_question_list)
                        .setButtonTextRes(R.string.text_add_post)
                        .setShowButtonProgress(true)
                        .setButtonClickListener(this::onRetryClicked));
            }

            getView().showPosts(items);
        } else {
            items.addAll(feedPosts);
            getView().onPostsReplaced(feedPosts);
        }

        // Every successful load persists the current list, page and app-bar state.
        refreshFeed();

        getView().setRefreshingDeferred(false);
        getView().setLoading(false);
        // An empty page turns endless scrolling off, for example when the last page comes back
        // with 0 posts.
        getView().setEndlessModeEnabled(!feedPosts.isEmpty());
    }

    private void onRetryClicked(View view) {
        loadPosts(true);
    }

    private ProcessedAnswerFeedPosts processFeedPosts(ProcessedAnswerFeedPosts feedPosts) {
        // Runs on a computation thread and changes the header flag on each post in place before
        // the list reaches the main thread.
        hideChannelInHeaders(feedPosts.posts);

        return feedPosts;
    }

    private void logRestorationState(String log) {
        AppLogger.logDebugWithTag("STATE", log);
        FirebaseCrashlytics.getInstance().log(log);
    }

    private void onFeedError(Throwable throwable) {
        throwable.printStackTrace();
        getView().setRefreshingDeferred(false);
        getView().setLoading(false);
        // The flag is true when no posts are on screen, meaning the list is empty or shows only
        // the placeholder. ErrorRetryListener handles retry by reloading from the first page.
        handleErrorWithReport(throwable,
                items == null || items.isEmpty() || items.get(0) instanceof ErrorViewBuilder,
                new ErrorRetryListener(this));
    }

    private void onComplainHandled(boolean isPost, Integer position) {
        if (isPost) {
            // Only post complaints replace a row; the owner filter and the save below run in every
            // case.
            replaceWithComplain(position, false);
        }

        reloadPosts();

        refreshFeed();
    }

    private void onUnsubscribeError(Throwable throwable) {
        throwable.printStackTrace();
        getView().hideProgressDialog();
    }

    private void onUnsubscribed(AnswerGroupMembership membership) {
        getView().hideProgressDialog();

        // The server's membership list replaces the local one. openCreatePost checked that group
        // was non-null before starting the call.
        group.membership = membership.membership;

        getView().setFollowState(isMember());

        refreshFeed();
    }

    private void onSubscribeError(Throwable throwable) {
        throwable.printStackTrace();
        getView().hideProgressDialog();
    }

    private void onSubscribed(AnswerGroupMembership answerGroupMembership) {
        getView().hideProgressDialog();

        // Same update as onUnsubscribed: the returned membership decides the follow button, and
        // the snapshot is saved again.
        group.membership = answerGroupMembership.membership;

        getView().setFollowState(isMember());

        refreshFeed();
    }

    private void hideErrorView() {
        // The empty-channel placeholder is cleared before a refresh so that it never sits
        // alongside new posts.
        if (items != null && !items.isEmpty() && items.get(0) instanceof ErrorViewBuilder) {
            items.clear();

            getView().showPosts(items);
        }

        getView().hideErrorView();
    }

    private void initItems() {
        if (items == null) {
            items = new ArrayList<>();
        }

        // An empty list, whether fresh or restored, triggers a refresh. A restored list is shown
        // as it is, with channel labels off and the saved toolbar state applied.
        if (items.isEmpty()) {
            getView().allowStateRestoration();
            loadPosts(true);
        } else {
            hideChannelInHeaders(items);

            getView().showPosts(items);
            getView().allowStateRestoration();
            getView().updateToolbarState(appBarState);
        }

        // Both branches then load pending fragment results and report the screen together with the
        // group id.
        loadFragmentResults();

        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        analytics.sendScreenNameToAnalytics("FEED_CHANNEL", params);
    }
}
