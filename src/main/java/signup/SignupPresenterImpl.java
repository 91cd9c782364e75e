/*
 * Handles the sign-up type screen. Each choice stores a MomStatus in the profile store, sends a
 * SIGNUP_USERTYPE analytics action with the type's value, and navigates to that choice's next
 * screen. On attach it restores the session, fetches the screen texts when the locale is
 * supported, and reports the screen name.
 */
package signup;

import android.os.Bundle;

import app.session.SessionFragment;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import registration.child.RegChildFragment;

import ui.pregnancyweek.PregnancyWeekFragment;

import app.registration.EmailRegistrationFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.ScreenStatus;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.HashMap;

import javax.inject.Inject;

public class SignupPresenterImpl extends SessionFragment
implements SignupPresenter
{

    private final ProfileView userStore;
    private final AnalyticsTracker analytics;


    @Inject
    protected SignupPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, ProfileView userStore
    , AnalyticsTracker analytics) {
        super(deeplinkHandler, userRepository, dimensionUtils, userStore);
        this.userStore = userStore;
        this.analytics = analytics;
    }


    /**
     * The attached view is held as the base type, so it is cast to SignupView here.
     */
    private void renderStatus(ScreenStatus status) {
        ((SignupView)getAttachedView()).showStatus(status);

    }

    /**
     * A failed status fetch is only reported to Crashlytics, and the layout's default texts stay.
     */
    private static void logError(final Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Sends the status value under the key "type".
     */
    private void trackUserType(MomStatus type) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("type", type.getValue());
        analytics.sendUIActionToAnalytics("SIGNUP_USERTYPE", props);
    }

    @Override
    public void selectMom() {
        // The status is stored and tracked before navigating away.
        userStore.setMomStatus(MomStatus.MOM);
        trackUserType(MomStatus.MOM);
        navigateToFragment(new RegChildFragment());
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void selectPlanning() {
        userStore.setMomStatus(MomStatus.PLANNING);
        trackUserType(MomStatus.PLANNING);
        navigateToFragment(new EmailRegistrationFragment());
    }

    @Override
    public void attachView(SignupView view, Bundle savedInstanceState) {
        super.restoreSession(view, savedInstanceState);

        // Only a supported locale requests server texts; otherwise the layout's texts remain.
        if(userStore.isLocaleSupported()) {
            addRequest(userStore.getStatusScreen().subscribe(val -> renderStatus(val), throwable -> logError(throwable)));

        }

        sendScreenNameToAnalytics();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SIGNUP_USERTYPE");
    }

    @Override
    public void login() {
        // Calls selectMomStatus instead of setting a status, tracks MOM, and goes to email
        // registration like the planning choice.
        userStore.selectMomStatus();
        trackUserType(MomStatus.MOM);

        navigateToFragment(new EmailRegistrationFragment());
    }

    @Override
    public void selectPregnant() {
        userStore.setMomStatus(MomStatus.PREGNANT);
        trackUserType(MomStatus.PREGNANT);
        // The pregnant choice leads to the pregnancy week screen.
        navigateToFragment(new PregnancyWeekFragment());
    }
}
