/*
 * Declares the component method that injects a profile fragment.
 */
package app.profile;

public interface ProfileFragmentComponent {
    void inject(ProfileFragments fragment);
}
