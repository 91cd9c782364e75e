/*
 * Keeps the search part's two shared repositories. Each is created on first request from
 * AppModule's API, auth, token and error objects, then cached for the life of the module. Both
 * accessors are synchronized on this module, so concurrent first calls build one instance each.
 * The screen injectors reach them through the app module's search field.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.providers.SearchLocalProvider;

import java.util.Map;

import javax.inject.Provider;

import app.analytics.SearchRepositoryImpl;
import app.analytics.ShareRepositoryImpl;

/** The singletons and view models of search, bookmarks and collections. */
public final class SearchModule {

    /**
     * The source of every dependency; this module only creates and caches.
     */
    private final AppModule app;
    private SearchRepositoryImpl searchRepository;
    private ShareRepositoryImpl shareRepository;

    SearchModule(AppModule app) {
        this.app = app;
    }

    /** Post, user and bookmark searches, with each search field's history in the Room database. */
    public synchronized SearchRepositoryImpl searchRepository() {
        // Built lazily. The SearchLocalProvider is created inside the same branch, so only one
        // local provider, over the feed DAO, ever backs the cached repository.
        if (searchRepository == null) {
            searchRepository = new SearchRepositoryImpl(app.apiProvider(), app.authDataSource(), app.createDeviceUseCase(),
                    app.tokenRepository(), app.remoteConfig(), app.serverErrors(), app.promoPolicy(),
                    new SearchLocalProvider(app.database().feedDao()));
        }
        return searchRepository;
    }

    /** Share links and intents, here a collection's link. */
    public synchronized ShareRepositoryImpl shareRepository() {
        if (shareRepository == null) {
            // Takes the context in addition to the network objects, and is created once under the
            // lock like searchRepository().
            shareRepository = new ShareRepositoryImpl(app.context(), app.apiProvider(), app.authDataSource(),
                    app.createDeviceUseCase(), app.tokenRepository(), app.serverErrors());
        }
        return shareRepository;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
