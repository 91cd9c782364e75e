/*
 * Component contract that MviFragment.inject casts to, used to fill an InvitesFragment's
 * dependencies.
 */
package invites;

public interface FeedFragmentInjector {
   void injectFragment(InvitesFragment fragment);
}
