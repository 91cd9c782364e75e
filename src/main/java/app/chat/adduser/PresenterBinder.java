/*
 * Sets the fragment's public presenter field to the given presenter.
 */
package app.chat.adduser;

public abstract class PresenterBinder {
    public static void bindPresenter(AddUsersFragment addUsersFragment, ListPresenter listPresenter) {
        addUsersFragment.presenter = listPresenter;
    }
}
