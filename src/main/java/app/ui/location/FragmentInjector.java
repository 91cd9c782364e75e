/*
 * Lets a dependency component fill the injected members of a LocationPickerFragment.
 */
package app.ui.location;

public interface FragmentInjector {
    void inject(LocationPickerFragment fragment);
}
