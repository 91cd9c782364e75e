/*
 * Static creation point that builds a FamilyListPresenterImpl from its five dependencies, in the
 * order the constructor takes them. It can reach the protected constructor because both classes
 * share a package.
 */
package settings.family;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class FamilyListPresenterFactory implements dagger.internal.Factory {
  public static FamilyListPresenterImpl create(DeeplinkHandler deeplinks, UserRepository userRepository,
      FamilyUseCase repository, DimensionUtils dimensionUtils, AnalyticsTracker analytics) {
    return new FamilyListPresenterImpl(deeplinks, userRepository, repository, dimensionUtils, analytics);
  }
}
