package app.contract;

import com.dorriren.preggie.data.model.user.CurrentUser;

import app.mqtt.UserStatusEvent;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Current user state and auth calls.
 */
public interface UserRepository {
    StateFlow observeUser();
    boolean isRegistered();
    boolean isLoggedIn();
    void clearUser();
    Single saveUser(CurrentUser user);
    Single login(String email, String password, String facebookToken);
    Single register(String email, String password);
    boolean isOnboarded();
    String getCurrentUserId();
    String getDeviceId();
    /**
     * Subscriptions added here are tied to the repository.
     */
    void addDisposable(Disposable disposable);

    /**
     * Sends the user update together with the extra token and flag values.
     */
    Single updateUser(CurrentUser user, String githubToken, String gdprFlag);
    Single loadCurrentUser();
    Observable observeAuth();
    void onUserStatus(UserStatusEvent status);
    Single logout();
    Single refreshUser();
    /**
     * Session time is returned as a long.
     */
    long getSessionTime();
}
