package registration.child;

import X9.d_2;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

/**
 * Static factory that builds the presenter from its dependencies.
 */
public abstract class RegistrationChildFactory implements d_2 {
    public static RegistrationChildPresenter create(DeeplinkHandler handler, UserRepository userRepository, DimensionUtils dimensionUtils, ProfileView instance, AnalyticsTracker analyticsTracker) {
        return new RegistrationChildPresenter(handler, userRepository, dimensionUtils, instance, analyticsTracker);
    }
}
