/*
 * Takes the fragment instance and fills its injected members in place.
 */
package app.profile.edit;

/** Injects the profile edit screen; the fragment graph implements it. */
public interface FragmentInjector {
    void inject(ProfileEditFragment fragment);
}
