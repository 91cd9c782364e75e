/*
 * Contract for injecting dependencies into a SignInFragment instance.
 */
package login;

public interface SignInFragmentInjector {
    void injectInto(SignInFragment signInFragment);
}
