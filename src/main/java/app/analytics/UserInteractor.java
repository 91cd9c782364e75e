package app.analytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import app.radar.dao.UserShortDao;

import android.text.TextUtils;

import app.source.AnalyticsTracker;
import app.source.AuthDataSource;
import app.source.BlockList;
import app.source.PostStore;
import app.feed3.TokenManager;
import app.source.UserRepository;

import app.device.CreateDeviceUseCase;

import app.contract.FamilyUseCase;
import app.domain.SessionRepository;

import app.datastore.DeviceDataStore;

import app.prefs.PrefKeyFactory;
import app.prefs.Prefs;

import app.helpers.FeedPostProcessor;
import app.helpers.RxHelper;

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

import app.storage.PrefsHelper;

/**
 * Exposes remote user calls, the local post store and per-user preferences through one
 * FamilyUseCase, and strips comments by blocked users from the answers it returns.
 */
public class UserInteractor extends BaseRepository implements FamilyUseCase {

    private final UserRepository remoteApi;

    private final SessionRepository session;

    private final PostStore postStore;

    private final DeviceDataStore cache;

    private final UserShortDao userSync;

    private final BlockList blockList;

    public UserInteractor(SessionRepository currentUserStore,
                          AuthDataSource authDataSource,
                          CreateDeviceUseCase createDeviceUseCase,
                          TokenManager tokenManager, DeviceDataStore cache, PostStore postStore, UserShortDao userSync, UserRepository usersEndpoint, AnalyticsTracker analyticsTracker, BlockList blockList) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        session = currentUserStore;
        this.cache = cache;
        this.blockList = blockList;
        AppLogger.logDebugWithTag("USER_INTERACTOR", "inited");
        remoteApi = usersEndpoint;
        this.postStore = postStore;
        this.userSync = userSync;
        AppLogger.logMessage("inited");
    }

    /**
     * Writes the user from an answer into the local short-user table and blocks the calling thread
     * until the write completes. A missing user is skipped silently. Callers should already be off
     * the main thread.
     */
    private void uploadUser(PublicUserAnswer answer) {
        if (answer.user != null) {
            userSync.updateUser(EntityMapper.toUserShortEntity(answer.user))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .ignoreElement()
                    .blockingAwait();
        }
    }

    @Override
    public void storePosts(List posts) {
        postStore.storePosts(posts);
    }

    @Override
    public ArrayList getStoredPosts() {
        return postStore.getStoredPosts();
    }

    @Override
    public void storePost(BasePost post) {
        postStore.storePost(post);
    }

    @Override
    public void removeStoredPost(String postId) {
        postStore.removeStoredPost(postId);
    }

    @Override
    public void removeLocalPost(BasePost post) {
        postStore.removeLocalPost(post);
    }

    @Override
    public long getLastBookmarkSubscriptionsTime() {
        String currentUserId = session.getCurrentUserId();
        // The key is built per current user id, so each account keeps its own timestamp. A null id
        // is still concatenated, which gives a key shared by every signed-out state.
        Prefs.PrefKey key = PrefKeyFactory.longKey(TextUtils.concat("last_modified_bookmark_subscriptions_", currentUserId).toString());
        // Long.MAX_VALUE is the default when nothing has been saved, so any "newer than" check
        // against it fails until a real time is stored.
        return (Long) PrefsHelper.getValue(cache, key, Long.MAX_VALUE);
    }

    @Override
    public void saveLastBookmarkSubscriptionsTime(long time) {
        String currentUserId = session.getCurrentUserId();
        Prefs.PrefKey key = PrefKeyFactory.longKey(TextUtils.concat("last_modified_bookmark_subscriptions_", currentUserId).toString());
        // Blocks until the preference is written, so a read right after this call sees the new
        // value.
        RxHelper.runBlocking(PrefsHelper.putValue(cache, key, time));
    }

    @Override
    public Observable checkToken(String deviceId, String token) {
        return remoteApi.checkToken(deviceId, token);
    }

    @Override
    public Observable getProfile() {
        return remoteApi.getProfile();
    }

    @Override
    public Observable fetchForDevice(String deviceId) {

        // The session device id is read lazily when the stream is subscribed, not when this method
        // is called, and it is passed as the token argument to fetchPage.
        return Observable.fromCallable(session::getDeviceId)
                .flatMap(token -> fetchPage(deviceId, (String) token));
    }

    private ObservableSource fetchPage(String pageIds, String token) {
        return remoteApi.fetchPage(pageIds, token);
    }

    @Override
    public Observable fetchByName(String searchQuery) {
        return remoteApi.fetchByName(searchQuery);
    }

    @Override
    public Observable fetchByUserId(String ownerID) {
        return remoteApi.fetchByUserId(ownerID);
    }

    @Override
    public Observable fetchByTypePage(String page, String id, int typeToken) {
        return remoteApi.fetchByTypePage(page, id, typeToken);
    }

    @Override
    public Observable fetchSingle(String pageName) {
        return remoteApi.fetchSingle(pageName);
    }

    @Override
    public Observable deleteChild(String childID) {
        return remoteApi.deleteChild(childID);
    }

    @Override
    public Observable fetchByCode(String code) {
        return remoteApi.fetchByCode(code);
    }

    @Override
    public Observable fetchDetails(String page) {
        return remoteApi.fetchDetails(page);
    }

    @Override
    public Observable fetchRecent(String params) {
        return remoteApi.fetchRecent(params);
    }

    @Override
    public Observable fetchEntry(String id) {
        return remoteApi.fetchEntry(id);
    }

    @Override
    public Observable syncAnswer(String deviceId, boolean b) {
        // The order matters. The user is persisted on the io scheduler before filtering, and the
        // block-list pass runs on the computation scheduler. Each answer reaching map has already
        // been written locally.
        return remoteApi.syncAnswer(deviceId, b)
                .observeOn(Schedulers.io())
                .doOnNext(answer -> uploadUser((PublicUserAnswer) answer))
                .observeOn(Schedulers.computation())
                .map(userAnswer -> {
                    return applyBlockListToAnswer(deviceId, (PublicUserAnswer) userAnswer);
                });
    }

    /**
     * Only answers about someone other than the current user are filtered. The user's own content
     * is left untouched even if it has comments from blocked users. The answer is changed in place
     * and returned.
     */
    private PublicUserAnswer applyBlockListToAnswer(String deviceId, PublicUserAnswer userAnswer) {
        String currentUserId = session.getCurrentUserId();
        if (!TextUtils.equals(currentUserId, deviceId) && blockList.hasBlockedUsers()) {
            List<String> blockedPostCreatorIds = blockList.getBlockedUserIds();
            FeedPostProcessor.removeBlockedLastComments(userAnswer.posts, blockedPostCreatorIds, currentUserId);
        }
        return userAnswer;
    }


    @Override
    public Observable deleteUserNote(String detailsID) {
        return remoteApi.deleteUserNote(detailsID);
    }

    @Override
    public Observable deleteGalleryImage(String id) {
        return remoteApi.deleteGalleryImage(id);
    }

    @Override
    public Observable fetchItemAt(String body, int index) {
        return remoteApi.fetchItemAt(body, index);
    }

    @Override
    public Observable fetchWithOffset(String singleValue, int multiValue, String command, int useIdx) {
        return remoteApi.fetchWithOffset(singleValue, multiValue, command, useIdx);
    }

    @Override
    public Observable fetchPageRange(String ids, Integer start, Integer type) {
        return remoteApi.fetchPageRange(ids, start, type);
    }

    @Override
    public Observable fetchAll(String id) {
        return remoteApi.fetchAll(id);
    }

    @Override
    public Observable fetchRelated(String idsParts, String arr) {
        return remoteApi.fetchRelated(idsParts, arr);
    }

    @Override
    public Observable fetchMine(String nextPageParam) {
        return remoteApi.fetchMine(nextPageParam);
    }

    @Override
    public Observable fetchFeedPosts(String paramString, String pageNumb, boolean isRead, int intParam1, int intParam2) {
        // Comments from blocked users are removed on the computation scheduler before posts reach
        // subscribers.
        return remoteApi.fetchFeedPosts(paramString, pageNumb, isRead, intParam1, intParam2)
                .observeOn(Schedulers.computation())
                .map(posts -> applyBlockList((ProcessedAnswerFeedPosts) posts));
    }

    /**
     * Null or empty post lists, and an empty block list, pass through unchanged. Filtering works
     * on the same object it returns.
     */
    private ProcessedAnswerFeedPosts applyBlockList(ProcessedAnswerFeedPosts givenFeedPosts) {
        if (givenFeedPosts.posts != null && !givenFeedPosts.posts.isEmpty()) {
            if (blockList.hasBlockedUsers()) {
                String currentUserId = session.getCurrentUserId();
                List<String> blockedPostCreatorIds = blockList.getBlockedUserIds();
                FeedPostProcessor.removeBlockedLastComments(givenFeedPosts.posts, blockedPostCreatorIds, currentUserId);
            }
        }
        return givenFeedPosts;
    }

    @Override
    public Observable fetchRange(String token, int offsetLong, int count) {
        return remoteApi.fetchRange(token, offsetLong, count);
    }

    @Override
    public Observable fetchByNumbers(int first, int second, int third) {
        return remoteApi.fetchByNumbers(first, second, third);
    }

    @Override
    public Observable fetchWithFlags(boolean isMulti, boolean flag) {
        return remoteApi.fetchWithFlags(isMulti, flag);
    }

    @Override
    public Observable fetchByKey(String pageID) {
        return remoteApi.fetchByKey(pageID);
    }

    @Override
    public Observable fetchWithPaging(String query, Integer limit, Integer offsetCheck) {
        return remoteApi.fetchWithPaging(query, limit, offsetCheck);
    }

    @Override
    public Observable fetchTriple(String deviceId, String userSalt, String salt) {
        return remoteApi.fetchTriple(deviceId, userSalt, salt);
    }

    @Override
    public Observable fetchFlagged(String singleP, boolean multiP) {
        return remoteApi.fetchFlagged(singleP, multiP);
    }

    @Override
    public Observable fetchPagedAll(String optValue, Integer count, Integer countP) {
        return remoteApi.fetchPagedAll(optValue, count, countP);
    }

    @Override
    public Observable updateStatus(String childId, boolean childCharacter) {
        return remoteApi.updateStatus(childId, childCharacter);
    }

    @Override
    public Observable updatePost(String vaccinationDate, String vaccinationDateErrorTip, String isVaccination, boolean vaccinationNote, String countdownState, Long vaccinationCheck, String vaccination, Integer vaccinationDateInvalidVibration, Integer vaccinationNoteInvalidVibration) {
        return remoteApi.updatePost(vaccinationDate, vaccinationDateErrorTip, isVaccination, vaccinationNote, countdownState, vaccinationCheck, vaccination, vaccinationDateInvalidVibration, vaccinationNoteInvalidVibration);
    }

    @Override
    public Observable createFamilyRelation(String id, FamilyItemType memberType, Long createdTime, String hasIds) {
        return remoteApi.createFamilyRelation(id, memberType, createdTime, hasIds);
    }

    @Override
    public Observable createFamilyItem(String string, String number, FamilyItemType type, Long any, String charSequence, boolean id
    ) {
        return remoteApi.createFamilyItem(string, number, type, any, charSequence, id);
    }

    @Override
    public Observable updateChildProfile(String childID, Gender gender, Long birthDate, String name, DeadChildInfo info) {
        return remoteApi.updateChildProfile(childID, gender, birthDate, name, info);
    }

    @Override
    public Observable updateChildInfo(String id, String firstPage, Gender secondPage, Long thirdPage, String
            optIDs, boolean name, DeadChildInfo info) {
        return remoteApi.updateChildInfo(id, firstPage, secondPage, thirdPage, optIDs, name, info);
    }

    @Override
    public Observable fetchPair(String pageNames, String userID) {
        return remoteApi.fetchPair(pageNames, userID);
    }

    @Override
    public Observable fetchPagedByName(String searchQuery, Integer offsetCheck, Integer offsetLong) {
        return remoteApi.fetchPagedByName(searchQuery, offsetCheck, offsetLong);
    }

    @Override
    public Observable fetchMany(List ids) {
        return remoteApi.fetchMany(ids);
    }

    @Override
    public Observable fetchFiltered(String pageParam, String name, String key) {
        return remoteApi.fetchFiltered(pageParam, name, key);
    }

    @Override
    public Observable fetchPostsDesc(String deviceId) {
        // Fetches the device's posts in descending order, with no paging cursor or filter, so each
        // call returns the first page only.
        return remoteApi.fetchUserPosts(null, deviceId, null, UserRepository.SortOrder.DESC);
    }

    @Override
    public Observable fetchById(String optPageId) {
        return remoteApi.fetchById(optPageId);
    }

    @Override
    public Observable fetchPageOf(String pageToken, int intParam) {
        return remoteApi.fetchPageOf(pageToken, intParam);
    }

    @Override
    public Set getCachedIds() {
        return remoteApi.getCachedIds();
    }

    @Override
    public Set getCachedTypes() {
        return remoteApi.getCachedTypes();
    }
}
