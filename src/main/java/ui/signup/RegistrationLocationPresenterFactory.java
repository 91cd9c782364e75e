/*
 * A static creation helper for Dagger that builds a RegistrationLocationPresenter from its six
 * dependencies, in constructor order.
 */
package ui.signup;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.feed3.LocationProvider;

import com.dorriren.preggie.util.DimensionUtils;

import dagger.internal.Factory;

public abstract class RegistrationLocationPresenterFactory implements Factory {
    /**
     * Can call the protected constructor because both classes are in the ui.signup package.
     */
    public static RegistrationLocationPresenter create(DeeplinkHandler deeplinkHandler, UserRepository contractPresenter, DimensionUtils dimensionUtils, LocationProvider dataManager, AnalyticsTracker analyticsName, ProfileView profileView) {
        return new RegistrationLocationPresenter(deeplinkHandler, contractPresenter, dimensionUtils, dataManager, analyticsName, profileView);
    }

}
