/*
 * Static factory that builds the welcome presenter from its five dependencies.
 */
package auth.start;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

import dagger.internal.Factory;

public abstract class AuthStartPresenterModule implements Factory {

    public static AuthStartPresenterImpl provideAuthStartPresenter(
            DeeplinkHandler deeplinkHandler,
            UserRepository userRepository,
            DimensionUtils dimensionUtils,
            AnalyticsTracker analyticsTracker,
            ProfileView profileView) {
        // The first three arguments go only to the base class. The same profile object is shared
        // by the base class and the presenter.
        return new AuthStartPresenterImpl(
                deeplinkHandler,
                userRepository,
                dimensionUtils,
                analyticsTracker,
                profileView);
    }
}
