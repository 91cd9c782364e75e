/*
 * Builds a RegistrationPresenter for a given preferences DataStore through one static method.
 */
package app.analytics;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;

public abstract class RegistrationPresenterFactory implements Factory {
    public static RegistrationPresenter create(DataStore<Preferences> store) {
        return new RegistrationPresenter(store);
    }
}
