/*
 * Static builder that passes its eight dependencies, in the same order, to SignInPresenter's
 * protected constructor, which it can reach because both classes are in the login package. Any
 * change to that constructor's parameter list needs the same change here. It keeps no state of its
 * own, and each call returns a new presenter.
 */
package login;

import dagger.internal.Factory;

import app.feed3.GoogleSignInHelper;
import app.feed3.CaptchaVerifier;

import app.contract.AnalyticsTracker;
import app.contract.ProfileView;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

import callbacks.UserStore;

public abstract class SignInPresenterFactory implements Factory {
    public static SignInPresenter create(DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                         DimensionUtils dimensionUtils,
                                         CaptchaVerifier recaptchaClient,
                                         AnalyticsTracker analyticsTracker, ProfileView appLogger,
                                         GoogleSignInHelper googleSignInClient,
                                         UserStore navigator) {
        return new SignInPresenter(deeplinkHandler, userRepository, dimensionUtils,
                recaptchaClient, analyticsTracker, appLogger, googleSignInClient,
                navigator);
    }

}
