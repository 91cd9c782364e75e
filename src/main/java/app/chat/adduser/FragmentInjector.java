package app.chat.adduser;

/**
 * Injects the dependencies of {@link AddUsersFragment}.
 */
public interface FragmentInjector {
    void inject(AddUsersFragment fragment);
}
