/*
 * Builds the sign-up presenter from its six dependencies, passed in the same order to the
 * protected constructor, which this class can reach because it sits in the same package.
 */
package app.registration;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

abstract public class SignUpAccountPresenterModule implements Factory {
    public final static SignUpAccountPresenter create(
            DeeplinkHandler deeplinkHandler,
            UserRepository userRepository,
            DimensionUtils dimensionUtils,
            ProfileView profileView,
            AnalyticsTracker analytics,
            SavedStateStore stateStore
    ) {
        return new SignUpAccountPresenter(
                deeplinkHandler,
                userRepository,
                dimensionUtils,
                profileView,
                analytics,
                stateStore
        );
    }
}
