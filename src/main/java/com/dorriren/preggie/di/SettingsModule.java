/*
 * Caches the settings part's shared objects: theme storage, review preferences, debug values,
 * device info and complaints. Each is created on first request from AppModule and kept after that.
 * Every accessor is synchronized on this module, so one lock orders all of them and concurrent
 * first calls yield one instance. viewModels adds one factory entry, which the view-model graph
 * calls each time that view model is requested.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

import app.analytics.SettingsStorage;
import app.hilt2.ApplicationComponentImpl;
import app.mapper.DeviceInfoMapper;
import app.mapper.DeviceInfoRemoteMapper;
import app.preferences.ReviewPreferences;
import com.dorriren.preggie.data.DeviceInfoRepositoryImpl;
import datasource.ComplainDataSource;
import repositories.ApiProvider;

/** The singletons and view models of settings, theme, languages, complaints, review and deleting the account. */
public final class SettingsModule {

    private final AppModule app;

    /**
     * All five fields stay null until their accessor first runs; they are read and written only
     * under this module's monitor.
     */
    private SettingsStorage themeSettings;
    private ReviewPreferences reviewPreferences;
    private ApiProvider debugValues;
    private DeviceInfoRepositoryImpl deviceInfo;
    private ComplainDataSource complaints;

    SettingsModule(AppModule app) {
        this.app = app;
    }

    /** The app's theme, as the settings screens read and change it. */
    public synchronized SettingsStorage themeSettings() {
        if (themeSettings == null) themeSettings = new SettingsStorage(app.context());
        return themeSettings;
    }

    public synchronized ReviewPreferences reviewPreferences() {
        // Built on the device data store, the same store that debugValues() wraps.
        if (reviewPreferences == null) reviewPreferences = new ReviewPreferences(app.deviceDataStore());
        return reviewPreferences;
    }

    /** The values of the push-token debug screen. */
    public synchronized ApiProvider debugValues() {
        // Unlike the network objects elsewhere, this ApiProvider is built only from the device
        // data store.
        if (debugValues == null) debugValues = new ApiProvider(app.deviceDataStore());
        return debugValues;
    }

    /** This device's record on the backend (device/info). */
    public synchronized DeviceInfoRepositoryImpl deviceInfo() {
        if (deviceInfo == null) {
            // Unlike the other repositories, it takes the interface from getApiInterfaceK() and
            // the remote request helper instead of the auth and token objects. Its two mappers are
            // created once, together with the repository.
            deviceInfo = new DeviceInfoRepositoryImpl(app.apiProvider().getApiInterfaceK(), app.remoteRequestHelper(),
                    new DeviceInfoRemoteMapper(new DeviceInfoMapper()));
        }
        return deviceInfo;
    }

    /** Sends complaints to the backend (complain/for/...). */
    public synchronized ComplainDataSource complaints() {
        if (complaints == null) {
            // Built from the same API, auth, device, token and error objects as the search and
            // radar repositories.
            complaints = new ComplainDataSource(app.apiProvider(), app.authDataSource(), app.createDeviceUseCase(),
                    app.tokenRepository(), app.serverErrors());
        }
        return complaints;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
        // The key is the view-model class. The provider builds a new instance on each get and
        // captures the SavedStateHandle of this call, so each view-model graph passes its own
        // handle.
        map.put(ApplicationComponentImpl.class, () -> new ApplicationComponentImpl(app.localeManager(), app.userRepository(),
                handle, app.savedStateStore(), app.dimensionUtils()));
    }
}
