/*
 * Contract for filling a ProfileEditScreen's dependencies from outside.
 */
package app.userlist;

public interface UserListInjector {
    void inject(ProfileEditScreen target);
}
