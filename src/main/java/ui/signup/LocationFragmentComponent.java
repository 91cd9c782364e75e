/*
 * A component contract that injects dependencies into an AllowLocationFragment.
 */
package ui.signup;

public interface LocationFragmentComponent {
    void injectFragment(AllowLocationFragment reportFragment);
}
