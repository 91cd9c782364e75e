/*
 * Holds the radar part's shared objects on top of AppModule. The backend repository and the
 * web-view cookie provider are each built on first request and then cached. Each list source is
 * built fresh on every call and wired to that shared repository, the app's auth, token and error
 * objects, and Room DAOs. The screen injectors call these methods while a fragment is injected, so
 * a source's state lasts as long as the presenter that received it.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.providers.WebViewCookieProvider;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;

import java.util.Map;

import javax.inject.Provider;

import app.radar2.AppsRadarSource;
import app.radar2.ChannelsRadarSource;
import app.radar2.MomsAroundSource;
import app.radar2.RadarAllItemsSource;
import datasource.AuthTokenRepository;
import datasource.AuthTokenRepositoryImpl;

/** The singletons and view models of the radar, channels, groups and extensions. */
public final class RadarModule {

    /**
     * Every dependency comes from this AppModule; the only lifetime this module adds is the two
     * cached fields below.
     */
    private final AppModule app;
    /**
     * Null until radarApi() first runs; reads and writes happen only under this module's monitor.
     */
    private AuthTokenRepository radarApi;
    private WebViewCookieProvider webCookies;

    /**
     * Package-private, so only code in this package creates the module, with the AppModule it
     * reads from.
     */
    RadarModule(AppModule app) {
        this.app = app;
    }

    /** The radar lists and the extension calls of the backend. */
    public synchronized AuthTokenRepository radarApi() {
        // Lazy creation under synchronized means concurrent first calls still build a single
        // instance. Without the lock, two threads could each build one, and callers would keep
        // different copies.
        if (radarApi == null) {
            radarApi = new AuthTokenRepositoryImpl(app.authDataSource(), app.createDeviceUseCase(), app.tokenRepository(),
                    app.serverErrors(), app.apiProvider());
        }
        return radarApi;
    }

    /** The cookies and addresses of the extensions' web pages. */
    public synchronized WebViewCookieProvider webCookies() {
        // Same lazy, lock-guarded pattern as radarApi(); every call after the first returns the
        // cached provider.
        if (webCookies == null) webCookies = new WebViewCookieProvider(app.authDataSource(), app.context());
        return webCookies;
    }

    /** The moms around list; it keeps its paging state, so each screen gets its own. */
    MomsAroundSource momsAround() {
        // Read once, so the DAOs passed below all come from the same database object.
        PreggieRoomDatabase db = app.database();
        // Takes radarApi(), so every moms-around source shares the one cached repository even
        // though the source itself is new per call.
        return new MomsAroundSource(app.authDataSource(), app.createDeviceUseCase(), app.tokenRepository(), app.serverErrors(),
                radarApi(), app.dimensionUtils(), db.profileDao(), db.cacheDao(), db.journalDao());
    }

    /** The top moms list. */
    RadarAllItemsSource momsTop() {
        PreggieRoomDatabase db = app.database();
        // A fresh source on each call, like momsAround(), but without the journal DAO.
        return new RadarAllItemsSource(app.authDataSource(), app.createDeviceUseCase(), app.tokenRepository(),
                app.serverErrors(), radarApi(), app.dimensionUtils(), db.profileDao(), db.cacheDao());
    }

    ChannelsRadarSource channels() {
        PreggieRoomDatabase db = app.database();
        // New per call; unlike the moms sources it reads the favorite DAO rather than the cache
        // DAO, and takes dimensionUtils last.
        return new ChannelsRadarSource(app.authDataSource(), app.createDeviceUseCase(), app.tokenRepository(),
                app.serverErrors(), radarApi(), db.profileDao(), db.favoriteDao(), app.dimensionUtils());
    }

    AppsRadarSource apps() {
        PreggieRoomDatabase db = app.database();
        // New per call; the only source here that reads the photo DAO.
        return new AppsRadarSource(app.authDataSource(), app.createDeviceUseCase(), app.tokenRepository(),
                app.serverErrors(), radarApi(), app.dimensionUtils(), db.profileDao(), db.photoDao());
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
