/*
 * Drives the current user's own profile screen. It keeps three pieces of state the view renders:
 * profile rows, feed rows and a photo strip model. The lists are changed in place, and the view is
 * told which range changed. attachView hands the lists to the view and then either shows data kept
 * from an earlier view again or starts loadProfile, whose answer rebuilds the rows, the photos and
 * the first posts together. Scrolling near the end of the photo strip or the feed pulls further
 * pages through loadMorePictures and loadMorePosts, each guarded by its in-flight Disposable and a
 * has-more flag. View events open other screens, and a successful result from any of them reloads
 * the whole profile.
 */
package com.dorriren.preggie.ui.profile_new.my;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.ScreenTracker;
import app.contract.UserRepository;
import app.feed.PostListView;
import app.feed.UserPostsFragment;
import app.helpers.FamilyItemTypeMapper;
import app.helpers.PostMediaSource;
import app.hilt.PregnancyChooserScreen;
import app.profile.thanks.ThanksDialog;
import app.profile.thanks.ThanksListFragment;
import app.search.SearchFragment;
import app.settings.SettingsFragment;
import app.userlist.ProfileEditScreen;

import callbacks.TiersProvider;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.UserRemoteRepository;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.UserCounters;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostComplain;
import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPosts;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.data.remote.answer.PicturesAnswer;
import com.dorriren.preggie.domain.models.ArticleCard;
import com.dorriren.preggie.domain.models.ListProgressButton;
import com.dorriren.preggie.domain.models.TitleItem;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.profile.ArticleCards;
import com.dorriren.preggie.domain.models.profile.InvitesInfo;
import com.dorriren.preggie.domain.models.profile.ProfileAbout;
import com.dorriren.preggie.domain.models.profile.ProfileAvatar;
import com.dorriren.preggie.domain.models.profile.ProfilePhotos;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.domain.models.profile.ProfileThanksAndInvites;
import com.dorriren.preggie.domain.models.profile.ProfileUserInfo;
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTier;
import com.dorriren.preggie.domain.models.profile.ThanksInfo;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.post.BasePostPresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import app.gallery.fullscreen.GalleryFragment;

import invites.InvitesDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the own profile tab: loads the current user's profile with its first posts, the
 * gallery page by page and older posts on demand, and builds the header, photo and feed rows.
 */
public class ProfileNewMyPresenterImpl extends BasePostPresenter<ProfileNewMyView> implements ProfileNewMyPresenter {

    /**
     * Page sizes sent with the gallery and user-posts requests; COLLAPSED_COLLECTIONS is how many
     * bookmark collections show before the view-all button while the list is collapsed.
     */
    private static final int PHOTOS_PAGE_SIZE = 7;
    private static final int POSTS_PAGE_SIZE = 10;
    private static final int COLLAPSED_COLLECTIONS = 5;

    private final UserRemoteRepository profileRepository;
    private final TiersProvider tiersProvider;
    private final DimensionUtils resources;

    /**
     * Null between onViewDestroyed and the next attachView; every call on the view below is
     * guarded by a null check, so callbacks arriving with no view only update the presenter's
     * state.
     */
    private ProfileNewMyView attachedView;
    /**
     * Both lists are final and handed to the view by reference, so they are only cleared and
     * refilled; the view learns of each change through the update and notify calls.
     */
    private final ArrayList<Object> profileItems = new ArrayList<>();
    private final ArrayList<Object> feedItems = new ArrayList<>();
    /**
     * Replaced as a whole by resetPhotos and updatePhotos, and the view receives the new object
     * through setPhotos each time.
     */
    private ProfilePhotos photos = new ProfilePhotos();
    /**
     * Null until the first profile answer with a user arrives; most handlers do nothing while it
     * is null.
     */
    private CurrentUser profileUser;
    /**
     * Non-null and not disposed means a page request is in flight; the result and error callbacks
     * set it back to null so the next page can start.
     */
    private Disposable photosRequest;
    private Disposable postsRequest;
    /**
     * Set to false by an empty page; hasMorePhotos is also recomputed from the gallery counter in
     * updatePhotos, hasMorePosts set to true again by setFeedPosts.
     */
    private boolean hasMorePhotos = true;
    private boolean hasMorePosts = true;
    private boolean listExpanded = false;
    /**
     * Last page the photo slider settled on; reset to 0 only by pull-to-refresh and clamped to the
     * loaded pictures in updatePhotos.
     */
    private int photoPosition = 0;

    public ProfileNewMyPresenterImpl(FragmentComponent api,
                                     DeeplinkHandler deeplinkHandler,
                                     UserRepository userRepository,
                                     FamilyUseCase familyUseCase,
                                     DimensionUtils dimensionUtils,
                                     AnalyticsTracker analyticsTracker,
                                     Context context,
                                     LifecycleCallbacks lifecycleCallbacks,
                                     PostMediaSource postMediaSource,
                                     ImageRepository imageRepository,
                                     CollectionRepository collectionRepository,
                                     ScreenTracker screenTracker,
                                     UserRemoteRepository profileRepository,
                                     TiersProvider tiersProvider) {
        super(api, deeplinkHandler, userRepository, familyUseCase, dimensionUtils, analyticsTracker,
                context, lifecycleCallbacks, postMediaSource, imageRepository, collectionRepository, screenTracker);
        this.profileRepository = profileRepository;
        this.tiersProvider = tiersProvider;
        // The same DimensionUtils given to the base class; here it only supplies strings.
        this.resources = dimensionUtils;
    }

    @Override
    public void attachView(ProfileNewMyView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        attachedView = view;
        // The view gets the presenter's own lists before initItems, so after a reattach it shows
        // the rows already held here without a new request.
        view.setProfileItems(profileItems);
        view.setFeedItems(feedItems);
        view.allowStateRestoration();
        view.initItems();
        view.allowStateRestorationPhotos();
        if (profileUser != null) {
            // The presenter outlived the view: the loaded data is shown again as it is.
            view.setPhotos(photos);
            view.updateToolbarColor();
        } else {
            // First attach: an empty strip with an avatar that needs no placeholder is shown while
            // the profile loads.
            resetPhotos();
            loadProfile();
        }
        // Runs on every attach, also when kept data is shown again.
        sendScreenNameToAnalytics();
        loadFragmentResults();
    }

    @Override
    public void onViewDestroyed() {
        // Requests may still finish after this; their callbacks keep the lists current, so the
        // next attachView can show them.
        attachedView = null;
        super.onViewDestroyed();
    }

    @Override
    public String getLogCallerName() {
        return resources.getString(R.string.fragment_profile_my);
    }

    @Override
    public String getAnalyticsScreen() {
        return "SCREEN_PROFILE_MY";
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics(getAnalyticsScreen(), null);
    }

    // region Loading

    /**
     * GET profile with the first posts; the stored user is replaced by the fresh one, and the rows,
     * photos and feed are rebuilt from the answer.
     */
    private void loadProfile() {
        if (attachedView != null) {
            attachedView.setRefreshing(true);
        }
        // The user is saved through userRepository before anything reaches the main thread, and
        // the map passes the original answer on so its posts are kept; a failure while saving ends
        // in onProfileError like a network failure.
        addRequest(profileRepository.getProfile()
                .flatMapSingle(answer -> userRepository.saveCurrentUser(((CurrentUserAnswer) answer).user).map(user -> answer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> onProfileLoaded((CurrentUserAnswer) answer),
                        throwable -> onProfileError((Throwable) throwable)));
    }

    private void onProfileLoaded(CurrentUserAnswer answer) {
        // An answer without a user changes nothing; the rows, photos and feed already held stay.
        if (answer.user == null) {
            return;
        }
        // Must be set first: rebuildProfileItems and updatePhotos both read profileUser, and
        // updatePhotos dereferences it without a check.
        profileUser = answer.user;
        rebuildProfileItems();
        updatePhotos();
        setFeedPosts(answer.posts);
        if (attachedView != null) {
            attachedView.hideErrorView();
            attachedView.setRefreshing(false);
            attachedView.updateToolbarColor();
        }
    }

    private void onProfileError(Throwable throwable) {
        // The rows already shown are kept; only the refresh indicator stops and the base class
        // reports the error.
        throwable.printStackTrace();
        if (attachedView != null) {
            attachedView.setRefreshing(false);
        }
        handleErrorMessage(throwable);
    }

    /**
     * GET feed/user/{id} for the posts older than the last one shown; an empty page ends paging.
     */
    private void loadMorePosts() {
        // Returns early before the profile is loaded, after an empty page, or while a page is
        // already in flight, so repeated showPostAt calls start at most one request.
        if (profileUser == null || !hasMorePosts || (postsRequest != null && !postsRequest.isDisposed())) {
            return;
        }
        // The cursor is the id of the last post in the feed, or null when the feed holds none.
        postsRequest = profileRepository.getUserPosts(profileUser.id, getLastPostId(), false, POSTS_PAGE_SIZE, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> onPostsLoaded((AnswerFeedPosts) answer),
                        throwable -> onPostsError((Throwable) throwable));
        addRequest(postsRequest);
    }

    private void onPostsLoaded(AnswerFeedPosts answer) {
        // Cleared so the guard in loadMorePosts lets the next page through.
        postsRequest = null;
        List<BasePost> posts = answer.posts == null ? new ArrayList<>() : answer.posts;
        // A null list counts as empty, and an empty page stops paging until the next profile load
        // resets hasMorePosts.
        if (posts.isEmpty()) {
            hasMorePosts = false;
            return;
        }
        // New rows go after the existing ones: with the title row and 10 posts held, start is 11
        // and a page of 10 is announced as 10 rows from 11.
        int start = feedItems.size();
        feedItems.addAll(posts);
        if (attachedView != null) {
            attachedView.notifyFeedItemsInserted(start, posts.size());
        }
    }

    private void onPostsError(Throwable throwable) {
        // hasMorePosts stays true, so the next showPostAt near the end tries the same page again.
        postsRequest = null;
        handleErrorMessage(throwable);
    }

    /**
     * GET gallery for the page after the last picture shown.
     */
    private void loadMorePictures() {
        // Same three guards as loadMorePosts: no profile yet, no more pictures, or a page already
        // in flight.
        if (profileUser == null || !hasMorePhotos || (photosRequest != null && !photosRequest.isDisposed())) {
            return;
        }
        // The cursor is the id of the last picture held, or null when the strip is empty.
        photosRequest = profileRepository.getMyGalleryImages(getLastPictureId(), PHOTOS_PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> onPicturesLoaded((PicturesAnswer) answer),
                        throwable -> onPicturesError((Throwable) throwable));
        addRequest(photosRequest);
    }

    /**
     * Appends the page; the view gets the whole list with the inserted range (position after the
     * avatar, count).
     */
    private void onPicturesLoaded(PicturesAnswer answer) {
        photosRequest = null;
        // Only an empty or missing page stops paging here; reaching the gallery counter does not.
        if (answer.pictures == null || answer.pictures.isEmpty()) {
            hasMorePhotos = false;
            return;
        }
        // photos.items is replaced by a copy with the page appended, so a list the view received
        // earlier is left unchanged.
        List<Picture> items = new ArrayList<>(photos.items);
        int start = items.size();
        items.addAll(answer.pictures);
        photos.items = items;
        // The total never falls below the pictures held: a counter of 12 with 14 pictures loaded
        // gives 14.
        photos.count = Math.max(answer.count, items.size());
        if (attachedView != null) {
            attachedView.addPhotos(items, photos.count, start, answer.pictures.size());
        }
    }

    private void onPicturesError(Throwable throwable) {
        // Only logged; hasMorePhotos stays true, so the next slider move near the end tries the
        // page again.
        photosRequest = null;
        throwable.printStackTrace();
    }

    private String getLastPictureId() {
        return photos.items == null || photos.items.isEmpty() ? null : photos.items.get(photos.items.size() - 1).id;
    }

    private String getLastPostId() {
        // Walks back from the end and skips rows that are not BasePost, such as the title row, so
        // the cursor is the last real post.
        for (int i = feedItems.size() - 1; i >= 0; i--) {
            Object item = feedItems.get(i);
            if (item instanceof BasePost) {
                return ((BasePost) item).id;
            }
        }
        return null;
    }

    // endregion

    // region Rows

    /**
     * Header first, then thanks and invites, about, articles, status and family and the bookmark
     * collections; collections are cut to five unless the list is expanded.
     */
    private void rebuildProfileItems() {
        // Cleared and refilled in place because the view holds this list. buildAbout and
        // buildStatusAndFamily never return null, so those two rows are always added, even when
        // empty.
        profileItems.clear();
        if (profileUser != null) {
            profileItems.add(buildUserInfo(profileUser));
            ProfileThanksAndInvites thanksAndInvites = buildThanksAndInvites(profileUser);
            if (thanksAndInvites != null) {
                profileItems.add(thanksAndInvites);
            }
            ProfileAbout about = buildAbout(profileUser);
            if (about != null) {
                profileItems.add(about);
            }
            if (profileUser.articles != null && !profileUser.articles.isEmpty()) {
                profileItems.add(new ArticleCards(profileUser.articles));
            }
            ProfileStatusAndFamily family = buildStatusAndFamily(profileUser);
            if (family != null) {
                profileItems.add(family);
            }
            profileItems.addAll(buildBookmarks(profileUser));
        }
        if (attachedView != null) {
            // The whole list is redrawn, not a range, since any row may have changed.
            attachedView.updateProfileItems();
        }
    }

    private ProfileUserInfo buildUserInfo(CurrentUser user) {
        ProfileUserInfo info = new ProfileUserInfo(user.name,
                user.getLogin(),
                user.locality,
                null,
                false,
                user.isMombassador(),
                user.banned,
                false);
        // Counters default to an empty UserCounters, so the header never gets null counters.
        info.counters = user.getCounters() == null ? new UserCounters() : user.getCounters();
        return info;
    }

    private ProfileThanksAndInvites buildThanksAndInvites(CurrentUser user) {
        // Users for whom isNewbie is true get no thanks-and-invites row.
        if (user.isNewbie()) {
            return null;
        }
        // Tiers are asked for on every rebuild, and each tier is chosen from the matching counter:
        // thanks received and invited users.
        ThanksAndInvitesTiers tiers = tiersProvider.invoke();
        UserCounters counters = user.getCounters() == null ? new UserCounters() : user.getCounters();
        return new ProfileThanksAndInvites(
                FamilyItemTypeMapper.getThanksTier(counters.thanksReceived, tiers),
                FamilyItemTypeMapper.getInvitesTier(counters.invitedUsers, tiers),
                true);
    }

    private ProfileAbout buildAbout(CurrentUser user) {
        ProfileAbout about = new ProfileAbout();
        about.about = user.about;
        about.aboutMarkupUrls = user.aboutMarkupUrls;
        about.isCurrentUser = true;
        return about;
    }

    private ProfileStatusAndFamily buildStatusAndFamily(CurrentUser user) {
        ArrayList items = new ArrayList();
        // Order matters: pregnancy first, then visible children, the plan item and family members.
        // onPositionClicked reads position 0 as pregnancy whenever the user is pregnant with
        // pregnancy info.
        if (user.isPregnant() && user.getPregnancyInfo() != null && user.getPregnancyInfo().fetuses > 0) {
            items.add(ProfileStatusAndFamily.getPregnancy(user.getPregnancyInfo()));
        }
        // true and PROFILE_ONLY select the children shown on this profile, including deceased
        // children and relations passed alongside.
        items.addAll(FamilyItemTypeMapper.getVisibleChildren(
                user.getChildren(),
                user.getDeceasedChildren(),
                user.getRelations(),
                true,
                VisibleWhereType.PROFILE_ONLY));
        if (user.isPlanning()) {
            items.add(ProfileStatusAndFamily.getPlan());
        }
        items.addAll(FamilyItemTypeMapper.getFamilyItems(user.getFamilyMembers()));
        ProfileStatusAndFamily statusAndFamily = new ProfileStatusAndFamily();
        statusAndFamily.items = items;
        return statusAndFamily;
    }

    private List<Object> buildBookmarks(CurrentUser user) {
        List<Object> list = new ArrayList<>();
        if (user.bookmarkCollections == null || user.bookmarkCollections.isEmpty()) {
            return list;
        }
        list.add(new TitleItem(resources.getString(R.string.bookmark_collection_title)));
        // With 8 collections collapsed, the rows are the title, the first 5 and the view-all
        // button; 5 or fewer are always shown in full.
        if (!listExpanded && user.bookmarkCollections.size() > COLLAPSED_COLLECTIONS) {
            list.addAll(user.bookmarkCollections.subList(0, COLLAPSED_COLLECTIONS));
            list.add(new ListProgressButton(resources.getString(R.string.profile_view_all_list), 1));
        } else {
            list.addAll(user.bookmarkCollections);
        }
        return list;
    }

    private void resetPhotos() {
        // Used before the first load so the strip has an empty item list and an avatar without
        // placeholder instead of null fields.
        ProfilePhotos empty = new ProfilePhotos();
        empty.items = new ArrayList<>();
        ProfileAvatar avatar = new ProfileAvatar();
        avatar.dontNeedPlaceholder = true;
        empty.avatar = avatar;
        photos = empty;
        if (attachedView != null) {
            attachedView.setPhotos(photos);
        }
    }

    /**
     * The avatar, the last pictures that came with the profile and the gallery counter.
     */
    private void updatePhotos() {
        // An in-flight gallery page is dropped, since its cursor belongs to the old list and its
        // answer would be appended to the fresh one; clearing the field lets loadMorePictures
        // start again.
        if (photosRequest != null && !photosRequest.isDisposed()) {
            photosRequest.dispose();
        }
        photosRequest = null;
        ProfilePhotos updated = new ProfilePhotos();
        List<Picture> items = new ArrayList<>(profileUser.getLastPictures() == null
                ? new ArrayList<>() : profileUser.getLastPictures());
        ProfileAvatar avatar = new ProfileAvatar();
        avatar.image = profileUser.avatar;
        avatar.thumb = profileUser.thumbAvatar;
        updated.avatar = avatar;
        updated.items = items;
        UserCounters counters = profileUser.getCounters();
        // The counter wins when larger: a counter of 20 with 5 last pictures gives 20 and paging
        // stays on; a counter of 3 with 5 pictures gives 5 and paging stops. Without counters no
        // further page is asked for.
        updated.count = counters == null ? items.size() : Math.max(counters.galleryPictures, items.size());
        hasMorePhotos = updated.count > items.size();
        // Keeps the slider in range of the new list: position 9 with 5 pictures becomes 5.
        updated.currentPosition = Math.min(photoPosition, items.size());
        photos = updated;
        if (attachedView != null) {
            attachedView.setPhotos(photos);
        }
    }

    private void setFeedPosts(List<BasePost> posts) {
        // hasMorePosts is set true again so paging resumes after a reload; the title row is added
        // only when the profile came with posts, otherwise the feed stays empty.
        feedItems.clear();
        hasMorePosts = true;
        if (posts != null && !posts.isEmpty()) {
            feedItems.add(new TitleItem(0, resources.getString(R.string.feed_profile_posts), true, R.drawable.line_pinned));
            feedItems.addAll(posts);
        }
        if (attachedView != null) {
            attachedView.updateFeedItems();
        }
    }

    // endregion

    // region BasePostPresenter

    @Override
    protected void updatePostInFeed(BasePost post) {
        // Replaces only the first row whose post id matches; no match leaves the feed unchanged.
        for (int i = 0; i < feedItems.size(); i++) {
            Object item = feedItems.get(i);
            if (item instanceof BasePost && TextUtils.equals(((BasePost) item).id, post.id)) {
                feedItems.set(i, post);
                if (attachedView != null) {
                    attachedView.updatePostView(i);
                }
                return;
            }
        }
    }

    /**
     * Nothing is kept outside the presenter; the view is told to redraw the feed.
     */
    @Override
    protected void refreshFeed() {
        if (attachedView != null) {
            attachedView.updateFeedItems();
        }
    }

    @Override
    protected ArrayList getItems() {
        // Returns the live list, not a copy, which is the same list the view renders.
        return feedItems;
    }

    @Override
    public void removePostAt(BasePost post, int position) {
        // The row is picked by position alone; positions outside the feed are ignored.
        if (position >= 0 && position < feedItems.size()) {
            feedItems.remove(position);
            if (attachedView != null) {
                attachedView.notifyFeedItemsRemoved(position, 1);
            }
        }
    }

    @Override
    public void updatePostAt(BasePost post, int position) {
        if (position >= 0 && position < feedItems.size()) {
            feedItems.set(position, post);
            if (attachedView != null) {
                attachedView.updatePostView(position);
            }
        }
    }

    @Override
    public void submitComplaint(ComplainTarget target, boolean toCommentsList, boolean translate) {
        // The complained post is replaced in the feed by the complaint confirmation row.
        for (int i = 0; i < feedItems.size(); i++) {
            Object item = feedItems.get(i);
            // Posts are matched by id, and only the first match is replaced.
            if (item instanceof BasePost && TextUtils.equals(((BasePost) item).id, target.id)) {
                PostComplain complain = new PostComplain();
                complain.post = (BasePost) item;
                complain.user = target.getUser();
                feedItems.set(i, complain);
                if (attachedView != null) {
                    attachedView.updatePostView(i);
                }
                return;
            }
        }
    }

    @Override
    public void refreshPost(BasePost post, int position) {
        updatePostAt(post, position);
    }

    @Override
    public void updateVisiblePost(BasePost post, int position) {
        updatePostAt(post, position);
    }

    /**
     * The last posts coming into view fetch the next page.
     */
    @Override
    public void showPostAt(int position) {
        // The last three rows trigger the next page: with 11 rows held, positions 8 to 10 do.
        // Calls with nothing left to load return early in loadMorePosts.
        if (position >= feedItems.size() - 3) {
            loadMorePosts();
        }
    }

    @Override
    public void clearPosts() {
        // Only the feed rows go; the profile rows and photos stay.
        feedItems.clear();
        if (attachedView != null) {
            attachedView.updateFeedItems();
        }
    }

    @Override
    public void reloadPosts() {
        // The first posts come with the profile answer, so reloading posts reloads the whole
        // profile.
        loadProfile();
    }

    // endregion

    // region View events

    @Override
    public void openMarkupUrl(TextMarkupUrl markupUrl) {
        handleUrlClick(markupUrl, AnalyticsTracker.LinkSourceType.PROFILE, getCurrentUserId());
    }

    @Override
    public void openTextUrl(TextMarkupUrl url, String prefix) {
        openMarkupUrl(url);
    }

    /**
     * A tap on the title row button opens all of the user's posts.
     */
    @Override
    public void setTitleSource(Observable buttonTap) {
        // Errors in the tap stream are only logged; the subscription is held through addRequest
        // like the requests.
        addRequest(buttonTap.observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> openPostsList(), throwable -> ((Throwable) throwable).printStackTrace()));
    }

    @Override
    public void setDividerTop(Observable thanksTap) {
        addRequest(thanksTap.observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> openThanks((ProfileThanksAndInvites) data), throwable -> ((Throwable) throwable).printStackTrace()));
    }

    @Override
    public void setDividerBottom(Observable invitesTap) {
        addRequest(invitesTap.observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> openInvites((ProfileThanksAndInvites) data), throwable -> ((Throwable) throwable).printStackTrace()));
    }

    private void openPostsList() {
        if (profileUser != null) {
            showFragment(UserPostsFragment.newInstance(profileUser, PostListView.ListType.USER_FEED), "REQUEST_CODE_POST_LIST");
        }
    }

    private void openThanks(ProfileThanksAndInvites data) {
        ThanksAndInvitesTier tier = data.getThanksTier();
        // With no thanks received, a dialog with the empty state opens instead of the thanks list.
        if (tier.getCount() > 0) {
            navigateToFragment(ThanksListFragment.Companion.newInstance(new ThanksInfo.Thanked.My(tier, getCurrentUserId())));
        } else {
            enqueueAction(ThanksDialog.Companion.newInstance(new ThanksInfo.Empty.My(tier)), null);
        }
    }

    private void openInvites(ProfileThanksAndInvites data) {
        // The login is null while the profile is not loaded yet.
        enqueueAction(InvitesDialog.Factory.newInstance(profileUser == null ? null : profileUser.getLogin(),
                new InvitesInfo(data.getInvitesTier())), null);
    }

    /**
     * true shows every bookmark collection, false cuts the list back to five.
     */
    @Override
    public void setListExpanded(boolean isOpened) {
        // Rows are rebuilt only when the state really changes.
        if (listExpanded != isOpened) {
            listExpanded = isOpened;
            rebuildProfileItems();
        }
    }

    @Override
    public void onPullToRefresh() {
        // Pull-to-refresh also sends the slider back to the first page, while onRefreshClicked
        // keeps the old position and updatePhotos clamps it.
        photoPosition = 0;
        loadProfile();
    }

    @Override
    public void onRefreshClicked() {
        loadProfile();
    }

    @Override
    public void onBackClicked() {
        if (attachedView != null) {
            attachedView.finish();
        }
    }

    @Override
    public void onAvatarClicked() {
        openGallery();
    }

    @Override
    public void onAvatarLongClicked() {
        openSettings();
    }

    /**
     * The photo counter opens the grid of all the user's pictures.
     */
    @Override
    public void onPhotoCounterClicked() {
        if (profileUser != null) {
            // Fully qualified: this is a different GalleryFragment from the imported one that
            // openGallery uses.
            showFragment(gallery.GalleryFragment.newInstance(profileUser), "REQUEST_CODE_PROFILE_GALLERY");
        }
    }

    @Override
    public void onPhotoPositionChanged(int position) {
        // Stored before opening, so the gallery starts at the tapped picture.
        photoPosition = position;
        openGallery();
    }

    private void openGallery() {
        if (profileUser != null) {
            // The opened screen gets its own copy of the loaded pictures together with the
            // position and the total count, so later pages here do not change its list.
            showFragment(GalleryFragment.newMyGallery(photos.items == null ? new ArrayList<>() : new ArrayList<>(photos.items),
                    photoPosition, photos.count, profileUser), "REQUEST_CODE_PROFILE_GALLERY");
        }
    }

    @Override
    public void onEditClicked() {
        openSettings();
    }

    @Override
    public void onSettingsClicked() {
        openSettings();
    }

    /**
     * Opens the search in the user's own posts.
     */
    @Override
    public void onSearchClicked() {
        if (profileUser != null) {
            showFragment(SearchFragment.newInstance(profileUser.id, profileUser.getLogin(), profileUser.avatar, profileUser.initials),
                    "REQUEST_CODE_SEARCH_POST");
        }
    }

    @Override
    public void onSecondMenuClicked() {
        openSettings();
    }

    @Override
    public void onAboutClicked() {
        openSettings();
    }

    private void openSettings() {
        navigateToFragment(new SettingsFragment());
    }

    @Override
    public void onFollowClicked() {
        if (profileUser != null) {
            UserCounters counters = profileUser.getCounters();
            // A missing counter is passed on as 0.
            showFragment(ProfileEditScreen.newFollowersInstance(profileUser.id, counters == null ? 0 : counters.followers),
                    "REQUEST_CODE_USER_LIST");
        }
    }

    @Override
    public void onFollowingsClicked() {
        if (profileUser != null) {
            UserCounters counters = profileUser.getCounters();
            showFragment(ProfileEditScreen.newFollowingsInstance(profileUser.id, counters == null ? 0 : counters.whitelist),
                    "REQUEST_CODE_USER_LIST");
        }
    }

    /**
     * A tap on the status and family slider: the pregnancy row opens the pregnancy chooser, the others the family list.
     */
    @Override
    public void onPositionClicked(int position) {
        // Position 0 opens the pregnancy chooser only for a pregnant user with pregnancy info;
        // before the profile loads, every position opens the family list.
        if (profileUser != null && profileUser.isPregnant() && profileUser.getPregnancyInfo() != null && position == 0) {
            showFragment(new PregnancyChooserScreen(), "REQUEST_CODE_PREGNANCY_CHOOSER");
        } else {
            navigateToFragment(new settings.family.FamilyListFragment());
        }
    }

    /**
     * The add action of the status and family slider opens the family list, where members are added.
     */
    @Override
    public void onAddClicked() {
        navigateToFragment(new settings.family.FamilyListFragment());
    }

    @Override
    public void onShareClicked() {
        if (profileUser == null || attachedView == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the login prefixed with @.
        intent.putExtra(Intent.EXTRA_TEXT, "@" + profileUser.getLogin());
        attachedView.startChooser(intent, null);
    }

    /**
     * The photo slider settled on a page; close to the end of the loaded pictures the next page
     * is fetched.
     */
    @Override
    public void showItemAt(int position) {
        photoPosition = position;
        // Loads ahead of the end: with 7 pictures held, positions 3 and higher ask for the next
        // page, and the guard in loadMorePictures prevents a second request while one runs.
        if (photos.items != null && position >= photos.items.size() - 4) {
            loadMorePictures();
        }
    }

    @Override
    public void openUserProfile(String userId) {
        showMessage(userId);
    }

    @Override
    public void showArticle(ArticleCard articleCard) {
        String deeplink = articleCard.getDeeplink();
        // Cards without a deeplink do nothing on tap.
        if (!TextUtils.isEmpty(deeplink)) {
            navigator.openUrl(deeplink);
        }
    }

    @Override
    public PregnancyScreenshotInfo getScreenshotInfo() {
        return new PregnancyScreenshotInfo("profile", getCurrentUserId());
    }

    /**
     * Results of the screens opened from here change the profile, so it is loaded again.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        super.handleFragmentResult(result);
        // The base class handles the result first; only a successful result reloads the profile.
        if (result.isSuccess()) {
            loadProfile();
        }
    }

    // endregion
}
