/*
 * Declares the single call that supplies a SignInFragment2 with its dependencies.
 */
package login;

public interface SignInFragmentInjector2 {

    void inject(SignInFragment2 signInFragment2);
}
