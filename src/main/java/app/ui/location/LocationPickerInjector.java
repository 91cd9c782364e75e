/*
 * Sets a fragment's presenter field so injection can supply it.
 */
package app.ui.location;

public abstract class LocationPickerInjector {
    public static void injectPresenter(LocationPickerFragment instance, LocationPickerPresenter presenter) {
        instance.presenter = presenter;
    }
}
