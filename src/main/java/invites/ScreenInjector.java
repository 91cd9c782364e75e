/*
 * Component contract that HiltBaseFragment.inject casts to, used to fill an InvitesDialog's
 * dependencies.
 */
package invites;

public interface ScreenInjector {
   void injectScreen(InvitesDialog dialog);
}
