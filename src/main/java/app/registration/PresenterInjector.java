/*
 * Assigns a presenter to the fragment's public field; must run before onCreate.
 */
package app.registration;

public abstract class PresenterInjector {
    public static void injectPresenter(EmailRegistrationFragment fragment, RegistrationPresenter presenter) {
        fragment.presenter = presenter;
    }
}
