package app.contract;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.domain.models.auth.AuthUser;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Contract for the profile screen, covering restore streams, profile data, posts, children and
 * follow state.
 */
public  interface ProfileView {
    /**
     * Each observeRestore and observe method returns a Maybe, so a screen can
     * restore from it after recreation.
     */
    Maybe observeRestorePosts();

    Maybe observeRestoreState();

    void setLocation(LocationCoordinates location);

    void scrollToTop();

    void updateProfile(String email, String username, String city);

    String getUserId();

    void applyAuthUser(AuthUser user);

    void openEditor();

    Single loadState();

    void setNotifications(boolean value);

    void setPrivate(boolean isPrivate);

    void clearCache();

    Single loadProfile();

    Observable loadPosts(String user);

    void showProgress();

    void resetProfile();

    boolean isAuthorized();

    void hideKeyboard();

    boolean isLoading();

    void refresh();

    boolean isOwner();

    /**
     * Returns a concrete ArrayList of the loaded posts.
     */
    ArrayList getPosts();

    boolean isEnabled();

    int getAgeYears();

    boolean isFirstTime();

    /**
     * Takes the avatar as a URI string.
     */
    Single uploadAvatar(String uri);

    Single deleteChild(String childId);

    void setMonth(int month);

    Observable loadGroup(String groupId);

    Maybe observeSettings();

    void clearState();

    Maybe observeMomStatus();

    boolean isBlocked();

    void reloadChildren();

    boolean isCurrentUser();

    /**
     * follow takes the target id, while setFollowed only changes the local flag.
     */
    Observable follow(String targetUserId);

    void setFollowed(boolean flag);

    boolean isFollowing();

    /**
     * Mom status and weeks have both setters and getters here. Values read back are those last
     * stored.
     */
    void setMomStatus(MomStatus status);

    void setVisible(boolean visible);

    void updateUser(CurrentUser user);

    void setWeeks(int weeks);

    int getWeeks();

    boolean isCanEdit();

    MomStatus getMomStatus();

    boolean hasPosts();

    Maybe observeLocation();

    String getAvatarUrl();

    boolean hasChildren();

    void setChildren(List children);

    Maybe observeChildren();

    String getStatusText();

    Maybe observeFollowers();
}
