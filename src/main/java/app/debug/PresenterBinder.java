/*
 * Assigns a presenter to a PushTokenFragment's public field from outside the fragment.
 */
package app.debug;

public abstract class PresenterBinder {

    public static void bindPresenter(PushTokenFragment fragment, PushTokenPresenter presenter) {
        fragment.presenter = presenter;
    }
}
