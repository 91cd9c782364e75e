/*
 * Static helper that writes the presenter straight into the fragment's public field.
 */
package auth.start;

public abstract class AuthStartFragmentInjector {

    public static void injectPresenter(AuthStartFragment fragment, AuthStartPresenter presenter) {
        fragment.presenter = presenter;
    }
}
