/*
 * Builds LocationPickerPresenter2 from its seven dependencies in a static create method, passing
 * each one to the constructor in the same order and returning a new presenter per call. It sits in
 * the presenter's package, which lets it reach the protected constructor; Factory is the Dagger
 * provider interface.
 */
package app.ui.location;

import dagger.internal.Factory;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.domain.LocationContract;
import app.contract.LocaleRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class LocationPresenterFactory implements Factory {
    public static LocationPickerPresenter2 create(DeeplinkHandler deeplinkHandler,
                                                  UserRepository userProvider, DimensionUtils dimensionUtils,
                                                  FamilyUseCase userRepository, LocationContract locationRepository,
                                                  SavedStateStore savedStateRepository, LocaleRepository localeProvider) {
        return new LocationPickerPresenter2(deeplinkHandler, userProvider, dimensionUtils, userRepository,
                locationRepository, savedStateRepository, localeProvider);
    }
}
