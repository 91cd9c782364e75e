package login;

import dagger.internal.Factory;

import clients.FeedPresenter;
import clients.RecaptchaClient;

import app.contract.AnalyticsTracker;
import core.AppLogger;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

import navigation.Navigator;

/**
 * Static factory that passes its arguments in order to the SignInPresenter constructor.
 */
public abstract class SignInPresenterFactory implements Factory {
    public static SignInPresenter create(DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                         DimensionUtils dimensionUtils,
                                         RecaptchaClient recaptchaClient,
                                         AnalyticsTracker analyticsTracker, AppLogger appLogger,
                                         FeedPresenter googleSignInClient,
                                         Navigator navigator) {
        return new SignInPresenter(deeplinkHandler, userRepository, dimensionUtils,
                recaptchaClient, analyticsTracker, appLogger, googleSignInClient,
                navigator);
    }

}
