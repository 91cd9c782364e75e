/*
 * Dagger factory helper whose static create builds a ChangePasswordPresenterImpl, passing its six
 * dependencies to the constructor in the same order.
 */
package app.ui.password;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class ChangePasswordPresenterFactory implements Factory {
    /**
     * Returns the concrete class. This works because the factory shares the package, which lets it
     * reach the protected constructor.
     */
    public static ChangePasswordPresenterImpl create(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, FamilyUseCase userAPI, AnalyticsTracker analyticsTracker, ProfileView notifications) {
        return new ChangePasswordPresenterImpl(deeplinkHandler, userRepository, dimensionUtils, userAPI, analyticsTracker, notifications);
    }
}
