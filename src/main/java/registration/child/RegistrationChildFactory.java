/*
 * Static factory that builds a RegistrationChildPresenter from five dependencies, passed to the
 * constructor in the same order.
 */
package registration.child;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class RegistrationChildFactory implements Factory {
    /**
     * Sits in the presenter's package because the presenter's constructor is protected and is
     * reachable only from that package or subclasses.
     */
    public static RegistrationChildPresenter create(DeeplinkHandler handler, UserRepository userRepository, DimensionUtils dimensionUtils, ProfileView instance, AnalyticsTracker analyticsTracker) {
        return new RegistrationChildPresenter(handler, userRepository, dimensionUtils, instance, analyticsTracker);
    }
}
