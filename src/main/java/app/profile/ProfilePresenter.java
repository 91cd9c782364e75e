/*
 * Drives the screen that shows another user's profile. It keeps two lists that it hands to the
 * view by reference: profileItems for the header blocks built from the user, and feedItems for
 * posts. It also keeps the photo strip state. attachView takes the target id from setUser,
 * loadUserId or the saved bundle, restores any persisted snapshot, then calls initItems. initItems
 * either shows the held data or calls loadUserProfile, which zips the profile and follower
 * requests, builds items on a computation thread and applies them on the main thread. Follow,
 * note, notification, bookmark and picture actions update profileUser and publicUser together,
 * rebuild the items, then call refreshFeed to persist a fresh snapshot.
 */
package app.profile;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.ObservableSource;

import payloads.ButtonEnabledPayload;
import payloads.CommonFollowersPayload;
import payloads.NotificationsPayload;

import app.chat.ChatFragment;
import app.contract.AnalyticsTracker;
import app.contract.CollectionRepository;
import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.SavedStateStore;
import app.contract.ScreenTracker;
import app.contract.UserRepository;
import app.error.ErrorViewBuilder;
import app.feed.PostListView;
import app.feed.UserPostsFragment;
import app.helpers.ClipboardUtil;
import app.helpers.FamilyItemTypeMapper;
import app.helpers.PostMediaSource;
import app.helpers.RxHelper;
import app.ui.ToastUtils;
import app.profile.thanks.ThanksDialog;
import app.profile.thanks.ThanksListFragment;
import app.search.SearchFragment;
import app.state.FlagHolder;
import app.userlist.ProfileEditScreen;

import callbacks.TiersProvider;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.EventType;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.UserCounters;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.post.PostComplain;
import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserPublic;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarks;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.PicturesAnswer;
import com.dorriren.preggie.data.remote.answer.PublicUserAnswer;
import com.dorriren.preggie.domain.models.ArticleCard;
import com.dorriren.preggie.domain.models.ListProgressButton;
import com.dorriren.preggie.domain.models.TitleItem;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.complain.ComplainUser;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.domain.models.profile.ArticleCards;
import com.dorriren.preggie.domain.models.profile.InvitesInfo;
import com.dorriren.preggie.domain.models.profile.ProfileAbout;
import com.dorriren.preggie.domain.models.profile.ProfileAvatar;
import com.dorriren.preggie.domain.models.profile.ProfileBlocked;
import com.dorriren.preggie.domain.models.profile.ProfileButtons;
import com.dorriren.preggie.domain.models.profile.ProfilePhotos;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily;
import com.dorriren.preggie.domain.models.profile.ProfileThanksAndInvites;
import com.dorriren.preggie.domain.models.profile.ProfileUserInfo;
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTier;
import com.dorriren.preggie.domain.models.profile.ThanksAndInvitesTierFallback;
import com.dorriren.preggie.domain.models.profile.ThanksInfo;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.post.BasePostPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import complain.view.ComplainFragment;

import app.gallery.fullscreen.GalleryFragment;

import invites.InvitesDialog;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import menu.MenuFragment;

import ui.collection.BookmarkIntents;


import app.note.AddNoteDialogFragment;

import webpage.ErrorDialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Post handling such as likes, bookmarks and thanks comes from BasePostPresenter. This class feeds
 * it the post list through getItems and the per-position update hooks further down.
 */
public class ProfilePresenter extends BasePostPresenter<ProfileView> implements ProfilePresenter2 {

    /**
     * Holds the persisted snapshots keyed by customTag. refreshFeed writes them and attachView
     * reads them once when a bundle is present.
     */
    private final SavedStateStore stateRepository;
    /**
     * Invoked again on every buildThanksAndInvites call, so tier data is read fresh each time the
     * items are rebuilt.
     */
    private final TiersProvider thanksTiersProvider;

    /**
     * The view receives this exact list object in initItems. setProfileItems therefore clears and
     * refills it in place, so the view's reference stays valid. Only restoreState swaps in a new
     * list, and it runs before the list is handed over.
     */
    private ArrayList profileItems = new ArrayList<>();
    /**
     * Returned by getItems to the base presenter and bound to the view in initItems. Each edit is
     * followed by a matching notify call, or by updateFeedItems.
     */
    private ArrayList feedItems = new ArrayList<>();
    /**
     * The photo strip model passed to the view. updatePhotos and resetPhotos replace it.
     * onPicturesLoaded and onFullViewResult extend its items list.
     */
    private ProfilePhotos photos = new ProfilePhotos();
    /**
     * May be a plain UserShort passed through setUser. After onProfileLoaded it is the same
     * UserPublic object as publicUser, so a change made through one field shows through the other.
     */
    private UserShort profileUser;
    /**
     * A detached copy of the user given to setUser. buildResultBundle uses it to put back the
     * children that came in.
     */
    private UserShort originalUser;
    private String userId;
    /**
     * A non-disposed value means a gallery page is in flight. onPicturesLoaded sets it back to
     * null. updatePhotos and resetPhotos dispose it so a late page cannot append to a strip built
     * for different data.
     */
    private io.reactivex.rxjava3.disposables.Disposable photosRequest;
    private int feedOffset = 0;
    private UserPublic publicUser;
    /**
     * Becomes false when a page comes back empty. It is recomputed from canViewProfile whenever
     * updatePhotos runs with a user.
     */
    private boolean hasMorePhotos = true;
    /**
     * The strip index last scrolled to or returned from the gallery. restoreState, onRefresh and
     * updatePhotos reset it for users whose pictures are not viewable.
     */
    private int photoPosition = 0;
    /**
     * The number of posts from the last full feed load. It is saved in the snapshot, and
     * addFeedPosts only adds the "all posts" button while it is above zero.
     */
    private int postsCount = 0;

    public ProfilePresenter(
            FragmentComponent chatRepository,
            DeeplinkHandler deeplinkHandler,
            UserRepository postRepository,
            FamilyUseCase familyUseCase,
            DimensionUtils dimensionUtils,
            AnalyticsTracker analyticsTracker,
            Context context,
            LifecycleCallbacks lifecycleCallbacks,
            PostMediaSource postMediaSource,
            ImageRepository imageRepository,
            CollectionRepository collectionRepository,
            ScreenTracker screenTracker,
            SavedStateStore stateRepository,
            TiersProvider tiersProvider
    ) {
        super(chatRepository, deeplinkHandler, postRepository, familyUseCase, dimensionUtils, analyticsTracker,
                context, lifecycleCallbacks, postMediaSource, imageRepository, collectionRepository, screenTracker);
        this.stateRepository = stateRepository;
        this.thanksTiersProvider = tiersProvider;
    }

    // Accessors used by ItemsCallback.
    static UserShort accessProfileUser(ProfilePresenter presenter) {
        return presenter.profileUser;
    }

    static boolean accessIsBlocked(ProfilePresenter presenter, UserShort user) {
        return presenter.isBlocked(user);
    }

    static void accessLoadUserProfile(ProfilePresenter presenter, String userId, boolean isFocused) {
        presenter.loadUserProfile(userId, isFocused);
    }

    static void accessRebuildProfile(ProfilePresenter presenter) {
        presenter.rebuildProfile();
    }

    static void accessShowUserNotFound(ProfilePresenter presenter) {
        presenter.showUserNotFound();
    }

    @Override
    protected void refreshFeed() {
        // The snapshot gets its own list, so later clear and addAll calls on profileItems do not
        // change what was stored.
        ArrayList items = profileItems == null ? new ArrayList() : new ArrayList(profileItems);
        Bundle bundle = new Bundle();
        // These keys must match those read in restoreState. A field that is null at this point is
        // simply left out of the bundle.
        bundle.putInt("SAVED_POSTS_COUNT", postsCount);
        if (feedItems != null) {
            bundle.putSerializable("saved_feed_items", feedItems);
        }
        if (photos != null) {
            bundle.putSerializable("saved_photos", photos);
        }
        if (profileUser != null) {
            bundle.putSerializable("saved_user", profileUser);
        }
        if (publicUser != null) {
            bundle.putSerializable("saved_user_public", publicUser);
        }
        // Most mutations in this class end with refreshFeed, so the stored snapshot follows the
        // screen. The timestamp records when it was taken.
        stateRepository.saveState(new SavedState(this.customTag, System.currentTimeMillis(), items, null, null, bundle));
    }

    private Maybe getSavedStateObservable() {
        // If nothing is stored under customTag, the Maybe completes empty. flatMapCompletable then
        // completes without calling restoreState, and initItems runs with the fields as they are.
        return stateRepository.observeState(this.customTag);
    }

    private io.reactivex.rxjava3.core.CompletableSource restoreState(SavedState savedState) {
        // A snapshot without a bundle leaves every field untouched. A snapshot with one overwrites
        // each field, and a key that is absent yields null, or 0 for the ints. initItems then
        // copes with those nulls.
        if (savedState.getState() != null) {
            this.profileItems = savedState.getItems() == null ? null : new ArrayList<>(savedState.getItems());
            this.feedItems = (ArrayList) savedState.getState().getSerializable("saved_feed_items");
            this.profileUser = (UserShort) savedState.getState().getSerializable("saved_user");
            this.publicUser = (UserPublic) savedState.getState().getSerializable("saved_user_public");
            this.photos = (ProfilePhotos) savedState.getState().getSerializable("saved_photos");
            this.photoPosition = savedState.getState().getInt("saved_photo_position", 0);
            this.postsCount = savedState.getState().getInt("SAVED_POSTS_COUNT");
        }

        // All work above is synchronous, so the Completable is already finished when it is
        // returned.
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    private void onRestoreFailed(Throwable throwable) {
        // Chained through doOnError ahead of onErrorComplete, so a failed restore is logged and
        // reported while the chain still completes and initItems still runs.
        logState("restoration profile state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void attachView(ProfileView profileView, Bundle bundle) {
        super.attachView(profileView, bundle);

        // With no signed-in user id, the screen closes before any state is read.
        if (TextUtils.isEmpty(this.currentUserId)) {
            getAttachedView().finish();
            return;
        }

        if (bundle != null) {
            // When a bundle is passed, its saved_user_id replaces any id set through setUser or
            // loadUserId. If the key is missing, userId becomes null and the next check closes the
            // screen.
            userId = bundle.getString("saved_user_id");
        }

        if (TextUtils.isEmpty(this.userId)) {
            getAttachedView().finish();
            return;
        }

        if (bundle != null) {
            // Draws the toolbar from whatever user is already held, before the asynchronous
            // restore may replace it.
            updateToolbar();
            addRequest(
                    getSavedStateObservable()
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .flatMapCompletable(restored -> restoreState((SavedState) restored))
                            .doOnError(
                                    this::onRestoreFailed
                            )
                            .onErrorComplete()
                            .subscribe(
                                    this::initItems,
                                    this::onRestoreProfileFailed
                            )
            );
        } else {
            // With no bundle there is no snapshot to read, so the fields set through setUser and
            // loadUserId decide the path.
            initItems();
        }
    }

    private void onRestoreProfileFailed(Throwable throwable) {
        logState("restoration profile state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private void initItems() {
        // restoreState can leave either list null, so fresh lists are created before they go to
        // the view.
        if (profileItems == null) {
            profileItems = new ArrayList<>();
        }
        if (feedItems == null) {
            feedItems = new ArrayList<>();
        }
        // The view keeps these references. Every later change works on the same lists and then
        // notifies the view.
        getAttachedView().setProfileItems(profileItems);
        getAttachedView().setFeedItems(feedItems);
        getAttachedView().allowStateRestoration();
        getAttachedView().initItems();
        boolean shouldRefresh = true;
        // A complete snapshot (items, short user and full user) is shown as it is, with no network
        // call. Only the photo strip and toolbar are rebuilt from the restored full user.
        if (!profileItems.isEmpty() && profileUser != null && publicUser != null) {
            updatePhotos(publicUser);
            getAttachedView().allowStateRestorationPhotos();
            updateToolbar();
        } else if (publicUser != null) {
            profileUser = publicUser;
            refreshPublicProfile(buildProfileItems(publicUser));
            getAttachedView().allowStateRestorationPhotos();
        } else if (profileUser != null) {
            getAttachedView().allowStateRestorationPhotos();
            refreshProfile(buildProfileItems(profileUser));
            loadUserProfile(getUserId(), false);
            shouldRefresh = false;
        } else if (!TextUtils.isEmpty(this.userId)) {
            // Only an id is known. The strip is reset to an empty placeholder and the load runs
            // with isFocused true, so the screen name is sent once a login arrives.
            getAttachedView().allowStateRestorationPhotos();
            resetPhotos();
            loadUserProfile(userId, true);
            shouldRefresh = false;
        } else {
            getAttachedView().finish();
            return;
        }
        getAttachedView().updateToolbarColor();
        // Paths that start no request clear the loading flag here. Paths that do start one leave
        // it to doFinally in loadUserProfile.
        if (shouldRefresh) {
            api.clearLoadingFlag();
        }
        // The view event is keyed by the user's id when a user is held, otherwise by the raw id.
        // With neither, a NullPointerException is recorded as a non-fatal report instead.
        String id = profileUser != null ? profileUser.id : userId;
        if (!TextUtils.isEmpty(id)) {
            eventTracker.trackEvent(id, "PROFILE_USER", EventType.VIEW);
        } else {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("no userID"));
        }
        sendScreenNameToAnalytics();
        // Called last, after both lists are bound and the items chosen.
        loadFragmentResults();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        // The login is taken from publicUser first, then profileUser. With neither, nothing is
        // sent. An id-only start therefore reports the screen name from onProfileLoaded.
        String login = publicUser != null ? publicUser.login :
                profileUser != null ? profileUser.login : null;
        if (TextUtils.isEmpty(login)) {
            return;
        }
        Map params = new HashMap();
        params.put("login", login);
        analytics.sendScreenNameToAnalytics("PROFILE_USER", params);
    }

    @Override
    public String getAnalyticsScreen() {
        return "SCREEN_PROFILE_USER";
    }

    private void loadUserProfile(String userId, boolean isFocused) {
        // Returns quietly when no view is attached. The success and error callbacks below both
        // call view methods.
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().setRefreshing(true);
        // zip emits once both requests have emitted, combining them through mergeCommonFollowers.
        // If either request fails, the whole chain goes to onLoadProfileError.
        addRequest(
                io.reactivex.rxjava3.core.Observable.zip(
                        postRepository.getUserProfile(
                                userId,
                                true
                        ),
                        postRepository.getFollowers(
                                userId
                        ),
                        (answer, answerRelationUsers) -> mergeCommonFollowers((PublicUserAnswer) answer, (AnswerRelationUsers) answerRelationUsers)
                ).observeOn(Schedulers.computation())
                        .flatMap(answer -> toPairObservable((PublicUserAnswer) answer))
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(api::clearLoadingFlag)
                        .subscribe(userPair -> onProfileLoaded(isFocused, (Pair) userPair), throwable -> onLoadProfileError(userId, (Throwable) throwable))
        );
    }

    /**
     * Mutates answer.user in place and returns the same answer. A null follower list becomes an
     * empty one, so later loops over commonFollowers never see null. If answer.user is null,
     * nothing is merged and buildProfileItems in the next step fails on that null, which sends the
     * chain to onLoadProfileError.
     */
    private static PublicUserAnswer mergeCommonFollowers(PublicUserAnswer answer, AnswerRelationUsers relationUsers) {
        if (answer.user != null) {
            if (relationUsers.users == null) {
                relationUsers.users = new ArrayList<>();
            }
            answer.user.commonFollowers = relationUsers.users;
            answer.user.commonFollowersCount = relationUsers.count;
        }
        return answer;
    }

    private ObservableSource toPairObservable(PublicUserAnswer answer) {
        // Builds the items on the computation scheduler chosen just before flatMap. The
        // main-thread handler then gets the answer and the ready items together as a Pair.
        List profileItems = buildProfileItems(answer.user);
        return io.reactivex.rxjava3.core.Observable.just(new Pair<>(answer, profileItems));
    }

    /**
     * The error view is hidden before the user fields are overwritten, because profileUser ==
     * null here means the first load, when an error screen may be showing. Feed posts are only
     * taken when the profile is viewable and not blocked. Otherwise an existing feed is cleared.
     * The state is saved afterwards so that a restore sees the new data.
     */
    private void onProfileLoaded(boolean isFocused, Pair data) {
        UserPublic user = ((PublicUserAnswer) data.first).user;
        List items = (List) data.second;
        if (this.profileUser == null) {
            getAttachedView().hideErrorView();
        }
        profileUser = user;
        // Both fields are given the same object, so a later relation or counter change made
        // through either one is seen through both.
        publicUser = user;
        refreshPublicProfile(items);
        if (canViewProfile(user) && !isBlocked(user)) {
            // Passing true makes addFeedPosts replace the whole feed with this answer's posts, not
            // append to it.
            addFeedPosts(((PublicUserAnswer) data.first).posts, true);
        } else {
            clearFeedIfNeeded(false);
        }
        // Persists the freshly loaded users and items so a restore shows them without a new
        // request.
        refreshFeed();
        if (isFocused) sendScreenNameToAnalytics();
        getAttachedView().hideErrorView();
        getAttachedView().setRefreshing(false);
    }

    /**
     * The deleted-user callback may show "not found". Passing profileUser == null lets the error
     * handler know whether anything is already on screen.
     */
    private void onLoadProfileError(String userId, Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().setRefreshing(false);
        // ItemsCallback gets this presenter and the id. Through the static accessors above it can
        // reload, rebuild the items, or show the not-found screen.
        handleErrorWithReport(throwable, profileUser == null, new ItemsCallback(this, userId));
    }

    private void showUserNotFound() {
        // Records the error action, shows the error view built from the resource ids below and
        // hides the regular content.
        analytics.sendErrorActionToAnalytics("USER_NOT_FOUND");
        ErrorViewBuilder errorView = ErrorViewBuilder.builder()
                .setTitleRes(2131952412)
                .setMessageRes(2131952411)
                .setIllustrationRes(2131231663);
        getAttachedView().showErrorView(errorView);
        getAttachedView().hideContent();
    }

    private List buildProfileItems(UserShort user) {
        // Items come out in a fixed order. An example for an unblocked, visible user: user info,
        // thanks and invites, about, buttons, articles, family, then the bookmark title and
        // collections. For a private user who is not followed, the order is user info, thanks and
        // invites, buttons, then the private card.
        List items = new ArrayList();

        // fullUser is null when only a short user is known. Counters, articles and bookmarks then
        // fall back to empty or absent.
        UserPublic fullUser = user instanceof UserPublic ? (UserPublic) user : null;

        ProfileUserInfo userInfo = buildUserInfo(user);
        userInfo.counters = getCountersOrEmpty(fullUser);

        ProfileButtons buttons = buildProfileButtons(fullUser == null ? user : fullUser);

        items.add(userInfo);

        ProfileThanksAndInvites thanksAndInvites = buildThanksAndInvites(fullUser == null ? user : fullUser);
        ProfileBlocked blockInfo = buildBlockedInfo(user);
        // Any restriction card cuts the list short. A banned user gets only user info and the
        // card. A blocked user also gets no thanks block, because buildThanksAndInvites returns
        // null for blocked users.
        if (blockInfo != null) {
            if (!user.banned) {
                if (thanksAndInvites != null) items.add(thanksAndInvites);
                if (buttons != null) items.add(buttons);
            }
            items.add(blockInfo);
        } else {
            ProfileAbout about = buildAbout(fullUser == null ? user : fullUser);
            ArticleCards articles = buildArticles(fullUser);
            ProfileStatusAndFamily family = buildStatusAndFamily(user);
            List bookmarks = buildBookmarks(fullUser);
            if (thanksAndInvites != null) items.add(thanksAndInvites);
            if (about != null) items.add(about);
            if (buttons != null) items.add(buttons);
            if (articles != null) items.add(articles);
            if (family != null) items.add(family);
            if (bookmarks != null) items.addAll(bookmarks);
        }

        return items;
    }

    /**
     * A short user carries no counters here, so a freshly built UserCounters stands in for them.
     * Callers can then read counter fields without a null check.
     */
    private UserCounters getCountersOrEmpty(UserPublic user) {
        if (user != null) {
            return user.getCounters();
        } else {
            return new UserCounters();
        }
    }

    private ProfileUserInfo buildUserInfo(UserShort user) {
        // The fifth argument is true only when relation 2 is present and relation 4 is absent. The
        // last argument reflects isBlocked.
        return new ProfileUserInfo(user.name,
                user.getLogin(),
                user.locality,
                user.userNote,
                !user.hasRelation(4) && user.hasRelation(2),
                user.isMombassador(), user.banned, isBlocked(user));
    }

    private ProfileThanksAndInvites buildThanksAndInvites(UserShort user) {
        // No thanks block is built for a null user, a newbie or a blocked user.
        if (user == null || user.isNewbie() || isBlocked(user)) {
            return null;
        }

        ThanksAndInvitesTiers partnerProgram = thanksTiersProvider.invoke();

        // A full user's tiers come from the thanks and invite counters, mapped against the tiers
        // from the provider.
        if (user instanceof UserPublic) {
            UserPublic fullUser = (UserPublic) user;

            int thanksCount = fullUser.getCounters().thanksReceived;
            int invitesCount = fullUser.getCounters().invitedUsers;

            return new ProfileThanksAndInvites(
                    FamilyItemTypeMapper.getThanksTier(thanksCount, partnerProgram),
                    FamilyItemTypeMapper.getInvitesTier(invitesCount, partnerProgram),
                    false
            );
        } else {
            // A short user has no counters, so both tiers use count 0 and take their content from
            // the fallback for 0.
            final ThanksAndInvitesTierFallback.Companion fallback = ThanksAndInvitesTierFallback.Companion;
            return new ProfileThanksAndInvites(
                    new ThanksAndInvitesTier(
                            null, null, 0, null, null,
                            fallback.getThanksTierFallback(0, partnerProgram)
                    ),
                    new ThanksAndInvitesTier(
                            null, null, 0, null, null,
                            fallback.getInvitesTierFallback(0, partnerProgram)
                    ),
                    false);
        }
    }


    private ProfileBlocked buildBlockedInfo(UserShort user) {
        // Only the first matching case builds a card, in this order: blocked, then banned, then
        // private and not followed. A user who is both blocked and banned gets the blocked card.
        if (isBlocked(user)) {
            ProfileBlocked info = new ProfileBlocked();
            info.title = AppResources.getString(R.string.profile_block_user);
            info.description = AppResources.getString(R.string.profile_block_user_description);
            info.icon = R.drawable.ic_ban;
            return info;
        } else if (user.banned) {
            ProfileBlocked info = new ProfileBlocked();
            info.icon = R.drawable.ic_ban_red;
            info.title = AppResources.getString(R.string.deleted_profile_title);
            String supportString = AppResources.getString(R.string.deleted_profile_support);
            info.description = AppResources.getFormattedString(R.string.deleted_profile_desc, supportString);
            // The span marks where the support text sits inside the formatted description, so the
            // view can link that range to the deeplink. For example, support text of length 7
            // found at index 20 gives a span from 20 to 27.
            info.startSpan = info.description.indexOf(supportString);
            info.endSpan = info.startSpan + supportString.length();
            info.deeplink = AppResources.getString(R.string.deeplink_support);
            return info;
        } else if (isPrivateAndNotFollowed(user)) {
            ProfileBlocked info = new ProfileBlocked();
            info.title = AppResources.getString(R.string.profile_private_title);
            info.description = AppResources.getString(R.string.profile_private_description);
            info.icon = R.drawable.ic_locked;
            return info;
        }
        return null;
    }

    private ArticleCards buildArticles(UserPublic user) {
        // Returns null, which adds no item, when there is no full user or the list is missing or
        // empty.
        if (user == null || user.articles == null || user.articles.isEmpty()) {
            return null;
        }
        return new ArticleCards(user.articles);
    }

    private ProfileStatusAndFamily buildStatusAndFamily(UserShort user) {

        // `&&` binds tighter than `||`, so the last line means "neither pregnant nor planning and
        // no children". The block needs a viewable, unblocked, regular user with at least one of
        // those.
        if (!canViewProfile(user) ||
                isBlocked(user) ||
                user.getUserType() != UserShort.UserType.REGULAR ||
                !user.isPregnant() && !user.isPlanning() && user.getChildren().isEmpty()) {
            return null;
        }
        List<ProfileStatusAndFamily.FamilyItem> items = buildFamilyItems(user);
        ProfileStatusAndFamily statusAndFamily = new ProfileStatusAndFamily();
        statusAndFamily.items = items;
        return statusAndFamily;
    }

    private List buildBookmarks(UserPublic user) {
        // Returns null, which adds no rows, unless a full user has at least one collection.
        if (user == null || user.bookmarkCollections == null || user.bookmarkCollections.isEmpty()) {
            return null;
        }
        List list = new ArrayList();
        list.add(new TitleItem(AppResources.getString(R.string.bookmark_collection_title)));
        // At most five collections are shown. With eight, the rows are the title, the first five,
        // then a button of type 1, seven rows in all. onListButtonPressed routes that type to
        // loadBookmarkCollections.
        if (user.bookmarkCollections.size() > 5) {
            list.addAll(user.bookmarkCollections.subList(0, 5));
            list.add(new ListProgressButton(AppResources.getString(R.string.profile_view_all_list), 1));
        } else {
            list.addAll(user.bookmarkCollections);
        }
        return list;
    }

    private List buildFamilyItems(UserShort user) {
        ArrayList items = new ArrayList();
        // A pregnancy row is added only when pregnancy info exists with at least one fetus. The
        // rows then follow in a fixed order: pregnancy, visible children, plan, other family
        // members.
        if (user.isPregnant()) {
            if (user.getPregnancyInfo() != null && user.getPregnancyInfo().fetuses > 0) {
                items.add(ProfileStatusAndFamily.getPregnancy(user.getPregnancyInfo()));
            }
        }

        items.addAll(
                FamilyItemTypeMapper.getVisibleChildren(
                        user.getChildren(),
                        user.getDeceasedChildren(),
                        user.getRelations(),
                        false,
                        VisibleWhereType.PROFILE_ONLY
                )
        );

        if (user.isPlanning()) {
            items.add(ProfileStatusAndFamily.getPlan());
        }

        items.addAll(
                FamilyItemTypeMapper.getFamilyItems(user.getFamilyMembers())
        );

        return items;
    }

    private ProfileAbout buildAbout(UserShort user) {
        UserPublic publicUser = user instanceof UserPublic ? (UserPublic) user : null;
        // A short user needs about text. A full user needs about text or at least one common
        // follower. For example, a full user with an empty about and 2 common followers gets a
        // block that shows only the followers.
        if (user == null ||
                !canViewProfile(user) ||
                (publicUser == null && TextUtils.isEmpty(user.about)) ||
                (publicUser != null && TextUtils.isEmpty(user.about) && publicUser.commonFollowersCount == 0)) {
            return null;
        }

        ProfileAbout info = new ProfileAbout();
        info.about = user.about;
        info.isCurrentUser = false;

        if (publicUser != null) {
            info.aboutMarkupUrls = publicUser.aboutMarkupUrls;
            info.commonFollowers = publicUser.commonFollowers;
            info.commonFollowersCount = publicUser.commonFollowersCount;
        }

        return info;
    }

    /**
     * Differs from refreshProfile only in which user field feeds the photos and items. Use this
     * one once a full user is held.
     */
    private void refreshPublicProfile(List items) {
        updateToolbar();
        updatePhotos(publicUser);
        setProfileItems(publicUser, items);
    }

    private void refreshProfile(List items) {
        updateToolbar();
        updatePhotos(profileUser);
        setProfileItems(profileUser, items);
    }

    private UserShort getActiveUser() {
        // The full user is preferred once loaded. Before that, the short user from setUser is
        // used.
        return publicUser != null ? publicUser : profileUser;
    }

    private void clearFeedIfNeeded(boolean canViewProfile) {
        // Does nothing when the argument is true or the feed is already empty. Otherwise it
        // empties the feed and redraws it in full.
        if (!canViewProfile && !feedItems.isEmpty()) {
            feedItems.clear();
            getAttachedView().updateFeedItems();
        }
    }

    private void resetPhotos() {
        // Cancels any page in flight so it cannot append to the emptied strip.
        if (photosRequest != null && !photosRequest.isDisposed()) {
            photosRequest.dispose();
        }
        List<Picture> items = new ArrayList<>();
        ProfilePhotos photosTmp = new ProfilePhotos();
        photosTmp.items = items;
        ProfileAvatar avatar = new ProfileAvatar();
        avatar.image = null;
        avatar.thumb = null;
        // Unlike updatePhotos, the avatar placeholder is switched off. This is used while nothing
        // about the user is known yet.
        avatar.dontNeedPlaceholder = true;
        photosTmp.avatar = avatar;
        photos = photosTmp;
        getAttachedView().setPhotos(photos);
    }

    private void updatePhotos(UserShort user) {
        // Cancels any page in flight, because the strip is rebuilt from this user's data and a
        // late page would land on the wrong list.
        if (photosRequest != null && !photosRequest.isDisposed()) {
            photosRequest.dispose();
        }
        boolean canViewProfile = user != null && canViewProfile(user);
        ProfilePhotos photosTmp = new ProfilePhotos();

        List<Picture> items = new ArrayList<>();
        if (user == null) {
            photosTmp.items = items;
            ProfileAvatar avatar = new ProfileAvatar();
            avatar.dontNeedPlaceholder = true;
            photosTmp.avatar = avatar;
            photosTmp.isCounterVisible = false;
        } else {
            // hasMorePhotos is recomputed only when there is a user. Paging stays off for private
            // or banned profiles.
            hasMorePhotos = canViewProfile;
            photosTmp.items = items;
            ProfileAvatar avatar = new ProfileAvatar();
            avatar.image = user.avatar;
            avatar.thumb = user.thumbAvatar;
            avatar.dontNeedPlaceholder = false;
            avatar.blocked = user.banned || isBlocked(user);
            photosTmp.avatar = avatar;
            // Banned or blocked users get a locked avatar and no counter.
            photosTmp.isCounterVisible = !(user.banned || isBlocked(user));
        }

        UserPublic publicUser = user instanceof UserPublic ? (UserPublic) user : null;

        int galleryCount = 0;
        // Only a viewable full user contributes pictures. The strip starts with its last pictures,
        // and count is the total from the gallery counter. Every other case shows count 0 and
        // jumps back to position 0.
        if (publicUser != null && canViewProfile) {
            galleryCount = publicUser.getCounters().galleryPictures;
            items.addAll(publicUser.getLastPictures());
        } else {
            photoPosition = 0;
        }

        photosTmp.count = galleryCount;
        photosTmp.currentPosition = photoPosition;
        photos = photosTmp;
        getAttachedView().setPhotos(photos);
    }

    private void updateToolbar() {
        // The add button shows only for a user who is held and not banned.
        getAttachedView().setToolbarTitle(profileUser == null ? null : profileUser.getName());
        getAttachedView().setAddButtonVisible(profileUser != null && !profileUser.banned);
    }


    private boolean canViewProfile(UserShort user) {
        // A private user needs relation 1 to be viewable, and a banned user is never viewable.
        return !isPrivateAndNotFollowed(user) && !user.banned;
    }

    private boolean isBlocked(UserShort user) {
        // Blocked state is whatever FamilyItemTypeMapper.isConnected reports for this user.
        return FamilyItemTypeMapper.isConnected(user);
    }

    private boolean isPrivateAndNotFollowed(UserShort user) {
        return user.isPrivateUser() && !user.hasRelation(1);
    }

    private ProfileButtons buildProfileButtons(UserShort user) {
        // Users with relation 8 get no buttons block at all.
        if (user == null || user.hasRelation(8)) {
            return null;
        }
        UserPublic publicUser = user instanceof UserPublic ? (UserPublic) user : null;
        boolean isBusiness = isCurrentUserBusiness();
        ProfileButtons buttons = new ProfileButtons();
        buttons.isBlacklisted = user.hasRelation(4);
        // A business viewer may message only a full user. Blacklisted or non-viewable users never
        // get a message button.
        buttons.showMessageButton = user.isMessagingAllowed() &&
                !buttons.isBlacklisted && canViewProfile(user) && !(isBusiness && publicUser == null);
        buttons.showFollowButton = !isBusiness;

        // For a business viewer, who never gets the follow button, the block is dropped when it
        // would hold nothing to show.
        if (isBusiness && !buttons.showMessageButton && !buttons.isBlacklisted) {
            return null;
        }
        // Relation 1 is checked before 16, so a user with both shows FOLLOWED.
        if (user.hasRelation(1)) {
            buttons.followButtonState = ProfileButtons.FollowButtonState.FOLLOWED;
        } else if (user.hasRelation(16)) {
            buttons.followButtonState = ProfileButtons.FollowButtonState.REQUESTED;
        } else {
            buttons.followButtonState = ProfileButtons.FollowButtonState.FOLLOW;
        }
        buttons.postNotifications = user.isPostsNotificationEnabled;
        return buttons;
    }

    private boolean isCurrentUserBusiness() {
        // A viewer with no current user counts as business, so the more restricted button set
        // applies.
        return currentUser == null || currentUser.isBusiness;
    }

    private void setProfileItems(UserShort user, List profileItems) {
        // Refilled in place so the view's reference stays valid. The feed is then emptied if the
        // user is no longer viewable, or is blocked.
        this.profileItems.clear();
        this.profileItems.addAll(profileItems);
        getAttachedView().updateProfileItems();
        clearFeedIfNeeded(canViewProfile(user) && !isBlocked(user));
    }

    @Override
    public void scrollToPhoto(int position) {
        // A new page is requested once the scroll comes within four pictures of the end. For
        // example, with 10 loaded pictures the threshold is 6, so scrolling to position 6 or
        // higher triggers loading.
        int pictureCount = photos.items.size() - 4;
        photoPosition = position;
        if (hasMorePhotos && position >= pictureCount) {
            loadMorePictures();
        }
    }

    private void loadMorePictures() {
        // Only one page is in flight at a time. The last loaded picture's id is the cursor (null
        // for the first page), and each page asks for 7 pictures.
        if (!isPhotoLoading() && hasMorePhotos) {
            String lastPicId = getLastPictureId();
            photosRequest = postRepository.getUserGalleryImages(
                    getUserId(),
                    lastPicId,
                    7)
                    .subscribe(answer -> onPicturesLoaded((PicturesAnswer) answer),
                            throwable -> ((Throwable) throwable).printStackTrace());
            // Also tracked in the request set, so the page is disposed along with the presenter's
            // other requests.
            addRequest(photosRequest);
        }
    }

    private boolean isPhotoLoading() {
        return photosRequest != null && !photosRequest.isDisposed();
    }

    private void loadBookmarkCollections(int itemPosition) {
        if (getAttachedView() == null) {
            return;
        }
        // The FlagHolder(true) payload tells the view to show progress on the item at this
        // position. The error handler sends false.
        getAttachedView().notifyProfileItemChanged(itemPosition, new FlagHolder(true));

        addRequest(promoSource.getUserBookmarkCollections(
                this.getUserId(), 0, null)
                .subscribe(collectionsAnswer -> onBookmarksLoaded(itemPosition, (AnswerBookmarks) collectionsAnswer),
                        throwable -> onBookmarksLoadError(itemPosition, (Throwable) throwable)));
    }

    private void onBookmarksLoadError(int itemPosition, Throwable throwable) {
        throwable.printStackTrace();
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().notifyProfileItemChanged(itemPosition, new FlagHolder(false));

        handleErrorMessage(throwable);
    }

    private void onBookmarksLoaded(int itemPosition, AnswerBookmarks collectionsAnswer) {
        // A null collection list counts as empty. The button at itemPosition is then removed
        // instead of replaced.
        List newItems = collectionsAnswer.collections;
        if (newItems == null) {
            newItems = new ArrayList<>();
        }
        if (getAttachedView() == null) {
            return;
        }
        // Each loaded collection is tagged with the profile's owner before it is shown.
        for (Object item : newItems) {
            ((BookmarkCollection) item).owner = profileUser;
        }
        // Drops collections that are already shown. For example, with collections c1 to c5 above
        // the button and c1 to c8 returned, c6 to c8 remain. The button becomes c6, and c7 and c8
        // are inserted right after it.
        removeDuplicateCollections(itemPosition, newItems);
        if (newItems.isEmpty()) {
            profileItems.remove(itemPosition);
            getAttachedView().notifyProfileItemRemoved(itemPosition);
        } else {
            profileItems.set(itemPosition, newItems.get(0));
            getAttachedView().notifyProfileItemChanged(itemPosition, null);
            if (newItems.size() > 1) {
                List listToInsert = newItems.subList(1, newItems.size());
                profileItems.addAll(itemPosition + 1, listToInsert);
                getAttachedView().notifyProfileItemsInserted(itemPosition + 1, listToInsert.size());
            }
        }
        refreshFeed();
    }

    private void removeDuplicateCollections(int itemPosition, List newItems) {
        // Runs only when itemPosition is inside the list. It walks upward from the row above the
        // button and stops at the first non-collection row, normally the title. Each shown
        // collection removes at most one matching entry from newItems, which is changed in place.
        if (profileItems.size() > itemPosition) {
            for (int i = itemPosition - 1; i > 0; i--) {
                Object listItem = profileItems.get(i);
                if (!(listItem instanceof BookmarkCollection)) {
                    break;
                }
                for (int k = 0; k < newItems.size(); k++) {
                    if (TextUtils.equals(((BookmarkCollection) listItem).id, ((BookmarkCollection) newItems.get(k)).id)) {
                        //noinspection SuspiciousListRemoveInLoop
                        newItems.remove(k);
                        break;
                    }
                }
            }
        }
        refreshFeed();
    }

    private void onPicturesLoaded(PicturesAnswer answer) {
        // Clearing the handle re-enables paging, because isPhotoLoading only checks for a live
        // request.
        photosRequest = null;
        if (answer.pictures != null && !answer.pictures.isEmpty()) {
            // A new list is built so the view gets the combined list plus the start index and
            // count of the added pictures. For example, 5 existing pictures and 7 new ones give
            // setPhotoItems(12 pictures, 5, 7).
            final List<Picture> items = new ArrayList<>(photos.items);
            final int start = items.size();
            items.addAll(answer.pictures);

            getAttachedView().setPhotoItems((List) items, start, answer.pictures.size());
            photos.items = items;
        } else {
            // An empty or null page stops further paging until updatePhotos runs again.
            hasMorePhotos = false;
        }
        refreshFeed();
    }

    private String getLastPictureId() {
        // Returns null when the strip is empty, which loadMorePictures sends as the cursor for the
        // first page.
        return photos.items == null || photos.items.isEmpty() ? null : photos.items.get(photos.items.size() - 1).id;
    }

    private String getUserId() {
        // Prefers the loaded full user's id, then the short user's, then the raw id from setUser,
        // loadUserId or the bundle.
        if (publicUser != null) {
            return publicUser.id;
        } else if (profileUser != null) {
            return profileUser.id;
        }
        return userId;
    }

    private void addFeedPosts(List newPosts, boolean canLoadMore) {
        // With canLoadMore true the feed is rebuilt from scratch. With false the posts are
        // appended, and an empty append returns without touching anything.
        newPosts = newPosts == null ? new ArrayList<>() : newPosts;
        boolean postsEmpty = newPosts.isEmpty();
        if (!canLoadMore && postsEmpty) {
            return;
        }
        int currentSize = feedItems.size();
        if (canLoadMore) {
            postsCount = newPosts.size();
            feedItems.clear();
        }
        // For example, 3 posts and a posts counter of 10 for a user not private to the viewer give
        // the title, the 3 posts and an "all posts" button of type 2, five rows in all. That
        // button type reaches setFollowing through onListButtonPressed.
        if (canLoadMore && !postsEmpty) {
            feedItems.add(new TitleItem(0, AppResources.getString(R.string.feed_profile_posts), true, R.drawable.line_pinned));
        }
        feedItems.addAll(newPosts);
        // Reads publicUser's counters. onProfileLoaded assigns publicUser before it calls this
        // method.
        if (publicUser.getCounters().posts > 3 && postsCount > 0 && !publicUser.isUserPrivateForMe()) {
            feedItems.add(new ListProgressButton(AppResources.getString(R.string.profile_all_posts), 2));
        }
        if (canLoadMore) {
            getAttachedView().updateFeedItems();
        } else {
            getAttachedView().notifyFeedItemsInserted(currentSize, newPosts.size());
        }
    }

    private void replaceWithComplain(int position, boolean isUserBlocked) {
        // A position of -1 means the post was not found, and nothing changes.
        if (position == -1) {
            return;
        }
        PostComplain complain = new PostComplain();
        // The post is wrapped together with its owner in a PostComplain, which takes the post's
        // place at the same index.
        complain.post = (BasePost) feedItems.get(position);
        complain.user = ((BasePost) feedItems.get(position)).owner;
        feedItems.set(position, complain);
        getAttachedView().notifyFeedItemChanged(position, null);
    }

    private void onComplainedPostFound(boolean isUserBlocked, Integer position) {
        replaceWithComplain(position, isUserBlocked);
        // After the placeholder is in, clearPosts may also drop the follow state and the
        // non-public posts.
        clearPosts();
    }

    private void updatePostNotifications(boolean isEnabled) {
        // Only the first ProfileButtons row is updated. The payload lets the view refresh just the
        // notification state of that row.
        for (int i = 0; i < profileItems.size(); i++) {
            Object item = profileItems.get(i);
            if (item instanceof ProfileButtons) {
                ProfileButtons buttonsItem = (ProfileButtons) item;
                buttonsItem.postNotifications = isEnabled;
                if (getAttachedView() != null) {
                    getAttachedView().notifyProfileItemChanged(i, new NotificationsPayload(isEnabled));
                }
                break;
            }
        }
    }

    private void updateProfileButtons(boolean enable) {
        // Only sends an enable or disable payload to the buttons row; the item itself is not
        // changed. Follow actions disable it while their request runs.
        for (int i = 0; i < profileItems.size(); i++) {
            Object item = profileItems.get(i);
            if (item instanceof ProfileButtons) {
                if (getAttachedView() != null) {
                    getAttachedView().notifyProfileItemChanged(i, new ButtonEnabledPayload(enable));
                }
                break;
            }
        }
    }

    @Override
    public void onFeedPositionVisible(int position) {
        // The strip is turned into a gallery list with the avatar, when there is one, at index 0
        // and the total raised by 1. Without an avatar the index is lowered by 1. For example,
        // with no avatar position 2 opens picture 1. The gallery's answer comes back through
        // REQUEST_CODE_FULL_VIEW to onFullViewResult.
        if (photos != null && photos.items != null && photos.items.size() >= position) {
            ArrayList list = new ArrayList(photos.items);
            int delta = 0;
            if (photos.avatar.image != null) {
                Picture avatarPicture = new Picture();
                avatarPicture.image = photos.avatar.image;
                list.add(0, avatarPicture);
                delta = 1;
            } else {
                position--;
            }
            // Without a full user the total is just the length of the list built here.
            int count = publicUser == null ? list.size() : publicUser.getCounters().galleryPictures;
            showFragment(GalleryFragment.newProfileGallery(list, position, count + delta, profileUser), "REQUEST_CODE_FULL_VIEW");
        }
    }

    @Override
    public void onPhotosRequested() {
        UserShort activeUser = getActiveUser();
        // Nothing opens for banned users or before any user is known.
        if (activeUser == null || activeUser.banned) {
            return;
        }
        // Opens the gallery on the avatar at index 0, so it needs an avatar image.
        if (photos != null && photos.avatar.image != null) {
            ArrayList list = new ArrayList(photos.items);
            Picture avatarPicture = new Picture();
            avatarPicture.image = photos.avatar.image;
            list.add(0, avatarPicture);
            showFragment(GalleryFragment.newProfileGallery(list, 0, photos.count + 1, profileUser), "REQUEST_CODE_FULL_VIEW");
        }
    }

    @Override
    protected ArrayList getItems() {
        // The base post presenter works on this list, so its per-position callbacks index into
        // feedItems.
        return feedItems;
    }

    private String getLastPostId() {
        // Walks from the end and skips trailing list buttons. Any other row that is not a post
        // ends the search with null. For example, [title, p1, p2, button] gives p2's id, and
        // [title] gives null.
        if (feedItems == null || feedItems.size() == 0) {
            return null;
        }
        for (int i = feedItems.size() - 1; i >= 0; i--) {
            Object object = feedItems.get(i);
            if (object instanceof BasePost) {
                return ((BasePost) object).id;
            }
            if (!(object instanceof ListProgressButton)) {
                return null;
            }
        }
        return null;
    }

    private Bundle buildResultBundle() {
        // profileUser is preferred, then publicUser, then the untouched copy. Returns null when
        // none is held.
        UserShort resultUser = profileUser != null ? profileUser : publicUser != null ? publicUser : originalUser;
        if (resultUser == null) {
            return null;
        }
        // Puts back the children and deceased children the caller passed in. This mutates the
        // result user itself, not a copy.
        if (originalUser != null) {
            resultUser.setChildren(originalUser.getChildren());
            resultUser.setDeceasedChildren(originalUser.getDeceasedChildren());
        }
        Bundle result = new Bundle();
        result.putSerializable("argument_user", resultUser);
        return result;
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.profile_view_me);
    }

    @Override
    public void onFeedPositionChanged(int position) {
        // Only a BookmarkCollection row opens anything. An index past the end counts as no item.
        Object item = profileItems.size() > position ? profileItems.get(position) : null;
        if (item instanceof BookmarkCollection) {
            navigateToFragment(BookmarkIntents.newInstance((BookmarkCollection) item, false));
        }
    }

    @Override
    public void onReportClicked() {
        // Copies the active user's login with an "@" prefix. The toast shows only when the
        // clipboard service is available.
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, "@" + getActiveUser().login);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.showMessage(R.string.profile_login_copied_toast);
        }
    }

    @Override
    public void openTextUrl(TextMarkupUrl url, String prefix) {
        openFooterUrl(url, prefix);
    }

    @Override
    public void onLinkClicked(TextMarkupUrl markupUrl) {
        // The link source is reported as PROFILE, together with the raw id field.
        handleUrlClick(markupUrl, AnalyticsTracker.LinkSourceType.PROFILE, userId);
    }

    @Override
    public void onBlockClicked() {
        // Counters default to a fresh UserCounters while only a short user is held.
        navigateToFragment(ProfileEditScreen.newFollowingsInstance(
                profileUser.id,
                getCountersOrEmpty(publicUser).whitelist));
    }

    @Override
    public void setFollowing(boolean isFollowRequested) {
        String id = null;
        // With true, the id of the last post shown in the feed goes to the posts list, otherwise
        // null. Its result returns through REQUEST_CODE_POST_LIST to onPostListResult.
        if (isFollowRequested) {
            id = getLastPostId();
        }
        showFragment(UserPostsFragment.newInstance(profileUser, PostListView.ListType.USER_FEED, id), "REQUEST_CODE_POST_LIST");
    }

    @Override
    public void onEditClicked() {
        navigateToFragment(ProfileEditScreen.newFollowersInstance(getUserId(), getCountersOrEmpty(publicUser).followers));
    }

    @Override
    public void onPhotoCounterPressed() {
        navigateToFragment(gallery.GalleryFragment.newInstance(profileUser));
    }

    @Override
    public void onShareInPostClicked() {
        // The follow buttons are disabled before the request. Only the error path in
        // onFollowRequestError enables them again; on success the rebuilt items replace the row.
        updateProfileButtons(false);
        // Relation 1 or 16 leads to unfollowUser with a null position, so no progress dialog and
        // no row removal. Otherwise the user is followed.
        if (profileUser.hasRelation(1) || profileUser.hasRelation(16)) {
            unfollowUser(null);
        } else {
            followUser();
        }
    }

    public void followUser() {
        io.reactivex.rxjava3.core.Observable observable = null;
        // A private user gets a follow request, and any other user a direct follow. The relation
        // type in the answer decides what onFollowed records.
        if (profileUser.isPrivateUser()) {
            observable = postRepository.sendFollowRequest(
                    profileUser.id);
        } else {
            observable = postRepository.follow(
                    profileUser.id);
        }
        addRequest(observable.subscribe(answer -> onFollowed((AnswerRelation) answer),
                        throwable -> onFollowRequestError((Throwable) throwable)));
    }

    private void onFollowed(AnswerRelation responseUser) {
        // The follower counter only grows for public users. A request to a private user does not
        // make a follower.
        if (publicUser != null) {
            publicUser.addRelation(responseUser.relation.type);
            if (!publicUser.isPrivateUser()) {
                publicUser.getCounters().followers++;
            }
        }
        profileUser.addRelation(responseUser.relation.type);
        final UserShort activeUser = getActiveUser();
        // The items are rebuilt from the active user, so the follow button state, the about block
        // and the restriction card reflect the new relation.
        setProfileItems(activeUser, buildProfileItems(activeUser));
        refreshFeed();
        final Map params = new HashMap();
        // The event carries the raw id field as friend_id.
        params.put("friend_id", userId);
        params.put("screen", "profile");
        analytics.sendUIActionToAnalytics("USER_FOLLOW", params);
    }

    private void onFollowRequestError(Throwable throwable) {
        handleErrorWithResId(throwable, R.string.error_profile_follow);
        throwable.printStackTrace();
        updateProfileButtons(true);
    }

    @Override
    public void onDismissClicked() {
        togglePostNotifications();
    }

    private void onNotificationsToggleError(boolean wasEnabled, Throwable throwable) {
        throwable.printStackTrace();
        handleErrorWithResId(throwable, wasEnabled ? R.string.error_unsubscribe_update : R.string.error_subscribe_update);
        // The flag passed in is the value that was just requested. The fields are set back to its
        // opposite, the value before the toggle, and the row is redrawn from profileUser.
        profileUser.isPostsNotificationEnabled = !wasEnabled;
        if (publicUser != null) {
            publicUser.isPostsNotificationEnabled = !wasEnabled;
        }
        updatePostNotifications(profileUser.isPostsNotificationEnabled);
    }

    private void togglePostNotifications() {
        if (getAttachedView() == null) {
            return;
        }

        // Optimistic update: both user fields and the buttons row flip before the request. For
        // example, false becomes true and shows enabled at once, and a failure sets it back to
        // false.
        boolean isEnabled = !profileUser.isPostsNotificationEnabled;

        profileUser.isPostsNotificationEnabled = isEnabled;
        if (publicUser != null) {
            publicUser.isPostsNotificationEnabled = isEnabled;
        }
        updatePostNotifications(profileUser.isPostsNotificationEnabled);
        addRequest(postRepository.setUserPostNotifications(
                getUserId(),
                isEnabled)
                .subscribe(answer -> onSubscribeResult(isEnabled, (BaseAnswer) answer), throwable -> onNotificationsToggleError(isEnabled, (Throwable) throwable))
        );
    }

    private void onSubscribeResult(boolean isEnabled, BaseAnswer answer) {
        ToastUtils.showMessage(isEnabled ? R.string.subscribe_ok : R.string.unsubscribe_ok);
        refreshFeed();
        analytics.sendUIActionToAnalytics("USER_SUBSCRIBE",
                getUserId());
        refreshFeed();
    }

    public void onUserNoteSubmitted(String note) {
        // An empty or null note deletes the stored note, and any other text saves it.
        if (TextUtils.isEmpty(note)) {
            deleteUserNote();
        } else {
            saveUserNote(note);
        }
    }

    private void saveUserNote(String note) {
        if (getAttachedView() == null) {
            return;
        }
        // The progress dialog opened here is closed by both the success and the error callback.
        getAttachedView().showProgressDialog(R.string.loading);
        addRequest(postRepository.setUserNote(
                getUserId(),
                note)
                .subscribe(answer -> onUserNoteSaved(note, (BaseAnswer) answer), throwable -> onSaveUserNoteError((Throwable) throwable))
        );
    }

    private void deleteUserNote() {
        getAttachedView().showProgressDialog(R.string.loading);
        addRequest(postRepository.deleteUserNote(
                getUserId())
                .subscribe(answer -> onUserNoteDeleted((BaseAnswer) answer), throwable -> onDeleteUserNoteError((Throwable) throwable))
        );
    }

    private void onUserNoteSaved(String note, BaseAnswer answer) {
        getAttachedView().hideProgressDialog();
        // Both user fields are updated, then the items are rebuilt so the user info row shows the
        // new note.
        if (profileUser != null) {
            profileUser.userNote = note;
        }
        if (publicUser != null) {
            publicUser.userNote = note;
        }
        setProfileItems(getActiveUser(), buildProfileItems(getActiveUser()));
        ToastUtils.showMessage(R.string.profile_user_note_saving_ok);
        getAttachedView().hideKeyboard();
        refreshFeed();
    }

    private void onSaveUserNoteError(Throwable throwable) {
        getAttachedView().hideProgressDialog();
        ToastUtils.showError(R.string.profile_user_note_saving_error);
        throwable.printStackTrace();
        getAttachedView().hideKeyboard();
    }

    private void onUserNoteDeleted(BaseAnswer answer) {
        getAttachedView().hideProgressDialog();
        // Clears the note on both user fields, then rebuilds the items as in onUserNoteSaved.
        if (profileUser != null) {
            profileUser.userNote = null;
        }
        if (publicUser != null) {
            publicUser.userNote = null;
        }
        setProfileItems(getActiveUser(), buildProfileItems(getActiveUser()));
        ToastUtils.showMessage(R.string.profile_user_note_saving_ok);
        getAttachedView().hideKeyboard();
        refreshFeed();
    }

    private void onDeleteUserNoteError(Throwable throwable) {
        getAttachedView().hideProgressDialog();
        ToastUtils.showError(R.string.profile_user_note_saving_error);
        throwable.printStackTrace();
        getAttachedView().hideKeyboard();
    }

    @Override
    public void onShareClicked() {
        // Opens the note dialog prefilled with the current note. Its result returns through
        // REQUEST_CODE_USER_NOTE to onUserNoteSubmitted. Menu id 16 also arrives here.
        if (getAttachedView() != null) {
            analytics.sendUIActionToAnalytics("PROFILE_USER_NOTE");
            enqueueAction(AddNoteDialogFragment.Companion.newInstance(getActiveUser().userNote), "REQUEST_CODE_USER_NOTE");
        }
    }

    private void showUserNoteText(String userNote) {
        // Shows the note text under the profile_user_note title. It is fed by the observable given
        // to setBlockedObservable.
        navigateToFragment(ErrorDialogs.newInstance(
                R.string.profile_user_note, userNote));
    }

    private void onSearchResult(Integer itemPosition) {
        // The position emitted by the view is not used; any emission opens the post search.
        openSearchPosts();
    }

    @Override
    public void onComplainAccepted() {
        // On success, onBlacklistRemoved drops relation 4 and reloads the profile. Errors are only
        // printed.
        addRequest(postRepository.unblock(
                profileUser.id)
                .subscribe(answer -> onBlacklistRemoved(answer),
                        throwable -> throwable.printStackTrace()));
    }

    private void onActionError(Throwable throwable) {
        throwable.printStackTrace();
        // Shared failure path for onDeleteAccepted, which also closes the progress dialog it
        // opened.
        handleErrorWithResId(throwable, R.string.error_message);
        getAttachedView().hideProgressDialog();
    }

    public void removeCommonFollower(UserShort userShort) {
        UserShort activeUser = getActiveUser();
        // Returns without changes unless a full user is held and the passed user exists without
        // relation 1.
        if (!(activeUser instanceof UserPublic) ||
                userShort == null ||
                userShort.hasRelation(1)) {
            return;
        }

        List<UserShort> commonFollowers = ((UserPublic) activeUser).commonFollowers;
        for (int i = 0; i < commonFollowers.size(); i++) {
            // Only the first three common followers are checked. For example, with [a, b, c, d],
            // returning user d changes nothing.
            int MAX_FOLLOWERS_COUNT = 3;
            if (i >= MAX_FOLLOWERS_COUNT) {
                break;
            }
            UserShort common = commonFollowers.get(i);
            if (TextUtils.equals(userShort.id, common.id)) {
                //noinspection SuspiciousListRemoveInLoop
                ((UserPublic) activeUser).commonFollowers.remove(i);
                if (profileItems != null && !profileItems.isEmpty()) {
                    // The About row is rebuilt from the changed list and replaced in place, and a
                    // CommonFollowersPayload lets the view redraw just the followers. The scan
                    // stops above index 0, which always holds the user info row.
                    for (int j = profileItems.size() - 1; j > 0; j--) {
                        Object item = profileItems.get(j);
                        if (item instanceof ProfileAbout) {
                            ProfileAbout updatedAbout = buildAbout(activeUser);
                            profileItems.set(j, updatedAbout);
                            getAttachedView().notifyProfileItemChanged(j, new CommonFollowersPayload());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void onFollowActionError(Throwable throwable) {
        // The error-path counterpart of onFollowToggled: it reports the error, closes the dialog
        // and enables the follow buttons again.
        handleErrorWithResId(throwable, R.string.error_profile_follow_self);
        getAttachedView().hideProgressDialog();
        updateProfileButtons(true);
        throwable.printStackTrace();
    }

    private void copyUserId() {
        final String userId = getUserId();
        if (userId != null) {
            final ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies a profile link built from the id by ClipboardUtil, not the bare id.
            ClipData clip = ClipData.newPlainText(null, ClipboardUtil.profileLink(userId, context));
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                ToastUtils.showMessage(R.string.profile_user_id_copied_toast);
            }
        }
    }

    private void onFollowToggled(Integer itemPosition, boolean isFollowRequested, boolean wasPrivate, BaseAnswer answer) {
        // A position is given only when unfollowUser showed the dialog. If the row at that index
        // is a PostComplain, it is removed.
        if (itemPosition != null) {
            getAttachedView().hideProgressDialog();
            if (profileItems.get(itemPosition) instanceof PostComplain) {
                profileItems.remove(profileItems.get(itemPosition));
                getAttachedView().notifyProfileItemRemoved(itemPosition);
            }
        }
        // The flag carries wasPending from unfollowUser. A cancelled request only drops relation
        // 16. A real unfollow drops relation 1 and lowers the follower count, never below 0; for
        // example, 0 becomes -1 and is clamped back to 0.
        if (isFollowRequested) {
            profileUser.removeRelation(16);
            if (publicUser != null) {
                publicUser.removeRelation(16);
            }
        } else {
            if (publicUser != null) {
                publicUser.removeRelation(1);
                publicUser.getCounters().followers--;
                if (publicUser.getCounters().followers < 0) {
                    publicUser.getCounters().followers = 0;
                }
            }
            profileUser.removeRelation(1);
        }
        final UserShort activeUser = getActiveUser();
        // A private user's pictures stop being viewable, so the strip is rebuilt.
        if (wasPrivate) {
            updatePhotos(activeUser);
        }
        if (!isFollowRequested) {
            // After a real unfollow, posts that are not public are removed from the feed.
            removeBlockedPostsFromFeed();
        }
        setProfileItems(activeUser, buildProfileItems(activeUser));
        refreshFeed();
    }

    @Override
    public void onRefresh() {
        // Resets the paging position and the strip position, then reloads without sending
        // analytics.
        feedOffset = 0;
        photoPosition = 0;
        loadUserProfile(getUserId(), false);
    }

    @Override
    public void onFeedItemSelected(int itemPos) {
        if (profileItems == null || profileItems.isEmpty()) {
            return;
        }
        ProfileStatusAndFamily statusAndFamily = null;
        // Uses the last ProfileStatusAndFamily row. Index 0 always holds the user info row, so it
        // is not checked.
        for (int i = profileItems.size() - 1; i > 0; i--) {
            if (profileItems.get(i) instanceof ProfileStatusAndFamily) {
                statusAndFamily = (ProfileStatusAndFamily) profileItems.get(i);
                break;
            }
        }
        // An index outside the family items is ignored.
        if (statusAndFamily == null || statusAndFamily.items == null || statusAndFamily.items.size() <= itemPos) {
            return;
        }

        final ProfileStatusAndFamily.FamilyItem item = statusAndFamily.items.get(itemPos);
        // Avatar-type rows open their avatar full screen, if one exists. A pregnancy row opens its
        // link when the link is not empty. Any other type does nothing.
        switch (item.getType()) {
            case HUSBAND:
            case CHILD:
            case DEAD_CHILD:
            case DOG:
            case CAT:
            case FAMILY_MEMBER:
                final Image avatar = item.getAvatar();
                if (avatar != null) {
                    navigateToFragment(GalleryFragment.newSingleImage(avatar));
                }
                break;
            case PREGNANCY:
                final PregnancySettings settings = item.getPregnancyInfo();
                if (settings != null && !TextUtils.isEmpty(settings.pregnancyLink)) {
                    navigator.openUrl(settings.pregnancyLink);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press and returns the result bundle, which may be null when no
        // user is held.
        getAttachedView().finish(true, buildResultBundle());
        return true;
    }

    @Override
    public void onListButtonPressed(int position, int type) {
        // Type 1 comes from the bookmark button built in buildBookmarks. Every other type, such as
        // 2 from addFeedPosts, opens the posts list from the last shown post.
        if (type == 1) {
            loadBookmarkCollections(position);
        } else {
            setFollowing(true);
        }
    }

    @Override
    public void onCommentUserClicked(String userId) {
        // Tapping the current user's own id does nothing.
        if (TextUtils.equals(userId, this.currentUserId)) {
            return;
        }
        showMessage(userId);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        String id = getUserId();
        if (!TextUtils.isEmpty(id)) {
            // attachView reads this same key to recover the target after recreation. An empty id
            // is not written.
            bundle.putString("saved_user_id", id);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onLoadMore() {
        // Opens the chat with profileUser with the keyboard raised, and logs the entry point.
        navigateToFragment(ChatFragment.newInstanceWithKeyboard(profileUser.id, true));
        analytics.sendUIActionToAnalytics("MESSENGER_FROM_PROFILE");
    }

    @Override
    public void onMenuSelected() {
        // The menu is built from profileUser. Its choice returns through REQUEST_CODE_MENU_BOTTOM
        // with the selected id, which onBottomMenuItemSelected handles.
        showFragment(MenuFragment.newInstance(null, buildBottomMenu(), profileUser), "REQUEST_CODE_MENU_BOTTOM");
    }

    public void onBottomMenuItemSelected(UserShort user, int selectedId) {
        // The ids match those set in buildBottomMenu. Both notification ids toggle, because the
        // current flag decides the direction. Unknown ids are ignored.
        switch (selectedId) {
            case 9:
                getAttachedView().showConfirmBlockDialog(user);
                break;
            case 18:
                copyUserId();
                break;
            case 10:
                getAttachedView().showComplainDialog();
                break;
            case 11:
                showFragment(ComplainFragment.newInstance(new ComplainUser(user)), "REQUEST_CODE_COMPLAIN_USER");
                break;
            case 13:
                getAttachedView().showDeleteDialog();
                break;
            case 101:
            case 102:
                togglePostNotifications();
                break;
            case 16:
                onShareClicked();
                break;
        }
    }

    @Override
    public void removePostAt(BasePost item, int position) {
        // Puts the given post at the position and asks the view to refresh its bookmark state. The
        // name aside, nothing is removed.
        feedItems.set(position, item);
        if (getAttachedView() != null) {
            getAttachedView().updateBookmarkInPost(position);
        }
    }

    @Override
    public void updatePostAt(BasePost item, int position) {
        // Replaces the entry and asks the view to redraw its thanks.
        feedItems.set(position, item);
        if (getAttachedView() != null) {
            getAttachedView().updateThanksInPost(position);
        }
    }

    @Override
    public void refreshPost(BasePost item, int position) {
        // Replaces the entry and asks the view to redraw its likes.
        feedItems.set(position, item);
        if (getAttachedView() != null) {
            getAttachedView().updateLikesInPost(position);
        }
    }

    @Override
    public void updateVisiblePost(BasePost item, int position) {
        // The pinned flag of the post already at this position is copied onto the incoming one, so
        // a replacement never changes pinning.
        Object object = feedItems.get(position);
        if (object instanceof BasePost) {
            item.isPinned = ((BasePost) object).isPinned;
        }
        feedItems.set(position, item);
        if (getAttachedView() != null) {
            getAttachedView().updatePostView(position);
        }
    }

    @Override
    public void updatePostInFeed(BasePost post) {
        // The new post is inserted at the first unpinned index, so it lands after any pinned
        // posts.
        int position = findFirstUnpinnedIndex();
        feedItems.add(position, post);
        getAttachedView().onPostAdded(position);
    }

    @Override
    public void showPostAt(int position) {
        // The entry is removed even without a view, keeping the list and the base presenter's
        // indices in step.
        feedItems.remove(position);
        if (getAttachedView() != null) {
            getAttachedView().onPostRemoved(position);
        }
    }

    @Override
    public PregnancyScreenshotInfo getPostPublishInfo() {
        return new PregnancyScreenshotInfo("profile", userId);
    }

    @Override
    public void clearPosts() {
        // When the active user's id is among the repository's session ids, the follow relation is
        // dropped and non-public posts are removed.
        if (postRepository.getSessionItemIds().contains(getActiveUser().id)) {
            removeFollowAndRebuild();
            removeBlockedPostsFromFeed();
        }
    }

    private void clearFeed() {
        // Clears the feed only while a view is attached, and reports the whole old range as
        // removed.
        if (getAttachedView() != null && !feedItems.isEmpty()) {
            int oldSize = feedItems.size();
            feedItems.clear();
            getAttachedView().notifyFeedItemsRemoved(0, oldSize);
        }
    }

    private void removeBlockedPostsFromFeed() {
        if (getAttachedView() == null || feedItems.isEmpty()) {
            return;
        }
        final int currentSize = feedItems.size();
        // If nothing was removed, the view is left as it is. For example, [title, p1] with p1 not
        // public becomes [title]. The loop then sets modified, so the title is cleared too and
        // rows 0 to 2 are reported removed.
        if (feedItems.removeIf(item -> isHiddenPost(item))) {
            // Set when the last remaining item is neither a post nor the list button.
            boolean modified = false;
            for (int i = feedItems.size() - 1; i >= 0; i--) {
                Object item = feedItems.get(i);
                if (item instanceof ListProgressButton || item instanceof BasePost) {
                    break;
                }
                modified = true;
            }
            if (!modified) {
                getAttachedView().updateFeedItems();
            } else {
                feedItems.clear();
                getAttachedView().notifyFeedItemsRemoved(0, currentSize);
            }
        }
    }

    private void removeFollowAndRebuild() {
        // Same relation and counter change as the unfollow branch of onFollowToggled, without the
        // photo and feed steps.
        if (publicUser != null) {
            publicUser.removeRelation(1);
            publicUser.getCounters().followers--;
            if (publicUser.getCounters().followers < 0) {
                publicUser.getCounters().followers = 0;
            }
        }
        profileUser.removeRelation(1);
        final UserShort activeUser = getActiveUser();
        setProfileItems(activeUser, buildProfileItems(activeUser));
    }

    @Override
    public void onArticleOpened(ArticleCard item) {
        final String deeplink = item.getDeeplink();
        // A blank deeplink is ignored.
        if (deeplink.isBlank()) {
            return;
        }
        navigator.openUrl(deeplink);
    }

    /**
     * Reconciles the photo strip after the full-screen gallery returns. The gallery list may carry
     * the avatar at index 0, so it is skipped when an avatar exists. Only the extra pictures paged
     * inside the gallery are appended, when its list is longer. The returned position is mapped back to
     * strip coordinates: it is kept as-is with an avatar, and shifted by +1 without one.
     */
    public void onFullViewResult(ArrayList extras, int position) {
        if (photos == null || photos.items == null) {
            return;
        }
        boolean shouldAdd = false;
        if (photos.avatar.image != null) {
            shouldAdd = true;
        }
        // For example, with an avatar and 4 strip pictures, a gallery list of 7 entries (the
        // avatar plus 6) appends entries 5 and 6, so the strip holds 6 pictures.
        if (extras != null && extras.size() - (shouldAdd ? 1 : 0) > photos.items.size()) {
            photos.items.addAll(extras.subList(photos.items.size() + (shouldAdd ? 1 : 0), extras.size()));
        }
        // Only an index inside the gallery's own range is accepted. Anything else leaves the
        // position unchanged.
        if (position < photos.items.size() + (shouldAdd ? 1 : 0) && position >= 0) {
            photoPosition = shouldAdd ? position : position + 1;
            photos.currentPosition = photoPosition;
        }
        if (getAttachedView() != null) {
            getAttachedView().setPhotos(photos);
        }
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        String requestCode = result.getRequestCode();
        boolean isSuccess = result.isSuccess();
        Bundle data = result.getResult();
        // Each branch runs only on success with a non-empty result. The base handler is called
        // afterwards in every case.
        if (requestCode.equals("REQUEST_CODE_PROFILE") && isSuccess && !data.isEmpty()) {
            removeCommonFollower((UserShort) data.getSerializable("argument_user"));
        } else if (requestCode.equals("REQUEST_CODE_POST_LIST") && isSuccess && !data.isEmpty()) {
            onPostListResult(
                    data.getBoolean("key_has_changes", false),
                    data.getBoolean("KEY_USER_BLOCKED", false),
                    (ArrayList) data.getSerializable("key_posts")
            );
        } else if (requestCode.equals("REQUEST_CODE_MENU_BOTTOM") && isSuccess && !data.isEmpty()) {
            Serializable result_object = data.getSerializable("result_object");
            if (result_object instanceof UserShort) {
                // The menu result counts only when the result object is a UserShort. A missing
                // selection arrives as -1, which matches no case.
                int type = data.getInt("result_selected_item", -1);
                onBottomMenuItemSelected((UserShort) result_object, type);
            }
        } else if (requestCode.equals("REQUEST_CODE_FULL_VIEW") && isSuccess && !data.isEmpty()) {
            int position = data.getInt("arg_position", -1);
            onFullViewResult((ArrayList) data.getSerializable("arg_images"), position);
        } else if (requestCode.equals("REQUEST_CODE_COMPLAIN_USER") && isSuccess && !data.isEmpty()) {
            onComplainResult((ComplainTarget) data.getSerializable("KEY_TARGET"), data.getBoolean("KEY_BLOCKED_USER", false));
        } else if (requestCode.equals("REQUEST_CODE_USER_NOTE") && isSuccess && !data.isEmpty()) {
            onUserNoteSubmitted(data.getString("KEY_RESULT_NOTE"));
        }
        super.handleFragmentResult(result);
    }

    public void openSearchPosts() {
        // Starts the search from the active user. Its result returns through
        // REQUEST_CODE_SEARCH_POST.
        showFragment(
                SearchFragment.newInstance(
                        getActiveUser().id,
                        getActiveUser().getLogin(),
                        getActiveUser().avatar,
                        getActiveUser().initials),
                "REQUEST_CODE_SEARCH_POST");
    }

    /**
     * The passed user is taken only while none is held: a view made again keeps the one loaded since,
     * and its id, which loadUserId has just set from the arguments.
     * A copy of the passed user is kept as originalUser, so buildResultBundle can restore its
     * children later. The target id is taken from the user.
     */
    @Override
    public void setUser(UserShort user) {
        if (this.profileUser != null) {
            userId = profileUser.id;
            return;
        }
        this.profileUser = user;
        if (profileUser != null) {
            // originalUser is a separate UserShort filled through update, so later changes to
            // profileUser do not reach it through this reference.
            this.originalUser = new UserShort();
            originalUser.update(profileUser);
            userId = profileUser.id;
        }
    }

    @Override
    public void loadUserId(String userId) {
        // Only sets the id. attachView decides later whether this id or the bundle's one is used.
        this.userId = userId;
    }

    public void onPostListResult(boolean hasChanges, boolean userBlocked, ArrayList posts) {
        // Each post in the feed is swapped for the first edited post with the same id. Without
        // changes, a view or a list, this step is skipped. The reload, clear and persist steps
        // below still run.
        if (hasChanges &&
                getAttachedView() != null &&
                posts != null) {
            for (int i = 0; i < feedItems.size(); i++) {
                Object item = feedItems.get(i);
                if (item instanceof BasePost) {
                    for (Object editedPost : posts) {
                        if ((editedPost instanceof BasePost) &&
                                TextUtils.equals(((BasePost) editedPost).id, ((BasePost) item).id)) {
                            feedItems.set(i, editedPost);
                            getAttachedView().notifyFeedItemChanged(i, null);
                            break;
                        }
                    }
                }
            }
        }
        reloadPosts();
        clearPosts();
        refreshFeed();
    }

    @Override
    public void submitComplaint(ComplainTarget target, boolean isUserBlocked, boolean isPostComplain) {
        // reloadPosts runs first, so any relation 4 change is in place before the complained post
        // is handled.
        reloadPosts();
        if (isPostComplain) {
            // findPostIndex may yield -1, and replaceWithComplain ignores that.
            onComplainedPostFound(isUserBlocked, findPostIndex(target.id));
        } else {
            clearPosts();
        }
    }

    public void onComplainResult(ComplainTarget target, boolean isUserBlocked) {
        // Same effect as a complaint that is not about a post.
        reloadPosts();
        clearPosts();
    }

    private void onWhitelistRemoved(BaseAnswer answer) {
        getAttachedView().hideProgressDialog();
        // Drops relation 2 and lowers the whitelist counter, then rebuilds the items.
        profileUser.removeRelation(2);
        if (publicUser != null) {
            publicUser.removeRelation(2);
            publicUser.getCounters().whitelist--;
        }
        final UserShort activeUser = getActiveUser();
        setProfileItems(activeUser, buildProfileItems(activeUser));
        refreshFeed();
    }

    private void onBlacklistRemoved(BaseAnswer answer) {
        // Drops relation 4 from both user fields. When a complaint placeholder is in the feed, the
        // feed is cleared, and the full profile is reloaded from the server.
        profileUser.removeRelation(4);
        if (publicUser != null) {
            publicUser.removeRelation(4);
        }
        if (hasComplainPost()) {
            clearFeed();
        }
        refreshFeed();
        loadUserProfile(getUserId(), false);
    }

    private void rebuildProfile() {
        // Uses profileUser, not the active user. It is reached from reloadPosts and from
        // ItemsCallback.
        refreshProfile(buildProfileItems(profileUser));
    }

    @Override
    public void reloadPosts() {
        if (postRepository.getLocalUserIds().contains(getActiveUser().id)) {
            // When the active user's id is among the repository's local ids, every complaint
            // placeholder is removed. Walking from the end keeps the remaining indices valid while
            // removing. Relation 4 is then added and the items rebuilt.
            for (int i = feedItems.size() - 1; i >= 0; i--) {
                if (feedItems.get(i) instanceof PostComplain) {
                    feedItems.remove(i);
                    getAttachedView().notifyFeedItemsRemoved(i, 1);
                }
            }
            profileUser.addRelation(4);
            if (publicUser != null) {
                publicUser.addRelation(4);
            }
            rebuildProfile();
        }
    }

    private boolean hasComplainPost() {
        // Iterates over a copy of the feed list.
        for (Object item : new ArrayList(feedItems)) {
            if (item instanceof PostComplain) {
                return true;
            }
        }
        return false;
    }

    public void unfollowUser(Integer itemPosition) {
        // Both flags are read before the request, because onFollowToggled changes the relations
        // they come from. A pending request only exists for a private user with relation 16; it is
        // cancelled, and every other case unfollows.
        boolean wasPending = profileUser.isPrivateUser()
                && profileUser.hasRelation(16);
        boolean wasPrivate = profileUser.isPrivateUser();
        io.reactivex.rxjava3.core.Observable observable = wasPending ?
                postRepository.cancelFollowRequest(profileUser.id) :
                postRepository.unfollow(profileUser.id);
        if (itemPosition != null) {
            getAttachedView().showProgressDialog(R.string.loading);
        }
        addRequest(observable.subscribe(answer -> onFollowToggled(itemPosition, wasPending, wasPrivate, (BaseAnswer) answer),
                throwable -> onFollowActionError((Throwable) throwable)));
    }

    private ArrayList buildBottomMenu() {
        final ArrayList<MenuBottomItem> list = new ArrayList<>();
        // Without a user, the menu is empty.
        if (profileUser == null) {
            return list;
        }

        list.add(MenuBottomItem.horizontalItem(AppResources.getString(R.string.profile_menu_copy_user_id),
                R.drawable.ic_copy, 18));

        // Non-regular users only get the copy-id entry.
        if (profileUser.getUserType() != UserShort.UserType.REGULAR) {
            return list;
        }

        // The notification entry goes to the front. For example, a regular user with relation 4
        // and notifications off gets ids [102, 18, 16, 11, 10].
        if (profileUser.isPostsNotificationEnabled) {
            list.add(0, MenuBottomItem.horizontalItem(AppResources.getString(R.string.profile_menu_dis_notifications),
                    R.drawable.ic_notifications_off, 101));
        } else {
            list.add(0, MenuBottomItem.horizontalItem(AppResources.getString(R.string.profile_menu_en_notifications),
                    R.drawable.ic_notifications_on, 102));
        }

        list.add(MenuBottomItem.horizontalItem(AppResources.getString(R.string.profile_menu_share),
                R.drawable.ic_share, 16));

        list.add(new MenuBottomItem(AppResources.getString(R.string.toolbar_complain),
                11));

        // Relation 4 decides between id 10 and id 9. Relation 2 adds id 13 at the end.
        if (profileUser.hasRelation(4)) {
            list.add(new MenuBottomItem(AppResources.getString(R.string.menu_remove_follower),
                    10));
        } else {
            list.add(new MenuBottomItem(AppResources.getString(R.string.menu_remove_follow_request),
                    9));
        }
        if (profileUser.hasRelation(2)) {
            list.add(new MenuBottomItem(AppResources.getString(R.string.menu_delete_user),
                    13));
        }
        return list;
    }

    @Override
    public void openUser(UserShort user) {
        openProfile(user);
    }

    private void openInvitesScreen(ProfileThanksAndInvites data) {
        // The invites dialog opens with the active user's login and the invites tier from the
        // clicked block.
        enqueueAction(InvitesDialog.Factory.newInstance(getActiveUser().getLogin(), new InvitesInfo(data.getInvitesTier())), null);
    }

    private void openThanksScreen(ProfileThanksAndInvites data) {
        UserShort user = getActiveUser();
        // A private user who is not followed gets nothing.
        if (user == null || isPrivateAndNotFollowed(user)) {
            return;
        }

        ThanksAndInvitesTier tier = data.getThanksTier();
        // A tier with a positive count opens the thanks list for the raw id field. A tier at zero
        // opens the empty-state dialog.
        if (tier.getCount() > 0) {
            navigateToFragment(
                    ThanksListFragment.Companion.newInstance(new ThanksInfo.Thanked.Other(tier, userId, user.getName()))
            );
        } else {
            enqueueAction(
                    ThanksDialog.Companion.newInstance(new ThanksInfo.Empty.Other(tier)),
                    null
            );
        }
    }

    private static boolean isHiddenPost(Object o) {
        // Posts whose access level is anything other than PUBLIC count as hidden.
        return o instanceof BasePost && ((BasePost) o).accessLevel != BasePost.AccessLevel.PUBLIC;
    }

    // Subscriptions

    @Override
    public void setBlockedObservable(io.reactivex.rxjava3.core.Observable observable) {
        // Each of these four methods subscribes to a stream from the view and adds it to the
        // tracked requests. An error is only printed, and as with any Rx stream it ends that
        // subscription.
        addRequest(observable.compose(RxHelper.transformer())
                .subscribe(

                        userNote -> showUserNoteText((String) userNote),
                        throwable -> ((Throwable) throwable).printStackTrace()));
    }

    /**
     * Each emission opens the post search. The emitted value goes through onSearchResult, which
     * ignores it.
     */
    @Override
    public void setListenerHandle(io.reactivex.rxjava3.core.Observable observable) {
        addRequest(observable.compose(RxHelper.transformer())
                .subscribe(
                        thanks -> onSearchResult((Integer) thanks),
                        throwable -> ((Throwable) throwable).printStackTrace()));
    }

    /**
     * Each emission carries the clicked thanks-and-invites block to openThanksScreen.
     */
    @Override
    public void setTopDividerObservable(io.reactivex.rxjava3.core.Observable observable) {
        addRequest(observable.compose(RxHelper.transformer())
                .subscribe(data -> openThanksScreen((ProfileThanksAndInvites) data),
                        throwable -> ((Throwable) throwable).printStackTrace()));
    }

    /**
     * Each emission carries the clicked thanks-and-invites block to openInvitesScreen.
     */
    @Override
    public void setBottomDividerObservable(io.reactivex.rxjava3.core.Observable observable) {
        addRequest(observable.compose(RxHelper.transformer())
                .subscribe(
                        answer -> openInvitesScreen((ProfileThanksAndInvites) answer),
                        throwable -> ((Throwable) throwable).printStackTrace()));
    }

    @Override
    public void onDeleteAccepted() {
        // Removes profileUser as a follower. Success goes to onWhitelistRemoved, and failure to
        // onActionError, which closes the progress dialog.
        getAttachedView().showProgressDialog(R.string.loading);
        addRequest(postRepository.removeFollower(
                profileUser.id)
                .subscribe(answer -> onWhitelistRemoved((BaseAnswer) answer),
                        throwable -> onActionError((Throwable) throwable))
        );
    }
}
