/*
 * Injection entry point the Hilt base casts to in order to fill SignupFragment's members.
 */
package signup;

public interface SignupFragmentInjector {
void injectFragment(SignupFragment instance);
}
