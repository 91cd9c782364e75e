/*
 * Component contract that HiltBaseDialogFragment.inject casts to, used to fill an
 * InvitesQrDialog's dependencies.
 */
package invites;

public interface DialogInjector {
   void injectDialog(InvitesQrDialog dialog);
}
