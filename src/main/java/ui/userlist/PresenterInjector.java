/*
 * Sets the fragment's public presenter field directly, as a field-injection helper.
 */
package ui.userlist;

public abstract class PresenterInjector
{
    public static void setPresenter(UserListFragment instance, UserListPresenter presenter)
    {
        instance.presenter = presenter;
    }
}
