/*
 * Builds a SignupPresenterImpl from its five dependencies through a static method, passing them in
 * the constructor's order. The class is abstract, so it is not instantiated itself, and the
 * Factory get method is not defined here.
 */
package signup;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class SignupPresenterFactory implements Factory<SignupPresenterImpl> {

    /**
     * Parameters follow the constructor's order: deeplink handler, user repository, dimension
     * utils, profile store, analytics.
     */
    public static SignupPresenterImpl create
            (
                    DeeplinkHandler deeplinkHandler,
                    UserRepository userRepository,
                    DimensionUtils dimensionUtils,
                    ProfileView userStore,
                    AnalyticsTracker analytics
            ) {
        return new SignupPresenterImpl
                (
                        deeplinkHandler,
                        userRepository,
                        dimensionUtils,
                        userStore,
                        analytics
                );
    }
}
