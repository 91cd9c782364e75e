/*
 * Assigns an analytics tracker and toolbar actions directly into the fields of a ThanksDialog;
 * each setter overwrites any earlier value.
 */
package app.profile.thanks;

import toolbar.ToolbarActions;
import app.contract.AnalyticsTracker;

public abstract class FragmentFieldInjector {
  public static void assignCoreDependency(ThanksDialog target, AnalyticsTracker coreDependency) {
    target.analyticsInteractor = coreDependency;
  }

  public static void assignSecondaryDependency(ThanksDialog target,
      ToolbarActions secondaryDependency) {
    target.toolbarManager = secondaryDependency;
  }
}
