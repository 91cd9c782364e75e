/*
 * Static setters that write an AnalyticsTracker into an InvitesDialog's analyticsInteractor and a
 * ToolbarActions into its toolbarManager. Each call overwrites the field.
 */
package invites;

import app.contract.AnalyticsTracker;
import toolbar.ToolbarActions;

public abstract class ScreenFieldInjectors {
   public static void injectAnalyticsInteractor(InvitesDialog instance, AnalyticsTracker analyticsInteractor) {
      instance.analyticsInteractor = analyticsInteractor;
   }

   public static void injectToolbarManager(InvitesDialog instance, ToolbarActions toolbarManager) {
      instance.toolbarManager = toolbarManager;
   }
}
