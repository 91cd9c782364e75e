/*
 * Remote user calls in RxJava form. The status and suggestion calls and the relation, removal and
 * user streams are typed, while most other calls return a raw Observable whose items callers must
 * cast. List calls page either by lastId with a limit or by offset with a limit. The two Set
 * getters are the only members that answer synchronously.
 */
package b4;

import com.dorriren.preggie.data.RelationChange;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.UserSuggestionStorageData;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.chat.AnswerUserStatus;
import com.dorriren.preggie.domain.models.profile.DeadChildInfo;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Set;

/**
 * The user status request and the mention suggestion list it points to, and the rest of the
 * user's remote profile, relation and gallery calls.
 */
public interface UserRepository {

    /**
     * The status of the signed-in user for the given position (null when unknown) and UTC offset in hours.
     */
    Observable<AnswerUserStatus> getUserStatus(LocationCoordinates locationCoordinates, long timeOffset);

    Observable<UserSuggestionStorageData> getMentionSuggests();

    /** The sort direction of relation lists, sent as its lower-case name. */
    enum SortOrder {
        ASC, DESC;

        @Override
        public String toString() {
            // Locale.ROOT keeps the result the same on every device locale: ASC gives "asc" and
            // DESC gives "desc".
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    /**
     * Typed with RelationChange like observeRelations below, but the two are separate streams.
     */
    Observable<RelationChange> observeRelationRemovals();
    Observable updateProfile(String name, String nick, String about, boolean avatarClear, String avatar, Long dateOfBirth, String countryId, Integer regionId, Integer cityId);
    Observable changePassword(String oldPassword, String newPassword, String passwordConfirmation);
    Observable deleteProfile(String password, String description);
    Observable updateAvatar(String avatar);
    Observable setUserPostNotifications(String userId, boolean notify);
    Observable getUserProfile(String userId, boolean withDetails);
    Observable getProfile();
    Observable resetPassword(String deviceId, String token, String newPassword);
    Observable updateLocation(String countryId, int regionId, int cityId);
    Observable updateTermsAcceptance(boolean receiveNewsletters, boolean policyChecked);
    Observable addToBlacklist(String userId);
    Observable addFollowRequest(String userId);
    Observable removeFollowRequest(String userId);
    Observable removeFollower(String userId);
    /**
     * Pages by the id of the last item seen plus a limit, like the gallery and relation-type
     * calls.
     */
    Observable getBlockedUsers(String lastId, int limit);
    Observable getUsersByRelationType(String userId, int relationType, String lastId, int limit);
    Observable removeFromBlacklist(String userId);
    Observable<RelationChange> observeRelations();
    Observable addFriend(String userId);
    Observable removeFriend(String userId);
    /**
     * Takes both a lastId cursor and an offset, plus the newPost flag, unlike the other paged
     * calls.
     */
    Observable getUserPosts(String userId, String lastId, boolean newPost, int limit, int offset);
    Observable<List<UserShort>> observeUsers();
    Observable addFamilyMember(String name, FamilyItemType type, Long date, String imagePath);
    Observable editFamilyMember(String id, String name, FamilyItemType type, Long birthday, String imagePath, boolean removeImage);
    Observable deleteFamilyMember(String id);
    /**
     * dateOfBirth is a boxed Long, so it may be passed as null, and imageRemoved is sent
     * separately from imgPath.
     */
    Observable editChild(String id, String name, Gender gender, Long dateOfBirth, String imgPath, boolean imageRemoved, DeadChildInfo dead);
    Observable deleteChild(String id);
    Observable addChild(String name, Gender gender, Long dateOfBirth, String imgPath, DeadChildInfo dead);
    /**
     * Takes a raw List, so any element type compiles here.
     */
    Observable updateLocales(List locales);
    Observable updatePregnancy(int weeks, int days, int plural);
    Observable changeEmail(String email);
    Observable remindPassword(String email, String deviceId);
    Observable checkToken(String token, String deviceId);
    /**
     * offset and limit are boxed Integers, so callers may pass null for either.
     */
    Observable getPostThanks(String id, Integer offset, Integer limit);
    Observable getCommentThanks(String id, Integer offset, Integer limit);
    Observable getPostLikes(String id, Integer offset, Integer limit);
    Observable getCommentLikes(String id, Integer offset, Integer limit);
    Observable updateSetting(String name, boolean check);
    Observable getUserGalleryImages(String id, String lastId, int limit);
    Observable getMyGalleryImages(String lastId, int limit);
    Observable addImageToGallery(String imageId);
    Observable deleteGalleryImage(String imageId);
    /**
     * limit is a boxed Integer and may be null; id and personId are separate strings.
     */
    Observable getFollowers(String id, String personId, Integer limit, SortOrder order);
    Observable setUserNote(String userId, String note);
    Observable deleteUserNote(String userId);
    /**
     * Raw Sets returned directly, not through an Observable.
     */
    Set getLocalUserIds();
    Set getSessionItemIds();
}
