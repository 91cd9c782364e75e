/*
 * Reacts to profile-loading errors and refresh requests on behalf of a profile presenter, calling
 * it through its static access methods with the stored user id.
 */
package app.profile;

import com.dorriren.preggie.data.model.user.UserShort;

import com.dorriren.preggie.ui.base.BasePresenter;

class ItemsCallback implements BasePresenter.ErrorListener {
    final ProfilePresenter profilePresenter;
    final String userId;

    ItemsCallback(ProfilePresenter profilePresenter, String userId) {
        this.profilePresenter = profilePresenter;
        this.userId = userId;
    }

    @Override
    public void onErrorCode(int error) {
        if (error == 404) {
            UserShort user = ProfilePresenter.accessProfileUser(profilePresenter);
            // For 404, a missing or unblocked user gets the not-found state, while a known blocked
            // user has the profile rebuilt instead.
            if (user == null || !ProfilePresenter.accessIsBlocked(profilePresenter, user)) {
                ProfilePresenter.accessShowUserNotFound(profilePresenter);
            } else {
                ProfilePresenter.accessRebuildProfile(profilePresenter);
            }
        } else {
            profilePresenter.navigator.showMessage(2131952131);
        }
    }

    @Override
    public void updateItems() {
        ProfilePresenter.accessLoadUserProfile(profilePresenter, userId, true);
    }
}
