/*
 * Builds DeleteAccountPresenterImpl from five dependencies. The first three go to the
 * ModalPresenter base; the use case and analytics tracker are kept by the presenter.
 */
package account.delete;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class DeleteAccountPresenterFactory implements dagger.internal.Factory {
  public static DeleteAccountPresenterImpl create(DeeplinkHandler deeplinkHandler,
      UserRepository userRepository, DimensionUtils mDimensionUtils, FamilyUseCase api,
      AnalyticsTracker analytics) {
    return new DeleteAccountPresenterImpl(deeplinkHandler, userRepository, mDimensionUtils, api,
        analytics);
  }
}
