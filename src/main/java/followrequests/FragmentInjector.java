/*
 * Contract that injects dependencies into a FollowRequestsFragment; BaseMviFragment casts its
 * component to this type.
 */
package followrequests;

public interface FragmentInjector {
    void injectFragment(FollowRequestsFragment hiltFragment);
}
