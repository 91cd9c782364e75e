package app.analytics;

import storage.DeviceDataStore;
import di.Preconditions;

public abstract class RegistrationPresenterFactory implements Preconditions {
    public static RegistrationPresenter create(DeviceDataStore store) {
        return new RegistrationPresenter(store);
    }
}
