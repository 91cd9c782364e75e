/*
 * Static provider that builds a SignInExistingPresenter from seven collaborators. It passes each
 * one straight to the constructor in the same order.
 */
package login;

import dagger.internal.Factory;

import app.feed3.CaptchaVerifier;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import callbacks.UserStore;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class SignInExistingModule implements Factory {
    /**
     * The single UserRepository argument serves the presenter both as the SessionFragment
     * repository and as its own auth repository.
     */
    public static SignInExistingPresenter provideSignInExisting(DeeplinkHandler deeplinkHandlerImpl,
                                                                UserRepository repository,
                                                                DimensionUtils dimensionUtils,
                                                                CaptchaVerifier recaptchaClient,
                                                                AnalyticsTracker analytics,
                                                                ProfileView session,
                                                                UserStore sessionManager) {
        return new SignInExistingPresenter(deeplinkHandlerImpl, repository, dimensionUtils, recaptchaClient, analytics, session, sessionManager);
    }
}
