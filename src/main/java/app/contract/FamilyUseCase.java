package app.contract;

import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.profile.Gender;
import com.dorriren.preggie.domain.models.profile.DeadChildInfo;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.core.Observable;

/**
 * Family data access. Paging methods differ: some take Integer cursors or limits that may be null,
 * others plain ints.
 */
public interface FamilyUseCase {
    Observable removeFollower(String userId);

    Observable deleteFamilyMember(String id);

    /**
     * dateOfBirth is a nullable Long; dead carries extra data for a child recorded as deceased.
     */
    Observable addChild(String name, Gender gender, Long dateOfBirth, String imgPath, DeadChildInfo dead);

    Observable updateAvatar(String avatar);

    Observable getUserProfile(String userId, boolean withDetails);

    Observable addImageToGallery(String imageId);

    Observable deleteGalleryImage(String imageId);

    /**
     * Offset and limit are boxed, so callers may pass null.
     */
    Observable getPostThanks(String id, Integer offset, Integer limit);

    Observable getCommentThanks(String id, Integer offset, Integer limit);

    Observable addToBlacklist(String userId);

    Observable addFriend(String userId);

    Observable removeFriend(String userId);

    Observable getPostLikes(String id, Integer offset, Integer limit);

    Observable addFollowRequest(String userId);

    Observable getCommentLikes(String id, Integer offset, Integer limit);

    /**
     * lastId is a String here while relationType and limit are ints.
     */
    Observable getUsersByRelationType(String userId, int relationType, String lastId, int limit);

    Observable removeFollowRequest(String userId);

    Observable changeEmail(String email);

    Observable removeFromBlacklist(String userId);

    Observable deleteProfile(String password, String description);

    Observable remindPassword(String email);

    Observable changePassword(String oldPassword, String newPassword, String passwordConfirmation);

    Observable addFamilyMember(String name, FamilyItemType type, Long date, String imagePath);

    Observable deleteChild(String childId);

    Observable updatePregnancy(int weeks, int days, int fetuses);

    /**
     * Edits the child with the given id; unlike addChild, imageRemoved clears its image.
     */
    Observable editChild(String id, String name, Gender gender, Long dateOfBirth, String imgPath, boolean imageRemoved, DeadChildInfo dead);

    /**
     * Replaces the posts of the local post store. The id sets below come from the user repository,
     * not from these posts.
     */
    void setPosts(List posts);

    Set getLocalUserIds();

    void removePost(String postId);

    Set getSessionItemIds();

    Observable getBlockedUsers(String lastId, int limit);

    Observable getUserPosts(String userId, String lastId, boolean newPost, int limit, int offset);

    Observable updateLocation(String countryId, int regionId, int cityId);

    Observable updateSetting(String name, boolean check);

    Observable resetPassword(String deviceId, String token, String newPassword);

    /**
     * Takes many boxed values that may be null; the parameter order must match the implementation
     * exactly.
     */
    Observable updateProfile(String name, String nick, String about, boolean avatarClear, String avatar, Long dateOfBirth, String countryId, Integer regionId, Integer cityId);

    Observable updateTermsAcceptance(boolean receiveNewsletters, boolean policyChecked);

    Observable deleteUserNote(String userId);

    Observable editFamilyMember(String id, String name, FamilyItemType type, Long birthday, String imagePath, boolean removeImage);

    Observable getProfile();

    /**
     * Returns the posts of the local post store as a concrete ArrayList, separate from the id sets.
     */
    ArrayList getPosts();

    void updatePost(BasePost post);

    Observable checkToken(String token, String deviceId);

    long getLastSyncTime();

    /**
     * Expects a wall-clock time in milliseconds.
     */
    void setLastSyncTime(long currentTimeMillis);

    Observable setUserPostNotifications(String userId, boolean notify);

    void addPost(BasePost post);

    Observable getFollowers(String id);

    Observable setUserNote(String userId, String note);

    Observable getUserGalleryImages(String id, String lastId, int limit);

    Observable getMyGalleryImages(String lastId, int limit);

    Observable updateLocales(List locales);

    /**
     * Keeps the changed post in the local post store.
     */
    void savePost(BasePost post);

    /**
     * Adds a post the current user just created to the local post store.
     */
    void addCreatedPost(BasePost post);

    void deletePostById(String postId);

    Observable<AnswerRelation> follow(String userId);

    Observable<BaseAnswer> unfollow(String userId);

    /**
     * Following a private user asks for approval first.
     */
    Observable<AnswerRelation> sendFollowRequest(String userId);

    Observable<BaseAnswer> cancelFollowRequest(String userId);

    Observable<AnswerRelation> block(String userId);

    Observable<BaseAnswer> unblock(String userId);
}
