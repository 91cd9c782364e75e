/*
 * Keeps the feed's native-ad and pregnancy-widget providers, each created under the module's lock
 * on its first call and then reused. The feed fragment's injection reads them through AppModule's
 * feed field. viewModels adds nothing to the map.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.mapper.PregnancyWidgetInfoMapper;

import com.dorriren.preggie.data.providers.NativeAdProvider;
import com.dorriren.preggie.data.providers.PregnancyWidgetProvider;

import java.util.Map;

import javax.inject.Provider;

/** The singletons and view models of the main feed, its area and filters, post actions and feed ads. */
public final class FeedModule {

    private final AppModule app;

    private NativeAdProvider nativeAds;
    private PregnancyWidgetProvider pregnancyWidgets;

    FeedModule(AppModule app) {
        this.app = app;
    }

    /** The native ads the feed shows between its posts. */
    public synchronized NativeAdProvider nativeAds() {
        // Only the context and auth data source are needed, fewer than the widget provider's
        // session dependencies below.
        if (nativeAds == null) nativeAds = new NativeAdProvider(app.context(), app.authDataSource());
        return nativeAds;
    }

    /** The pregnancy widget over the feed, for the week chosen in it. */
    public synchronized PregnancyWidgetProvider pregnancyWidgets() {
        if (pregnancyWidgets == null) {
            // The info mapper is given the app context. The provider gets the same auth,
            // device-creation, token and server-error set as the chat repositories.
            pregnancyWidgets = new PregnancyWidgetProvider(app.authDataSource(), app.createDeviceUseCase(), app.tokenRepository(),
                    app.serverErrors(), app.apiProvider(), new PregnancyWidgetInfoMapper(app.context()));
        }
        return pregnancyWidgets;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
