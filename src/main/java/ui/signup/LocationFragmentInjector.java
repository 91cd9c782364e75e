/*
 * A static helper that stores a presenter in the fragment's public presenter field.
 */
package ui.signup;

public abstract class LocationFragmentInjector {
    public static void injectPresenter(AllowLocationFragment reportFragment, LocationPresenter presenter) {
        reportFragment.presenter = presenter;
    }
}
