/*
 * Static setter that stores an AnalyticsTracker in an InvitesQrDialog's analyticsInteractor field.
 */
package invites;

import app.contract.AnalyticsTracker;

public abstract class DialogFieldInjectors {
   public static void injectAnalyticsInteractor(InvitesQrDialog instance, AnalyticsTracker analyticsInteractor) {
      instance.analyticsInteractor = analyticsInteractor;
   }
}
