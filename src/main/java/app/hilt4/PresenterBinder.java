/*
 * Sets a NewGroupFragment's public presenter field to the given presenter.
 */
package app.hilt4;

public abstract class PresenterBinder {
    public static void bindPresenter(NewGroupFragment fragment, NewGroupPresenter presenter) {
        fragment.presenter = presenter;
    }
}
