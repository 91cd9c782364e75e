/*
 * Sends the user's profile, account, relation, family, gallery, note and reaction requests to the
 * REST API. Each method turns its arguments into a request map or path values and runs the API
 * call through applyDefaultSettings from the base repository. Profile and post answers are filled
 * in on the computation scheduler before they are returned. Three PublishSubjects act as shared
 * event streams: fetched users go to userSubject, relation additions to relationSubject and
 * relation removals to relationRemovalSubject, and each has an observe method that exposes it
 * read-only. Blacklist and friend calls change the ids held in localStore or sessionProvider as
 * soon as the request is subscribed, and reverse that change if it fails.
 */
package com.dorriren.preggie.data;

import retrofit2.Response;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import android.text.TextUtils;

import app.helpers.FamilyItemTypeMapper;

import app.core.ApiProvider;
import contracts.ErrorProvider;
import contracts.FeedPostPolicy;
import app.feed3.TokenManager;
import app.feed3.UserLocalDataSource;
import b4.UserRepository;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.data.model.user.UserPublic;
import com.dorriren.preggie.data.providers.StringItemStore;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.ApiInterfaceClean;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.data.remote.answer.PublicUserAnswer;
import com.dorriren.preggie.domain.models.profile.DeadChildInfo;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;

import callbacks.CreateDeviceUseCase;

import app.core.mapper.Mapper;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UserRemoteRepository extends BaseRepository implements UserRepository {
    private final ApiInterface api;
    private final ApiInterfaceClean cleanApi;
    private final FeedPostPolicy postFlagsHelper;
    private final Mapper postMapper;
    private final Mapper articleMapper;
    /**
     * Receives lists of users: a one-element list from getUserProfile and a whole page from
     * getBlockedUsers. As a PublishSubject it delivers only to observers that are already
     * subscribed when an item is published.
     */
    private final PublishSubject userSubject = PublishSubject.create();
    /**
     * Carries RelationChange events built from the full relation list of the person in an
     * AnswerRelation. addToBlacklist, addFollowRequest and addFriend emit them.
     */
    private final PublishSubject relationSubject = PublishSubject.create();
    /**
     * Carries RelationChange events that list only the one relation code that was removed, for
     * example 16 from removeFollowRequest or 1 from removeFriend.
     */
    private final PublishSubject relationRemovalSubject = PublishSubject.create();
    /**
     * Set of user ids that addToBlacklist, addFriend and removeFriend change, and that
     * getLocalUserIds reads back.
     */
    private final UserLocalDataSource localStore;
    /**
     * Item store whose ids are changed by addToBlacklist and removeFromBlacklist and returned by
     * getSessionItemIds.
     */
    private final StringItemStore sessionProvider;

    public UserRemoteRepository(ApiProvider apiProvider,
                                AuthDataSource authDataSource,
                                CreateDeviceUseCase createDeviceUseCase,
                                TokenManager tokenManager,
                                ErrorProvider analyticsTracker,
                                FeedPostPolicy feedPostPolicy,
                                Mapper postMapper,
                                Mapper articleMapper,
                                UserLocalDataSource localStore,
                                StringItemStore sessionProvider) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        // There are two clients. api serves every request in this class except the calendar detach
        // in onChildDetached, which goes through cleanApi, built for a separate base address.
        this.api = apiProvider.getApi();
        this.cleanApi = apiProvider.getCleanApi("https://service.example");
        this.postFlagsHelper = feedPostPolicy;
        this.postMapper = postMapper;
        this.articleMapper = articleMapper;
        this.localStore = localStore;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Observable observeRelationRemovals() {
        // serialize guards against concurrent emissions from different threads. hide stops
        // subscribers from casting the stream back to a subject and emitting into it.
        return relationRemovalSubject.serialize().hide();
    }

    @Override
    public Observable updateProfile(String name, String nick, String about, boolean avatarClear, String avatar, Long dateOfBirth, String countryId, Integer regionId, Integer cityId) {
        // name and login are always put, even when null. Every field after them is put only when
        // its argument is non-null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("login", nick);
        if(about != null) {
            // An empty about is sent as null, so an empty string clears the text, while a null
            // about leaves the key out.
            params.put("about", about.equals("") ? null : about);
        }
        // avatarClear lets a null avatar still be sent as an explicit null. With avatarClear false
        // and no avatar, the key is left out.
        if(avatar != null || avatarClear) {
            params.put("avatar", avatar);
        }
        if(dateOfBirth != null) {
            // Milliseconds become whole seconds by integer division, so 5,000 and 5,999 both
            // become 5.
            params.put("birthday", dateOfBirth / 1000);
        }
        if(countryId != null) {
            params.put("country_id", countryId);
        }
        if(regionId != null) {
            // An id of zero or less is sent as null. For example, regionId 0 gives region_id null,
            // while a null regionId leaves the key out. city_id below follows the same rule.
            params.put("region_id", regionId > 0 ? regionId : null);
        }
        if(cityId != null) {
            params.put("city_id", cityId > 0 ? cityId : null);
        }

        return api.updateProfile(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable changePassword(String oldPassword, String newPassword, String passwordConfirmation) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", oldPassword);
        params.put("new_password1", newPassword);
        params.put("new_password2", passwordConfirmation);

        // This call is composed with transformToBaseAnswer before the default settings, while the
        // resetPassword overload that uses a token is not.
        return api.changePassword(params)
            .compose(transformToBaseAnswer())
            .compose(applyDefaultSettings());
    }


    @Override
    public Observable deleteProfile(String password, String description) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("description", description);

        return api.deleteProfile(params)
            .compose(transformToBaseAnswer())
            .compose(applyDefaultSettings());
    }

    @Override
    public Observable updateAvatar(String avatar) {
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty avatar becomes an explicit null. It is sent to the same updateProfile
        // endpoint as a one-key map, so no other profile field is included.
        params.put("avatar", TextUtils.isEmpty(avatar) ? null : avatar);

        return api.updateProfile(params).compose(applyDefaultSettings());
    }


    @Override
    public Observable setUserPostNotifications(String userId, boolean notify) {
        // notify picks one of two endpoints. Both answers then pass through the same two
        // transformers.
        Observable request = notify ? api.setUserPostNotificationsEnabled(userId) :
                api.setUserPostNotificationsDisabled(userId);
        return request
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getUserProfile(String userId, boolean withDetails) {
        // withDetails becomes the query flag 1 or 0. Mapping runs on the computation scheduler,
        // then emission moves to io, and doAfterNext publishes the user only after the answer has
        // been passed downstream.
        return api.getUserProfile(userId, withDetails ? 1 : 0)
                .observeOn(Schedulers.computation())
                .map(answer -> mapPublicUserAnswer(answer))
                .observeOn(Schedulers.io())
                .doAfterNext(answer -> publishUserProfile(answer))
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getProfile() {
        // Always asks for the detailed form (flag 1). Unlike getUserProfile, it publishes nothing
        // on userSubject.
        return api.getCurrentUserProfile(1)
                .observeOn(Schedulers.computation())
                .map(answer -> mapCurrentUserAnswer(answer)) // map answer on computation thread
                .compose(applyDefaultSettings());
    }


    /**
     * Changes the answer in place and returns the same object. Its posts get groups and an owner,
     * and answer.user receives the bookmark collections and the mapped articles, so user must be
     * non-null.
     */
    private CurrentUserAnswer mapCurrentUserAnswer(CurrentUserAnswer answer) {
        attachGroupsAndOwners(answer.posts, answer.groups, answer.user);
        answer.user.bookmarkCollections = answer.bookmarkCollections;
        answer.user.articles = this.articleMapper.map(answer.articles);

        return answer;
    }

    /**
     * Same steps as mapCurrentUserAnswer for the public answer type. answer.user is dereferenced
     * directly here.
     */
    private PublicUserAnswer mapPublicUserAnswer(PublicUserAnswer answer) {
        attachGroupsAndOwners(answer.posts, answer.groups, answer.user);
        answer.user.bookmarkCollections = answer.bookmarkCollections;
        answer.user.articles = this.articleMapper.map(answer.articles);

        return answer;
    }

    // links each post to its group from the answer, fills a missing owner and sets the post flags
    private void attachGroupsAndOwners(ArrayList posts, ArrayList groups, UserPublic owner) {
        // With null or empty posts nothing is linked, and the user's bookmark collections and
        // articles are still set by the caller.
        if(posts == null || posts.isEmpty()) {
            return;
        }
        for(BasePost post : (ArrayList<BasePost>) posts) {
            // Linear search over groups. The first group whose id equals post.groupId is used, and
            // a post with no groupId or no match keeps whatever group it already had.
            if(!TextUtils.isEmpty(post.groupId) && groups != null) {
                for(Object item : groups) {
                    Group group = (Group) item;
                    if(TextUtils.equals(group.id, post.groupId)) {
                        post.group = group;
                        break;
                    }
                }
            }
            // Only posts without an owner get the profile's user, so owners that came with the
            // post are kept.
            if(post.owner == null) {
                post.owner = owner;
            }
            // Both flags are recomputed for every post after its group and owner are filled in, so
            // the policy sees the completed post.
            post.needThanks = postFlagsHelper.isNotOwnPost(post);
            post.needHeaderPromotionHelper = postFlagsHelper.isPromoPost(post);
        }
    }


    private void publishUserProfile(PublicUserAnswer answer) {
        if(answer.user != null) {
            // Wrapped in a one-element list so observeUsers subscribers always receive lists, the
            // same shape publishRelationUsers emits.
            userSubject.toSerialized().onNext(java.util.Collections.singletonList(answer.user));
        }
    }

    @Override
    public Observable resetPassword(String deviceId, String token, String newPassword) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", newPassword);

        // Authenticates the reset with the token and device id instead of the old password. This
        // overload of changePassword skips transformToBaseAnswer.
        return api.changePassword(token, deviceId, params).compose(applyDefaultSettings());
    }

    @Override
    public Observable updateLocation(String countryId, int regionId, int cityId) {
        HashMap<String, Object> params = new HashMap<>();
        if(countryId != null) {
            params.put("country_id", countryId);
        }
        // region_id is always put: a positive id is sent, and 0 or less sends null.
        if(regionId > 0) {
            params.put("region_id", regionId);
        } else {
            params.put("region_id", null);
        }
        // cityId has three cases: positive sends the id, 0 sends null, and a negative id leaves
        // the key out. For example, (null, 3, -1) sends only region_id 3.
        if(cityId > 0) {
            params.put("city_id", cityId);
        } else if(cityId == 0) {
            params.put("city_id", null);
        }

        return api.updateProfile(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable updateTermsAcceptance(boolean receiveNewsletters, boolean policyChecked) {
        HashMap<String, Object> params = new HashMap<>();
        // Both flags are always sent, whether true or false.
        params.put("accept_term", policyChecked);
        params.put("allow_newsletter", receiveNewsletters);

        return api.updateProfile(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable addToBlacklist(String userId) {
        // On subscribe, userId is removed from both stores. doOnNext publishes the person's
        // returned relations, and doOnError adds the id back to both stores.
        return api.addUserRelation(userId, 4).doOnSubscribe(disposable -> onRelation4AddConfirmed(userId, disposable))
                .doOnNext(answer -> publishRelation4Person(userId, answer))
                .doOnError(throwable -> onRelation4AddFailed(userId, throwable))
                .compose(applyDefaultSettings());
    }

    private void publishRelation4Person(String userId, AnswerRelation answer) {
        // An answer without a relation or person publishes nothing, but the request itself still
        // succeeds.
        if(answer.relation == null || answer.relation.person == null) {
            return;
        }

        // The event pairs the requested userId with the full relation list the server returned for
        // that person.
        relationSubject.toSerialized().onNext(new RelationChange(userId, answer.relation.person.getRelations()));
    }

    private void onRelation4AddFailed(String userId, Throwable throwable) {
        sessionProvider.addItem(userId);
        localStore.addUserId(userId);
    }

    private void onRelation4AddConfirmed(String userId, Disposable disposable) {
        sessionProvider.removeItem(userId);
        localStore.removeUserId(userId);
    }

    @Override
    public Observable getUserStatus(LocationCoordinates locationCoordinates, long timeOffset) {
        HashMap<String, Object> params = new HashMap<>();
        if(locationCoordinates != null) {
            params.put("lat", locationCoordinates.latitude);
            params.put("lon", locationCoordinates.longitude);
        }
        params.put("utc_offset", timeOffset);
        return api.getUserStatus(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable addFollowRequest(String userId) {
        // A follow request publishes the same kind of event as addToBlacklist but touches neither
        // id store.
        return api.addUserRelation(userId, 16).doOnNext(((answer) -> publishRelation16Person(userId, answer)))
                .compose(applyDefaultSettings());
    }

    private void publishRelation16Person(String userId, AnswerRelation answer) {
        if(answer.relation == null || answer.relation.person == null) {
            return;
        }

        relationSubject.toSerialized().onNext(new RelationChange(userId, answer.relation.person.getRelations()));
    }

    @Override
    public Observable removeFollowRequest(String userId) {
        // doOnNext comes before transformToBaseAnswer, so it sees the raw Retrofit Response, which
        // is why the helper takes a Response.
        return api.removeUserRelation(userId, 16)
                .doOnNext(answer -> onRelation16RemovalPublished(userId, (Response) answer))
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }


    private void onRelation16RemovalPublished(String userId, Response answer) {
        // Only code 16 is listed, unlike addition events, which carry the person's whole relation
        // list.
        relationRemovalSubject.toSerialized().onNext(new RelationChange(userId, java.util.Collections.singletonList(16)));
    }

    @Override
    public Observable removeFollower(String userId) {
        // Same shape as removeFollowRequest with code 2, and no id store is changed.
        return api.removeUserRelation(userId, 2)
                .doOnNext(answer -> onRelation2RemovalPublished(userId, (Response) answer))
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    private void onRelation2RemovalPublished(String userId, Response answer) {
        relationRemovalSubject.toSerialized().onNext(new RelationChange(userId, java.util.Collections.singletonList(2)));
    }

    @Override
    public Observable getBlockedUsers(String lastId, int limit) {
        // The relation code 4 is fixed here, and limit is passed next to it. The users
        // returned are also published on the users stream.
        return api.getUsersByRelationType(4, lastId, limit, "older")
            .doAfterNext(answer -> publishRelationUsers(answer))
            .compose(applyDefaultSettings());
    }

    @Override
    public Observable getUsersByRelationType(String userId, int relationType, String lastId, int limit) {
        // Unlike getBlockedUsers, this page is not published on userSubject. The paging direction
        // is fixed to older.
        return api.getUsersByRelationType(userId, relationType, lastId, limit, "older")
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable removeFromBlacklist(String userId) {
        // The mirror of addToBlacklist, with sessionProvider changes reversed. userId is added when
        // the request starts and removed again if it fails. Removal is published on
        // relationRemovalSubject as the single code 4.
        return api.removeUserRelation(userId, 4).doOnSubscribe(disposable -> onRelation4RemovalConfirmed(userId, disposable))
                .doOnNext(answer -> onRelation4RemovalPublished(userId, (Response) answer))
                .doOnError(throwable -> onRelation4RemovalFailed(userId, throwable))
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    /**
     * Undoes onRelation4RemovalConfirmed. localStore is left unchanged by both steps of
     * removeFromBlacklist.
     */
    private void onRelation4RemovalFailed(String userId, Throwable throwable) {
        sessionProvider.removeItem(userId);
    }

    private void onRelation4RemovalPublished(String userId, Response answer) {
        relationRemovalSubject.toSerialized().onNext(new RelationChange(userId, java.util.Collections.singletonList(4)));
    }

    private void onRelation4RemovalConfirmed(String userId, Disposable disposable) {
        sessionProvider.addItem(userId);
    }

    private void publishRelationUsers(AnswerRelationUsers answer) {
        // A null or empty page publishes nothing, so observers never receive an empty list.
        if(answer.users != null && !answer.users.isEmpty()) {
            userSubject.toSerialized().onNext(answer.users);
        }
    }

    @Override
    public Observable observeRelations() {
        // Same serialize-and-hide wrapping as observeRelationRemovals.
        return relationSubject.serialize().hide();
    }

    @Override
    public Observable addFriend(String userId) {
        // Unlike addToBlacklist, only localStore is touched, and only ever with removal undone on
        // failure. sessionProvider is never changed by friend requests.
        return api.addUserRelation(userId, 1)
                .doOnSubscribe(disposable -> onRelation1AddConfirmed(userId, disposable))
                .doOnNext(answer -> publishRelation1Person(answer))
                .doOnError(throwable -> onRelation1AddFailed(userId, throwable))
                .compose(applyDefaultSettings());
    }

    private void publishRelation1Person(AnswerRelation answer) {
        if(answer.relation == null || answer.relation.person == null) {
            return;
        }

        // Keyed by the person id from the answer, not the userId argument that the other add
        // helpers use.
        relationSubject.toSerialized().onNext(new RelationChange(answer.relation.person.id, answer.relation.person.getRelations()));
    }

    private void onRelation1AddConfirmed(String userId, Disposable disposable) {
        localStore.addUserId(userId);
    }

    private void onRelation1AddFailed(String userId, Throwable throwable) {
        localStore.removeUserId(userId);
    }

    @Override
    public Observable removeFriend(String userId) {
        // Reverse of addFriend: the id is removed from localStore on subscribe and added back if
        // the request fails. Code 1 is then published on relationRemovalSubject from the raw
        // Response.
        return api.removeUserRelation(userId, 1).doOnSubscribe(disposable -> onRelation1RemovalConfirmed(userId, disposable))
                .doOnNext(answer -> onRelation1RemovalPublished(userId, (Response) answer))
                .doOnError(throwable -> onRelation1RemovalFailed(userId, throwable))
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    private void onRelation1RemovalConfirmed(String userId, Disposable disposable) {
        localStore.removeUserId(userId);
    }

    private void onRelation1RemovalFailed(String userId, Throwable throwable) {
        localStore.addUserId(userId);
    }

    private void onRelation1RemovalPublished(String userId, Response answer) {
        relationRemovalSubject.toSerialized().onNext(new RelationChange(userId, java.util.Collections.singletonList(1)));
    }

    @Override
    public Observable getMentionSuggests() {
        return api.getMentionSuggests().compose(applyDefaultSettings());
    }

    @Override
    public Observable getUserPosts(String userId, String lastId, boolean newPost, int limit, int offset) {
        // newPost picks the direction and its sign: true sends newer and 1, false sends older and
        // -1. The page is then mapped by postMapper on the computation scheduler.
        return api.getUserPosts(userId, lastId, newPost ? "newer" : "older", limit, newPost ? 1 : -1, offset)
                .observeOn(Schedulers.computation())
                .map(postMapper::map)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable observeUsers() {
        // Same serialize-and-hide wrapping as observeRelationRemovals. Items arrive as lists of
        // users.
        return userSubject.serialize().hide();
    }

    // family
    @Override
    public Observable addFamilyMember(String name, FamilyItemType type, Long date, String imagePath) {
        // Only known values are sent. An empty name, a type the mapper turns into -1 or less, a
        // null date and an empty image path are all left out.
        HashMap<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        int convertedType = FamilyItemTypeMapper.getFamilyTypeId(type);
        if(convertedType > -1) {
            params.put("type", convertedType);
        }
        if(date != null) {
            // Milliseconds become seconds by integer division, as in updateProfile.
            params.put("birthday", date / 1000);
        }
        if(!TextUtils.isEmpty(imagePath)) {
            params.put("image", imagePath);
        }

        return api.addFamilyMember(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable editFamilyMember(String id, String name, FamilyItemType type, Long birthday, String imagePath, boolean removeImage) {
        HashMap<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        int convertedType = FamilyItemTypeMapper.getFamilyTypeId(type);
        if(convertedType > -1) {
            params.put("type", convertedType);
        }
        if(birthday != null) {
            params.put("birthday", birthday / 1000);
        }

        // removeImage takes precedence over imagePath: with both set, image is sent as null.
        if(removeImage) {
            params.put("image", null);
        } else if(!TextUtils.isEmpty(imagePath)) {
            params.put("image", imagePath);
        }

        return api.editFamilyMember(id, params).compose(applyDefaultSettings());
    }

    @Override
    public Observable deleteFamilyMember(String id) {
        return api.deleteFamilyMembers(id).compose(transformToBaseAnswer()).compose(applyDefaultSettings());
    }

    @Override
    public Observable editChild(String id, String name, Gender gender, Long dateOfBirth, String imgPath, boolean imageRemoved, DeadChildInfo dead) {
        HashMap<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        // gender must not be null, because equals is called on it. UNDEFINED leaves sex out of the
        // request.
        if(!gender.equals(Gender.UNDEFINED)) {
            params.put("sex", gender.getValue());
        }
        if(dateOfBirth != null) {
            params.put("birthday", dateOfBirth / 1000);
        }
        if(imageRemoved) {
            params.put("image", null);
        } else if(!TextUtils.isEmpty(imgPath)) {
            params.put("image", imgPath);
        }
        // When dead is null, the three death fields are sent as explicit nulls, whereas addChild
        // leaves them out. A non-null dead sends its date in seconds.
        if (dead != null) {
            params.put("deathday", dead.getDeadDate() / 1000);
            params.put("visibility", dead.getVisibleToWhom().getValue());
            params.put("visible_on", dead.getVisibleWhere().getValue());
        } else {
            params.put("deathday", null);
            params.put("visibility", null);
            params.put("visible_on", null);
        }

        return api.editChild(id, params).compose(applyDefaultSettings());
    }

    @Override
    public Observable deleteChild(String id) {
        // doAfterNext comes after applyDefaultSettings, so the calendar detach starts only once a
        // delete answer has been passed downstream. A delete that errors starts no detach.
        return api.deleteChild(id)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings())
                .doAfterNext(answer -> onChildDetached(id, (BaseAnswer) answer));
    }

    @Override
    public Observable addChild(String name, Gender gender, Long dateOfBirth, String imgPath, DeadChildInfo dead) {
        HashMap<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if(!gender.equals(Gender.UNDEFINED)) {
            params.put("sex", gender.getValue());
        }
        if(dateOfBirth != null) {
            params.put("birthday", dateOfBirth / 1000);
        }
        // The death fields are put only for a non-null dead, and their date is converted from
        // milliseconds to seconds.
        if(dead != null) {
            params.put("deathday", dead.getDeadDate() / 1000);
            params.put("visibility", dead.getVisibleToWhom().getValue());
            params.put("visible_on", dead.getVisibleWhere().getValue());
        }
        if(!TextUtils.isEmpty(imgPath)) {
            params.put("image", imgPath);
        }

        return api.addChild(params).compose(applyDefaultSettings());
    }

    private void onChildDetached(String childId, BaseAnswer answer) {
        // Fire-and-forget: runs on io, logs any error, turns it into completion and drops the
        // returned Disposable. The detach result never reaches the deleteChild caller.
        cleanApi.detachChildFromCalendar(childId).subscribeOn(Schedulers.io()).doOnError(t -> logChildDetachError(t)).ignoreElement().onErrorComplete().subscribe();
    }

    private void logChildDetachError(Throwable t) {
        AppLogger.logDebug(this,  "detachChildFromCalendar error " + t);
    }

    // ~family

    @Override
    public Observable updateLocales(List locales) {
        HashMap<String, Object> params = new HashMap<>();
        // The whole list is sent under the single locale key.
        params.put("locale", locales);
        return api.updateProfile(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable updatePregnancy(int weeks, int days, int plural) {
        HashMap<String, Object> params = new HashMap<>();
        // weeks is sent whenever it is non-zero, so a negative value passes, while days and
        // fetuses must be positive. For example, (12, 0, 1) sends pregnancy_week 12 and fetuses 1
        // only.
        if(weeks != 0) {
            params.put("pregnancy_week", weeks);
        }
        if(days > 0) {
            params.put("pregnancy_day", days);
        }
        if(plural > 0) {
            params.put("fetuses", plural);
        }

        return api.updateProfile(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable changeEmail(String email) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);

        return api.changeEmail(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable remindPassword(String email, String deviceId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("device_id", deviceId);

        return api.remindPassword(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable checkToken(String token, String deviceId) {
        return api.checkToken(token, deviceId).compose(applyDefaultSettings());
    }

    @Override
    public Observable getPostThanks(String id, Integer offset, Integer limit) {
        // The four reaction getters share one endpoint and differ only in the target kind, post or
        // comment, and the reaction kind, thank or like.
        return api.getReactions("post", id, "thank", offset, limit).compose(applyDefaultSettings());
    }

    @Override
    public Observable getCommentThanks(String id, Integer offset, Integer limit) {
        return api.getReactions("comment", id, "thank", offset, limit).compose(applyDefaultSettings());
    }

    @Override
    public Observable getPostLikes(String id, Integer offset, Integer limit) {
        return api.getReactions("post", id, "like", offset, limit).compose(applyDefaultSettings());
    }

    @Override
    public Observable getCommentLikes(String id, Integer offset, Integer limit) {
        return api.getReactions("comment", id, "like", offset, limit).compose(applyDefaultSettings());
    }

    @Override
    public Observable updateSetting(String name, boolean check) {
        // The setting is nested under a group key chosen from its name, and name must be non-null.
        // For example, ("is_private", true) sends {privacy_settings: {is_private: true}}, and any
        // unlisted name falls to notify_settings.
        HashMap<String, Object> values = new HashMap<>();
        values.put(name, check);

        HashMap<String, Object> params = new HashMap<>();

        if(name.equals("allow_messaging") || name.equals("allow_add_to_group")) {
            params.put("messenger_settings", values);
        } else if(name.equals("is_private") || name.equals("is_web_hidden")) {
            params.put("privacy_settings", values);
        } else {
            params.put("notify_settings", values);
        }

        return api.updateProfile(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable getUserGalleryImages(String id, String lastId, int limit) {
        // Both gallery getters fix the paging direction to older and pass lastId as the cursor.
        return api.getUsersGalleryImages(id, lastId, limit, "older").compose(applyDefaultSettings());
    }

    @Override
    public Observable getMyGalleryImages(String lastId, int limit) {
        return api.getMyGalleryImages(lastId, limit, "older").compose(applyDefaultSettings());
    }

    @Override
    public Observable addImageToGallery(String imageId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("image", imageId);

        return api.addImageToGallery(params).compose(applyDefaultSettings());
    }

    @Override
    public Observable deleteGalleryImage(String imageId) {
        return api.deleteGalleryImage(imageId).compose(applyDefaultSettings());
    }

    @Override
    public Observable getFollowers(String id, String personId, Integer limit, SortOrder order) {
        // A null order defaults to DESC, and order.toString() is the value sent.
        if(order == null) {
            order = SortOrder.DESC;
        }
        return api.getFollowersForUserAndFollowingsForMe(id, personId, limit, order.toString()).compose(applyDefaultSettings());
    }

    @Override
    public Observable setUserNote(String userId, String note) {
        HashMap<String, String> params = new HashMap<>();
        // The note text goes under the text key, and setUserNote skips transformToBaseAnswer while
        // deleteUserNote uses it.
        params.put("text", note);
        return api.setUserNote(userId, params).compose(applyDefaultSettings());
    }

    @Override
    public Observable deleteUserNote(String userId) {
        return api.deleteUserNote(userId).compose(transformToBaseAnswer()).compose(applyDefaultSettings());
    }

    @Override
    public Set getLocalUserIds() {
        // Returns the set localStore gives back, which reflects the optimistic blacklist and
        // friend changes made above.
        return localStore.getUserIds();
    }

    @Override
    public Set getSessionItemIds() {
        // Returns the ids sessionProvider holds, which addToBlacklist and removeFromBlacklist
        // change when their requests start and fail.
        return sessionProvider.getItems();
    }
}
