package app.ui.password;

import X9.d_2;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class ChangePasswordPresenterFactory implements d_2 {
    /**
     * Builds the presenter with its dependencies passed straight through in the same order.
     */
    public static ChangePasswordPresenterImpl create(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, FamilyUseCase userAPI, AnalyticsTracker analyticsTracker, ProfileView notifications) {
        return new ChangePasswordPresenterImpl(deeplinkHandler, userRepository, dimensionUtils, userAPI, analyticsTracker, notifications);
    }
}
