/*
 * Declares the auth contract: getters for access token, refresh token and user id, RxJava streams
 * for auth state and login, Kotlin Flow and StateFlow streams for auth, token, session, user and
 * locale, plus logout, register as a Single, token expiry, a login check and saving the current
 * user.
 */
package app.feed3;

import com.dorriren.preggie.data.model.user.CurrentUser;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import contract.BaseContract;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.Flow;

public interface AuthDataSource extends BaseContract {
    String getAccessToken();
    String getCurrentUserId();
    String getRefreshToken();

    Observable getAuthState();

    StateFlow getLocaleState();
    Observable observeLogin();

    void logout();

    Flow observeAuth();
    Flow observeToken();
    Flow observeSession();
    Flow observeUser();
    /**
     * Returns a Single for the new user.
     */
    Single register(String name, String login, CurrentUser user);
    long getTokenExpiry();
    boolean isLoggedIn();
    void saveUser(CurrentUser dto);
}
