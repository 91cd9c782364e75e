package app.userlist;

/**
 * Assigns the presenter to the user list screen.
 */
public abstract class PresenterBinder {

    /**
     * The presenter field is public so it can be set from here.
     */
    public static void bindPresenter(ProfileEditScreen view, UserListPresenter presenter) {
        view.presenter = presenter;
    }
}
