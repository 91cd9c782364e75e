/*
 * Builds the presenter from its five dependencies, passing them in order to the protected
 * constructor. That constructor is reachable here because the factory shares the presenter's
 * package.
 */
package ui.pregnancyweek;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class PregnancyWeekPresenterFactory implements Factory {

  public static PregnancyWeekPresenterImpl create(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils resources, ProfileView profileView, AnalyticsTracker analytics) {
    return new PregnancyWeekPresenterImpl(deeplinkHandler, userRepository, resources, profileView, analytics);
  }
}
