package app.sources;

import io.reactivex.rxjava3.core.Single;

/**
 * User data the feed repository reads and writes: the current user, the user's posts, the search
 * history and user settings.
 */
public interface PostDraftStore {
    void clearSearchHistory();

    Single getUserPosts(String initiatorUserId);

    Single loadCurrentUser();

    void setSearchQuery(String text);

    void setUserSetting(String innovationModeAccepted);

    void updateUserSetting(String nickname, String image);
}
