/*
 * Puts the presenter straight into SignupFragment's public injected field.
 */
package signup;

public abstract class SignupPresenterBinder {

public static void injectPresenter(SignupFragment fragment, SignupPresenter presenter) {
fragment.presenter = presenter;
}

}
