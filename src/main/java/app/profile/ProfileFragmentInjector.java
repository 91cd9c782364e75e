/*
 * Writes a given presenter into a fragment's public presenter field.
 */
package app.profile;

public abstract class ProfileFragmentInjector {
    public static void injectPresenter(ProfileFragments target, ProfilePresenter2 presenter) {
        target.presenter = presenter;
    }
}
