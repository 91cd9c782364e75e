/*
 * Static factory that builds RemindPasswordPresenterImpl from its five dependencies; being in the
 * same package lets it call the protected constructor.
 */
package recoverpassword;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class RemindPasswordPresenterProvider implements Factory {

    public static RemindPasswordPresenterImpl createPresenter(DeeplinkHandler handler, UserRepository userRepository, DimensionUtils dimensionUtils, ProfileView profileView, AnalyticsTracker analyticsTracker) {
        return new RemindPasswordPresenterImpl(handler, userRepository, dimensionUtils, profileView, analyticsTracker);
    }

}
