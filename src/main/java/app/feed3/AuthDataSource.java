package app.feed3;

import com.dorriren.preggie.data.model.user.CurrentUser;

import Oa.r_2;
import Oa.y_2;
import app.base.BaseContract;
import ed.P_2;
import ed.f_2;

public interface AuthDataSource extends BaseContract {
    /**
     * Tokens and user id are read directly; the auth, login, token and session changes are exposed
     * as streams.
     */
    String getAccessToken();
    String getCurrentUserId();
    String getRefreshToken();

    r_2 getAuthState();

    P_2 getLocaleState();
    r_2 observeLogin();

    void logout();

    f_2 observeAuth();
    f_2 observeToken();
    f_2 observeSession();
    f_2 observeUser();
    /**
     * Returns a y_2 for the new user.
     */
    y_2 register(String name, String login, CurrentUser user);
    /**
     * Expiry is returned as a long.
     */
    long getTokenExpiry();
    boolean isLoggedIn();
    void saveUser(CurrentUser dto);
}
