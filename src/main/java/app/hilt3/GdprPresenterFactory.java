/*
 * Builds GdprPresenterImpl through a static method that passes its nine dependencies straight to
 * the constructor in the same order; the class is abstract and holds no state, so it is used only
 * through create.
 */
package app.hilt3;

import dagger.internal.Factory;

import app.feed3.CaptchaVerifier;
import app.feed3.SessionLifecycle;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

import callbacks.UserStore;

public abstract class GdprPresenterFactory implements Factory {
  /**
   * No checks are made here, so each argument reaches the constructor as given, where
   * resourcesProvider and profile are read at once.
   */
  public static GdprPresenterImpl create(
      DeeplinkHandler deeplinkHandler,
      UserRepository repository,
      DimensionUtils resourcesProvider,
      SessionLifecycle sessionLifecycle,
      AnalyticsTracker analyticsTracker,
      ProfileView profile,
      CaptchaVerifier captchaVerifier,
      FamilyUseCase familyUseCase,
      UserStore userStore) {
    return new GdprPresenterImpl(
        deeplinkHandler,
        repository,
        resourcesProvider,
        sessionLifecycle,
        analyticsTracker,
        profile,
        captchaVerifier,
        familyUseCase,
        userStore);
  }
}
