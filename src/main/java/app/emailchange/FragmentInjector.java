/*
 * Static helper that sets a ChangeEmailDialog's presenter field directly.
 */
package app.emailchange;

public abstract class FragmentInjector {

    public static void injectPresenter(ChangeEmailDialog fragment, EmailChangePresenter presenterInstance) {
        fragment.presenter = presenterInstance;
    }
}
