/*
 * Holds the gallery's single device-photo provider and registers the in-line picker's view-model
 * factory. The provider is built from AppModule's singletons on first use and then reused, so the
 * picker's flow provider and availability filter work over the same instance.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

import app.photopicker.InLinePickerViewModel;
import com.dorriren.preggie.data.providers.GalleryImageProvider;
import com.dorriren.preggie.domain.mvvm.photos.ImageAvailabilityFilter;
import com.dorriren.preggie.domain.mvvm.photos.ImagesFlowProvider;

/** The singletons and view models of the photo gallery and picking photos from the device. */
public final class GalleryModule {

    private final AppModule app;
    /**
     * Stays null until deviceImages() first runs, and is only read or written under this module's
     * lock.
     */
    private GalleryImageProvider deviceImages;

    GalleryModule(AppModule app) {
        this.app = app;
    }

    /** The photos on the device (MediaStore) and their uploads. */
    public synchronized GalleryImageProvider deviceImages() {
        // The check and the assignment both run under the lock, so concurrent first calls build
        // exactly one provider and every later call returns it.
        if (deviceImages == null) {
            deviceImages = new GalleryImageProvider(app.application, app.apiProvider(), app.authDataSource(),
                    app.deviceManager(), app.createDeviceUseCase(), app.tokenRepository(), app.serverErrors());
        }
        return deviceImages;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
        // The lambda runs on every request, so each request builds a new view model with the
        // SavedStateHandle passed to this call. Both helpers still get the one cached provider
        // from deviceImages().
        map.put(InLinePickerViewModel.class, () -> new InLinePickerViewModel(app.userRepository(), handle,
                app.savedStateStore(), app.dimensionUtils(), app.analyticsTracker(), app.permissions(),
                new ImagesFlowProvider(deviceImages()), new ImageAvailabilityFilter(deviceImages()),
                app.deeplinkHandler(), app.remoteConfig()));
    }
}
