package app.contract;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.ScreenAccountInfo;
import com.dorriren.preggie.data.model.auth.ScreenAllowLocation;
import com.dorriren.preggie.data.model.auth.ScreenChild;
import com.dorriren.preggie.data.model.auth.ScreenGDPR;
import com.dorriren.preggie.data.model.auth.ScreenPregnancyWeek;
import com.dorriren.preggie.data.model.auth.ScreenStart;
import com.dorriren.preggie.data.model.auth.ScreenStatus;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.AnswerRecoveryPassword;
import com.dorriren.preggie.domain.models.auth.AuthInfo;
import com.dorriren.preggie.domain.models.auth.AuthUser;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Contract of the auth and registration screens: the registration answers, the auth screen texts
 * from the config, the saved accounts and the register and password calls.
 */
public  interface ProfileView {
    /**
     * Each screen text getter returns a Maybe that is empty when the config holds no text.
     */
    Maybe<ScreenAllowLocation> getAllowLocationScreen();

    Maybe<ScreenStart> getStartScreen();

    Maybe<ScreenStatus> getStatusScreen();

    Maybe<ScreenPregnancyWeek> getPregnancyWeekScreen();

    Maybe<ScreenChild> getChildScreen();

    Maybe<ScreenAccountInfo> getAccountInfoScreen();

    Maybe<ScreenGDPR> getGdprScreen();

    void setLocation(LocationCoordinates location);

    Single<LocationCoordinates> getCurrentLocation();

    boolean hasLocation();

    boolean needShowLocationFragment();

    /** Remembers that the user refused the location permission, so the location screen is not shown again. */
    void setLocationDenied();

    /**
     * The session flag is shared by the auth screens; startInitializer and stopInitializer start
     * and stop the session.
     */
    boolean isSessionStarted();

    void setSessionStarted(boolean started);

    void startInitializer();

    void stopInitializer();

    Observable<Boolean> checkPassword(String password);

    Observable<com.dorriren.preggie.data.remote.answer.registration.AnswerCheckEmail> checkEmail(String email);

    Observable<AnswerRecoveryPassword> remindPassword(String email);

    boolean isProfileFilled();

    /** Marks the typed name, email and password as checked by the server (or not). */
    void setProfileFilled(boolean filled);

    boolean isAuthOptionEnabled();

    boolean isRegistrationOptionEnabled();

    boolean isConfigFlagSet();

    boolean isLocaleSupported();

    ArrayList getAuthOptions();

    String getEmail();

    String getPassword();

    String getName();

    void setAccountInfo(String name, String email, String password);

    boolean isNewsletterAllowed();

    void setNewsletterAllowed(boolean allowed);

    boolean isTermsAccepted();

    void setTermsAccepted(boolean accepted);

    void setBusiness(boolean business);

    int getPregnancyWeek();

    void setPregnancyWeek(int week);

    int getPregnancyDay();

    void setPregnancyDay(int day);

    List getChildren();

    void setChildren(List children);

    MomStatus getMomStatus();

    void setMomStatus(MomStatus status);

    /**
     * Marks MOM as chosen automatically, unlike setMomStatus.
     */
    void selectMomStatus();

    void clearProfile();

    void resetProfile();

    void cleanResources();

    void preloadFeed();

    /**
     * needsScreenRefresh stays true until refreshScreens is called.
     */
    boolean needsScreenRefresh();

    void refreshScreens();

    /**
     * The saved accounts of this device, as AuthUser models.
     */
    Single<List<AuthUser>> getAuthUsers();

    void saveUser(CurrentUser user);

    void deleteUser(AuthUser user);

    void deleteCurrentUser();

    Single subscribeGroups(String locale);

    Single<AuthInfo> register(String captchaToken);
}
