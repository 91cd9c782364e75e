/*
 * Injection entry that HiltBaseFragment casts its component to for AllowPushFragment.
 */
package obveto;

public interface FragmentComponent {
    void injectFragment(AllowPushFragment allowPushFragment);
}
