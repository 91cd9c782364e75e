/*
 * Manages the signed-in user and session. It covers login with credentials or an id token, saving
 * and loading the current user, and exposing that user as a StateFlow and as Observable Results.
 * It also covers captcha checks, the device id, disposables, a connection listener and logout.
 */
package app.contract;

import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.domain.models.auth.AuthInfo;
import com.dorriren.preggie.util.Result;

import app.mqtt.UserStatusEvent;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlinx.coroutines.flow.StateFlow;

public interface UserRepository {
    StateFlow<CurrentUser> observeUser();
    boolean isRecaptchaRequired();
    boolean isLoggedIn();
    void clearSession();
    Single<CurrentUser> saveCurrentUser(CurrentUser user);
    /**
     * Both login paths take a captchaToken; isRecaptchaRequired and isCaptchaEnabled are separate
     * checks a caller can consult first.
     */
    Single<AuthInfo> loginWithCredentials(String email, String password, String captchaToken);
    Single<AuthInfo> loginWithToken(String idToken, String captchaToken);
    boolean isCaptchaEnabled();
    String getCurrentUserId();
    String getDeviceId();
    void addDisposable(Disposable disposable);

    /**
     * Takes the user together with an auth token and a refresh token, and reports the outcome as a
     * Single<Boolean>.
     */
    Single<Boolean> saveAuthSession(CurrentUser user, String authToken, String refreshToken);
    Single<Result> loadCurrentUser();
    Observable<Result> observeCurrentUser();
    void setConnectionListener(UserStatusEvent status);
    Single logout();
    Single<CurrentUser> getCurrentUser();
    long getRegistrationTime();
}
