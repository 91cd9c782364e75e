/*
 * Static setters that write a DeeplinkHandler into an InvitesFragment's navigationManager and a
 * ToolbarActions into its toolbarManager. Each call overwrites the field.
 */
package invites;

import app.contract.DeeplinkHandler;
import toolbar.ToolbarActions;

public abstract class FragmentFieldInjectors {
   public static void injectNavigationManager(InvitesFragment instance, DeeplinkHandler navigationManager) {
      instance.navigationManager = navigationManager;
   }

   public static void injectToolbarManager(InvitesFragment instance, ToolbarActions toolbarManager) {
      instance.toolbarManager = toolbarManager;
   }
}
