/*
 * Component contract for injecting a UserListFragment; InjectableFragment casts its generated
 * component to it.
 */
package ui.userlist;

public interface UserListFragmentInjector
{
    public void inject(UserListFragment object);
}
