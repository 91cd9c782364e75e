/*
 * Static helper that stores the given presenter in an ErrorDialogs fragment's public presenter
 * field.
 */
package webpage;

public abstract class PresenterBinder {

    public static void bindPresenter(ErrorDialogs view, WebPagePresenter presenter) {
        view.presenter = presenter;
    }
}
