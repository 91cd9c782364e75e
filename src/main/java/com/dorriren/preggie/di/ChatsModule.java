/*
 * Holds the chat and sticker singletons and registers the sticker view model. Each getter is
 * synchronized on the module and creates its object on first call from the AppModule's
 * dependencies. Every later caller, from any thread, gets the same instance, and the three getters
 * share one lock. ChatScreens reaches messenger() and covers() through AppModule's chats field.
 * viewModels adds a provider that builds a StickersViewModel over stickers().
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.ChatRepository;
import com.dorriren.preggie.data.StickerRepositoryImpl;

import app.analytics.ImageUploader;
import app.analytics.PermissionRequester;
import app.mapper.RecentStickerMapper;
import com.dorriren.preggie.data.providers.GalleryImageProvider;
import app.mapper.RecentStickerMapper2;
import app.mapper.StickerImageMapper;
import app.mapper.StickerItemMapper;
import app.mapper.StickerPackMapper;
import app.mapper.StickerPackTabMapper;
import app.mapper.StickerPackTitleMapper;
import app.stickers.middleware.ClickedStickerActionHandler;
import app.stickers.middleware.ClickedStickerReducer;
import app.stickers.middleware.FetchStickersActionHandler;
import app.stickers.middleware.FetchStickersDoneReducer;
import app.stickers.middleware.GetStickersMiddleware;
import app.stickers.middleware.GotStickersReducer;
import app.stickers.middleware.LoadStickersMiddleware;
import app.stickers.middleware.LoadingStickersReducer;
import app.stickers.middleware.ScrolledStickersMiddleware;
import app.stickers.middleware.ScrolledStickersReducer;
import app.stickers.middleware.StickersStore;
import app.stickers.middleware.TabSelectedReducer;
import app.stickers.middleware.TabSelectedStickersMiddleware;
import stickers.ui.StickersViewModel;

import java.util.Map;

import javax.inject.Provider;

/** The singletons and view models of chats, group chats and stickers. */
public final class ChatsModule {

    /**
     * Source of every shared dependency below; the three other fields stay null until their getter
     * first runs.
     */
    private final AppModule app;
    private ChatRepository messenger;
    private StickerRepositoryImpl stickers;
    private ImageUploader covers;

    /**
     * Package-private, so only this package creates the module.
     */
    ChatsModule(AppModule app) {
        this.app = app;
    }

    /** The messenger calls of the backend: one chat's messages, group chats and their members. */
    public synchronized ChatRepository messenger() {
        // Lazy creation under the method's lock, so two first callers cannot both build a
        // ChatRepository.
        if (messenger == null) {
            messenger = new ChatRepository(app.apiProvider(), app.authDataSource(), app.createDeviceUseCase(),
                    app.tokenRepository(), app.serverErrors());
        }
        return messenger;
    }

    /** Uploads the cover picked for a group chat (new group, settings, edit) and keeps its file name. */
    public synchronized ImageUploader covers() {
        if (covers == null) {
            // Two helper objects are made here: a GalleryImageProvider with the application,
            // device manager and session dependencies, and a PermissionRequester. The uploader
            // itself repeats the auth, device-creation, token and server-error dependencies it
            // also handed the provider.
            covers = new ImageUploader(new GalleryImageProvider(app.application, app.apiProvider(), app.authDataSource(),
                    app.deviceManager(), app.createDeviceUseCase(), app.tokenRepository(), app.serverErrors()),
                    app.authDataSource(), app.createDeviceUseCase(), app.tokenRepository(), app.serverErrors(),
                    new PermissionRequester(app.application));
        }
        return covers;
    }

    /** The sticker packs of the backend and the stickers sent last, kept on the device. */
    public synchronized StickerRepositoryImpl stickers() {
        if (stickers == null) {
            // Built over the getApiInterfaceK API, the settings DAO, the two RecentStickerMapper
            // types, a StickerPackMapper and the remote request helper.
            stickers = new StickerRepositoryImpl(app.apiProvider().getApiInterfaceK(), app.database().settingsDao(),
                    new RecentStickerMapper(), new RecentStickerMapper2(), new StickerPackMapper(), app.remoteRequestHelper());
        }
        return stickers;
    }

    /** Puts this part's view models into the view-model graph's map. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
        // Map.put replaces any provider already stored under StickersViewModel.class. The lambda
        // runs on each get(), and every view model it makes shares the single handle passed in
        // here.
        map.put(StickersViewModel.class, () -> {
            StickerRepositoryImpl repository = stickers();
            // A fresh store with its middlewares and reducers is made per view model, while the
            // repository is the module's single instance. The action handler gets its own new
            // mapper instances, cast to the raw Mapper type, which is what the unchecked and
            // rawtypes suppression covers.
            StickersStore store = new StickersStore(new LoadStickersMiddleware(),
                    new GetStickersMiddleware(app.dimensionUtils(), repository, new StickerImageMapper(),
                            new StickerPackTitleMapper(), new StickerPackTabMapper()),
                    new FetchStickersActionHandler(repository, app.apiProvider().getApiInterfaceK(), app.responseMapper(),
                            app.remoteRequestHelper(), app.dimensionUtils(), (app.core.mapper.Mapper) new StickerImageMapper(),
                            (app.core.mapper.Mapper) new StickerPackTitleMapper(), (app.core.mapper.Mapper) new StickerPackTabMapper()),
                    new ScrolledStickersMiddleware(), new ClickedStickerActionHandler(repository),
                    new TabSelectedStickersMiddleware(), new LoadingStickersReducer(), new GotStickersReducer(),
                    new FetchStickersDoneReducer(), new ClickedStickerReducer(), new ScrolledStickersReducer(),
                    new TabSelectedReducer());
            return new StickersViewModel(app.userRepository(), app.dimensionUtils(), store, handle, app.savedStateStore(),
                    app.analyticsTracker(), new StickerItemMapper());
        });
    }
}
