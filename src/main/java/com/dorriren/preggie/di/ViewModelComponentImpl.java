/*
 * Builds the factory map that the view-model graph hands out. Each entry maps a view-model class
 * to a provider that constructs a new instance on every get, wiring it from the application module
 * and this graph's SavedStateHandle. Four view models are registered here; then each feature
 * module's viewModels adds its own entries to the same map. keys() builds a throwaway graph with a
 * null handle only to read the key set, never calling a provider, so that null reaches no view
 * model. The assisted map is always empty.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import app.core.mapper.Mapper;
import app.mapper.ChatListMapper;
import app.mapper.NotificationListItemMapper;
import com.dorriren.preggie.data.ChatRepositoryImpl;
import app.hilt.PregnancyChooserViewModel;
import app.pregnancy.chooser.PregnancyChooserStore;
import app.pregnancy.chooser.PregnancyFetusesCountOpenHandler;
import app.pregnancy.chooser.PregnancyFetusesCountReducer;
import app.pregnancy.chooser.PregnancyTypeChoseHandler;
import app.pregnancy.chooser.PregnancyTypeChoseReducer;
import app.search.root.SearchHomeActor;
import app.search.root.SearchRootHandler;
import app.ui.search.SearchRootViewModel;
import notifications.ui.NotificationsViewModel;
import ui.chats.ChatsViewModel;
import usecases.ChangeMuteStateUseCase;
import usecases.ChatsCache;
import usecases.DeleteChatUseCase;
import usecases.GetCachedChatsUseCase;
import usecases.GetRemoteChatsUseCase;
import usecases.HideChatUseCase;
import usecases.LeaveGroupChatUseCase;
import usecases.MakeChatUnreadUseCase;

/** The graph of one view model (Hilt's ViewModelC): it builds the view models that take injected arguments. */
@SuppressWarnings({"unchecked", "rawtypes"})
final class ViewModelComponentImpl implements ViewModelComponent, dagger.hilt.internal.GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    // The application graph; its module field supplies every repository and DAO used below.
    final AppComponent app;
    // Null when the graph is built by keys(); providers capture it and pass it to the view models
    // they create.
    final SavedStateHandle handle;

    ViewModelComponentImpl(AppComponent app, SavedStateHandle handle) {
        this.app = app;
        this.handle = handle;
    }

    /** The view model classes this graph builds. */
    static Map<Class<?>, Boolean> keys(AppComponent app) {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        // Building the map only creates lambdas, so the null handle is never read; every key maps
        // to true.
        for (Class<?> type : new ViewModelComponentImpl(app, null).getHiltViewModelMap().keySet()) keys.put(type, true);
        return keys;
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        // A new map on every call. Because of the put order, a later put with an existing key
        // replaces the earlier provider.
        Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
        AppModule m = app.module;
        // All chat use cases in this provider get the same chats repository, in-memory cache and
        // Room cache created here, so they act on one cache pair per view model.
        map.put(ChatsViewModel.class, () -> {
            ChatRepositoryImpl chats = m.chatRepository();
            ChatsCache cache = new ChatsCache();
            // The Room-backed chats cache reads through milestoneDao(), and one instance feeds
            // both the cached and remote chat use cases.
            repository.ChatsCacheRepository roomCache = new repository.ChatsCacheRepository(m.database().milestoneDao());
            return new ChatsViewModel(m.userRepository(), handle, m.savedStateStore(), m.dimensionUtils(),
                    m.analyticsTracker(), m.homeItemsLoader(), m.currentTabStore(), new GetCachedChatsUseCase(roomCache,
                            new app.mapper.ChatListMapper2((app.core.mapper.Mapper) new app.mapper.UserShortEntityMapper())),
                    new GetRemoteChatsUseCase(chats, new ChatListMapper(), cache, roomCache,
                            new app.mapper.ChatTopicEntityMapper(), new app.mapper.UserShortEntityMapper2()), new ChangeMuteStateUseCase(chats, roomCache),
                    new MakeChatUnreadUseCase(chats, roomCache), new DeleteChatUseCase(chats, cache, roomCache),
                    new HideChatUseCase(chats, cache, roomCache), new LeaveGroupChatUseCase(chats, m.userRepository(), cache, roomCache),
                    m.chatSync(), m.unreadCounters());
        });
        // Two repository layers. The inner one takes the API interface and request helper; the
        // outer one wraps it with a NotificationListItemMapper cast to the raw Mapper type.
        map.put(NotificationsViewModel.class, () -> new NotificationsViewModel(m.userRepository(), handle,
                m.savedStateStore(), m.dimensionUtils(), new app.data.crashlog.NotificationRepositoryImpl(
                        new com.dorriren.preggie.data.NotificationRepositoryImpl(m.apiProvider().getApiInterfaceK(),
                                m.remoteRequestHelper()), (Mapper) new NotificationListItemMapper(m.dimensionUtils())),
                m.currentTabStore(), m.analyticsTracker(), m.deeplinkHandler(), m.unreadCounters(), m.familyUseCase()));
        // The search root handler pairs a home actor, which reads remote config, favorites and the
        // API, with the deep-link handler.
        map.put(SearchRootViewModel.class, () -> new SearchRootViewModel(m.userRepository(), m.dimensionUtils(),
                new SearchRootHandler(new SearchHomeActor(m.remoteConfig(), m.userRepository(), m.dimensionUtils(),
                        m.database().favoriteDao(), m.apiProvider().getApiInterfaceK(), m.responseMapper(), m.context()),
                        m.deeplinkHandler()),
                m.savedStateStore(), handle, m.analyticsTracker()));
        // The chooser store gets fresh handlers and reducers per view model, so no chooser state
        // is shared between instances.
        map.put(PregnancyChooserViewModel.class, () -> new PregnancyChooserViewModel(m.userRepository(), m.dimensionUtils(),
                new PregnancyChooserStore(new PregnancyTypeChoseHandler(), new PregnancyTypeChoseReducer(),
                        new PregnancyFetusesCountOpenHandler(), new PregnancyFetusesCountReducer()),
                handle, m.savedStateStore()));
        // Feature modules add their entries after the four above, so a duplicate class key from
        // them would replace the entry put here; the order among the modules decides the same way.
        m.account.viewModels(map, handle);
        m.feed.viewModels(map, handle);
        m.comments.viewModels(map, handle);
        m.posts.viewModels(map, handle);
        m.profile.viewModels(map, handle);
        m.gallery.viewModels(map, handle);
        m.chats.viewModels(map, handle);
        m.radar.viewModels(map, handle);
        m.search.viewModels(map, handle);
        m.notifications.viewModels(map, handle);
        m.settings.viewModels(map, handle);
        m.links.viewModels(map, handle);
        return map;
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        // No assisted view models; Collections.emptyMap() is immutable, so callers cannot add to
        // it.
        return Collections.emptyMap();
    }
}
