/*
 * Implements FamilyUseCase by combining a remote user API, the current-session store, a post list
 * store, device preferences, a local user DAO and a muted-users store. Most methods forward their
 * arguments unchanged to the remote API or to the post store and return its result as is. Profile
 * and post fetches add steps. A fetched profile's user is written to the local DAO on an io
 * thread, and then muted users' last comments are filtered from the posts on a computation thread.
 * The last bookmark-subscription sync time is kept in preferences under a key built from the
 * current user id.
 */
package app.analytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import app.radar.dao.UserShortDao;

import android.text.TextUtils;

import contracts.ErrorProvider;
import com.dorriren.preggie.data.AuthDataSource;
import app.sources.MutedUsersStore;
import di.PostListStore;
import app.feed3.TokenManager;
import b4.UserRepository;

import callbacks.CreateDeviceUseCase;

import app.contract.FamilyUseCase;


import storage.DeviceDataStore;

import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.Preferences;

import app.helpers.FeedPostProcessor;

import app.data.converter.EntityMapper;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.data.remote.answer.PublicUserAnswer;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;
import com.dorriren.preggie.domain.models.profile.DeadChildInfo;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.datastore.PrefsHelper;
import app.datastore.PrefsHelperKt;

import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

public class UserInteractor extends BaseRepository implements FamilyUseCase {

    private final UserRepository remoteApi;

    /**
     * Fully qualified because it is a different type from the imported b4.UserRepository used for
     * remoteApi.
     */
    private final app.contract.UserRepository session;

    private final PostListStore postStore;

    private final DeviceDataStore cache;

    /**
     * Local user table; getUserProfile writes each fetched user into it.
     */
    private final UserShortDao userSync;

    /**
     * Muted-users source, consulted only when isEnabled returns true, to remove blocked users'
     * last comments.
     */
    private final MutedUsersStore blockList;

    public UserInteractor(app.contract.UserRepository currentUserStore,
                          AuthDataSource authDataSource,
                          CreateDeviceUseCase createDeviceUseCase,
                          TokenManager tokenManager, DeviceDataStore cache, PostListStore postStore, UserShortDao userSync, UserRepository usersEndpoint, ErrorProvider analyticsTracker, MutedUsersStore blockList) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        session = currentUserStore;
        this.cache = cache;
        this.blockList = blockList;
        // Construction is logged twice, once with a tag at debug level and once as a plain
        // message.
        AppLogger.logDebugWithTag("USER_INTERACTOR", "inited");
        remoteApi = usersEndpoint;
        this.postStore = postStore;
        this.userSync = userSync;
        AppLogger.logMessage("inited");
    }

    /**
     * Runs inside getUserProfile's doOnNext on an io thread and blocks that thread until the
     * insert finishes, so the answer moves on only after the user is stored. A null user skips the
     * write. If the insert fails, blockingAwait rethrows and the profile stream ends with that
     * error.
     */
    private void uploadUser(PublicUserAnswer answer) {
        if (answer.user != null) {
            userSync.insertUser(EntityMapper.toUserShortEntity(answer.user))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .blockingAwait();
        }
    }

    @Override
    public void setPosts(List posts) {
        // Post list reads and writes all go to postStore; getPosts returns whatever the store
        // returns, with no copy made here.
        postStore.setPosts(posts);
    }

    @Override
    public ArrayList getPosts() {
        return postStore.getPosts();
    }

    /**
     * savePost and updatePost both call postStore.updatePost, deletePostById and removePost both
     * call removePost, and addCreatedPost and addPost both call addPost, so each pair behaves the
     * same.
     */
    @Override
    public void savePost(BasePost post) {
        postStore.updatePost(post);
    }

    @Override
    public void deletePostById(String postId) {
        postStore.removePost(postId);
    }

    @Override
    public void addCreatedPost(BasePost post) {
        postStore.addPost(post);
    }

    @Override
    public long getLastSyncTime() {
        String currentUserId = session.getCurrentUserId();
        // The key is per user: for current user id "u7" it is
        // "last_modified_bookmark_subscriptions_u7". When nothing is stored under that key,
        // Long.MAX_VALUE is returned.
        Preferences.Key<Long> key = PreferencesKeys.longKey(TextUtils.concat("last_modified_bookmark_subscriptions_", currentUserId).toString());
        return PrefsHelperKt.getValueBlockingOrDefault(cache, key, Long.MAX_VALUE);
    }

    @Override
    public void setLastSyncTime(long time) {
        String currentUserId = session.getCurrentUserId();
        Preferences.Key<Long> key = PreferencesKeys.longKey(TextUtils.concat("last_modified_bookmark_subscriptions_", currentUserId).toString());
        // Uses the same per-user key as getLastSyncTime and blocks the calling thread until the
        // write's result is available.
        PrefsHelper.setValueSingle(cache, key, time).blockingGet();
    }

    @Override
    public Observable checkToken(String token, String deviceId) {
        // Forwarded unchanged. No method in this class composes an inherited transformer such as
        // applyDefaultSettings.
        return remoteApi.checkToken(token, deviceId);
    }

    @Override
    public Observable getProfile() {
        return remoteApi.getProfile();
    }

    @Override
    public Observable remindPassword(String email) {

        // The session device id is read lazily when the stream is subscribed, not when this method
        // is called, and it is passed as the deviceId argument to fetchPage.
        return Observable.fromCallable(session::getDeviceId)
                .flatMap(deviceId -> fetchPage(email, deviceId));
    }

    private ObservableSource fetchPage(String email, String deviceId) {
        // Forwards the reminder request for email with the device id read in remindPassword.
        return remoteApi.remindPassword(email, deviceId);
    }

    @Override
    public Observable changeEmail(String email) {
        return remoteApi.changeEmail(email);
    }

    @Override
    public Observable updateAvatar(String avatar) {
        return remoteApi.updateAvatar(avatar);
    }

    @Override
    public Observable getUserGalleryImages(String id, String lastId, int limit) {
        return remoteApi.getUserGalleryImages(id, lastId, limit);
    }

    @Override
    public Observable addFriend(String userId) {
        return remoteApi.addFriend(userId);
    }

    @Override
    public Observable deleteChild(String childID) {
        return remoteApi.deleteChild(childID);
    }

    @Override
    public Observable removeFriend(String userId) {
        return remoteApi.removeFriend(userId);
    }

    @Override
    public Observable addFollowRequest(String userId) {
        return remoteApi.addFollowRequest(userId);
    }

    @Override
    public Observable removeFollowRequest(String userId) {
        return remoteApi.removeFollowRequest(userId);
    }

    @Override
    public Observable addToBlacklist(String userId) {
        return remoteApi.addToBlacklist(userId);
    }

    @Override
    public Observable getUserProfile(String userId, boolean withDetails) {
        // The first observeOn moves the answer to an io thread, so uploadUser's blocking insert
        // does not run on the thread remoteApi emits on. The second moves to a computation thread
        // for filtering. Reordering them would put the blocking write on a computation thread.
        return remoteApi.getUserProfile(userId, withDetails)
                .observeOn(Schedulers.io())
                .doOnNext(answer -> uploadUser((PublicUserAnswer) answer))
                .observeOn(Schedulers.computation())
                .map(userAnswer -> {
                    // The untyped answer is cast to PublicUserAnswer; any other type fails with
                    // ClassCastException, which the stream reports as an error.
                    return applyBlockListToAnswer(userId, (PublicUserAnswer) userAnswer);
                });
    }

    private PublicUserAnswer applyBlockListToAnswer(String userId, PublicUserAnswer userAnswer) {
        String currentUserId = session.getCurrentUserId();
        // Filtering applies only to another user's profile, and only when the muted-users store is
        // enabled. For example, with current id "u1", requesting "u1" skips filtering, while
        // requesting "u2" passes the posts, the muted ids and "u1" to the processor.
        if (!TextUtils.equals(currentUserId, userId) && blockList.isEnabled()) {
            List blockedPostCreatorIds = blockList.getMutedUserIds();
            FeedPostProcessor.removeBlockedLastComments(userAnswer.posts, blockedPostCreatorIds, currentUserId);
        }
        // The same answer instance is returned whether or not it went through the processor.
        return userAnswer;
    }


    @Override
    public Observable deleteUserNote(String userId) {
        return remoteApi.deleteUserNote(userId);
    }

    @Override
    public Observable deleteGalleryImage(String imageId) {
        return remoteApi.deleteGalleryImage(imageId);
    }

    @Override
    public Observable getBlockedUsers(String lastId, int limit) {
        return remoteApi.getBlockedUsers(lastId, limit);
    }

    @Override
    public Observable getUsersByRelationType(String userId, int relationType, String lastId, int limit) {
        return remoteApi.getUsersByRelationType(userId, relationType, lastId, limit);
    }

    @Override
    public Observable getPostThanks(String id, Integer offset, Integer limit) {
        return remoteApi.getPostThanks(id, offset, limit);
    }

    @Override
    public Observable removeFollower(String userId) {
        return remoteApi.removeFollower(userId);
    }

    @Override
    public Observable deleteProfile(String password, String description) {
        return remoteApi.deleteProfile(password, description);
    }

    @Override
    public Observable deleteFamilyMember(String id) {
        return remoteApi.deleteFamilyMember(id);
    }

    @Override
    public Observable getUserPosts(String userId, String lastId, boolean newPost, int limit, int offset) {
        // Filtering runs on a computation thread after the API emits.
        return remoteApi.getUserPosts(userId, lastId, newPost, limit, offset)
                .observeOn(Schedulers.computation())
                .map(posts -> applyBlockList((ProcessedAnswerFeedPosts) posts));
    }

    private ProcessedAnswerFeedPosts applyBlockList(ProcessedAnswerFeedPosts givenFeedPosts) {
        // Null or empty post lists are returned without reading the muted ids. Unlike
        // applyBlockListToAnswer, there is no check against the requested userId, so the current
        // user's own posts are passed to the processor too when muting is enabled.
        if (givenFeedPosts.posts != null && !givenFeedPosts.posts.isEmpty()) {
            if (blockList.isEnabled()) {
                String currentUserId = session.getCurrentUserId();
                List blockedPostCreatorIds = blockList.getMutedUserIds();
                FeedPostProcessor.removeBlockedLastComments(givenFeedPosts.posts, blockedPostCreatorIds, currentUserId);
            }
        }
        return givenFeedPosts;
    }

    @Override
    public Observable updateLocation(String countryId, int regionId, int cityId) {
        return remoteApi.updateLocation(countryId, regionId, cityId);
    }

    @Override
    public Observable updatePregnancy(int weeks, int days, int fetuses) {
        return remoteApi.updatePregnancy(weeks, days, fetuses);
    }

    @Override
    public Observable updateTermsAcceptance(boolean receiveNewsletters, boolean policyChecked) {
        return remoteApi.updateTermsAcceptance(receiveNewsletters, policyChecked);
    }

    @Override
    public Observable removeFromBlacklist(String userId) {
        return remoteApi.removeFromBlacklist(userId);
    }

    @Override
    public Observable getCommentThanks(String id, Integer offset, Integer limit) {
        return remoteApi.getCommentThanks(id, offset, limit);
    }

    @Override
    public Observable resetPassword(String deviceId, String token, String newPassword) {
        // Unlike remindPassword, the device id here is supplied by the caller rather than read
        // from the session.
        return remoteApi.resetPassword(deviceId, token, newPassword);
    }

    @Override
    public Observable updateSetting(String name, boolean check) {
        return remoteApi.updateSetting(name, check);
    }

    @Override
    public Observable getPostLikes(String id, Integer offset, Integer limit) {
        return remoteApi.getPostLikes(id, offset, limit);
    }

    @Override
    public Observable setUserPostNotifications(String userId, boolean notify) {
        return remoteApi.setUserPostNotifications(userId, notify);
    }

    @Override
    public Observable updateProfile(String name, String nick, String about, boolean avatarClear, String avatar, Long dateOfBirth, String countryId, Integer regionId, Integer cityId) {
        // The boxed dateOfBirth, regionId and cityId may be null and are forwarded as is.
        return remoteApi.updateProfile(name, nick, about, avatarClear, avatar, dateOfBirth, countryId, regionId, cityId);
    }

    @Override
    public Observable addFamilyMember(String name, FamilyItemType type, Long date, String imagePath) {
        return remoteApi.addFamilyMember(name, type, date, imagePath);
    }

    @Override
    public Observable editFamilyMember(String id, String name, FamilyItemType type, Long birthday, String imagePath, boolean removeImage
    ) {
        return remoteApi.editFamilyMember(id, name, type, birthday, imagePath, removeImage);
    }

    @Override
    public Observable addChild(String name, Gender gender, Long dateOfBirth, String imgPath, DeadChildInfo dead) {
        return remoteApi.addChild(name, gender, dateOfBirth, imgPath, dead);
    }

    @Override
    public Observable editChild(String id, String name, Gender gender, Long dateOfBirth, String
            imgPath, boolean imageRemoved, DeadChildInfo dead) {
        return remoteApi.editChild(id, name, gender, dateOfBirth, imgPath, imageRemoved, dead);
    }

    @Override
    public Observable setUserNote(String userId, String note) {
        return remoteApi.setUserNote(userId, note);
    }

    @Override
    public Observable getCommentLikes(String id, Integer offset, Integer limit) {
        return remoteApi.getCommentLikes(id, offset, limit);
    }

    @Override
    public Observable updateLocales(List locales) {
        return remoteApi.updateLocales(locales);
    }

    @Override
    public Observable changePassword(String oldPassword, String newPassword, String passwordConfirmation) {
        return remoteApi.changePassword(oldPassword, newPassword, passwordConfirmation);
    }

    @Override
    public Observable getFollowers(String id) {
        // Fetches the user's followers in descending order, with no paging cursor or limit, so each
        // call returns the first page only.
        return remoteApi.getFollowers(id, null, null, UserRepository.SortOrder.DESC);
    }

    @Override
    public Observable addImageToGallery(String imageId) {
        return remoteApi.addImageToGallery(imageId);
    }

    @Override
    public Observable getMyGalleryImages(String lastId, int limit) {
        return remoteApi.getMyGalleryImages(lastId, limit);
    }

    @Override
    public Set getLocalUserIds() {
        // Both id sets come from remoteApi, not from the local DAO or the session store.
        return remoteApi.getLocalUserIds();
    }

    @Override
    public Set getSessionItemIds() {
        return remoteApi.getSessionItemIds();
    }

    @Override
    public void removePost(String postId) {
        postStore.removePost(postId);
    }

    @Override
    public void updatePost(BasePost post) {
        postStore.updatePost(post);
    }

    @Override
    public void addPost(BasePost post) {
        postStore.addPost(post);
    }

    @Override
    public Observable<AnswerRelation> follow(String userId) {
        // follow, unfollow, sendFollowRequest, cancelFollowRequest, block and unblock call the
        // same remote methods as addFriend, removeFriend, addFollowRequest, removeFollowRequest,
        // addToBlacklist and removeFromBlacklist. They differ only in their declared generic
        // return types.
        return remoteApi.addFriend(userId);
    }

    @Override
    public Observable<BaseAnswer> unfollow(String userId) {
        return remoteApi.removeFriend(userId);
    }

    @Override
    public Observable<AnswerRelation> sendFollowRequest(String userId) {
        return remoteApi.addFollowRequest(userId);
    }

    @Override
    public Observable<BaseAnswer> cancelFollowRequest(String userId) {
        return remoteApi.removeFollowRequest(userId);
    }

    @Override
    public Observable<AnswerRelation> block(String userId) {
        return remoteApi.addToBlacklist(userId);
    }

    @Override
    public Observable<BaseAnswer> unblock(String userId) {
        return remoteApi.removeFromBlacklist(userId);
    }
}
