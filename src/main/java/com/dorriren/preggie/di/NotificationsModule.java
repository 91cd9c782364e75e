/*
 * Builds the repositories behind notification settings, the thanks list, sharing and invite links,
 * and registers the settings, thanks and invites view models. No factory here caches, so each call
 * makes new objects from AppModule's providers. The view-model lambdas call these factories when
 * they run, so each view model gets its own repositories at the moment it is created.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.SettingsRepositoryImpl;
import com.dorriren.preggie.domain.mvvm.notifications.settings.GetNotificationSettingsUseCase;
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingUpdater;

import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import app.analytics.ShareRepositoryImpl;
import app.core.mapper.Mapper;
import app.feed3.DataStoreProvider;
import app.invite.ApiProvider;
import app.invite.AuthRepository;
import app.invite.InviteRepository;
import app.invite.InviteRepositoryImpl;
import com.dorriren.preggie.R;
import invites.InviteLinkSource;
import invites.InvitesViewModel;
import app.mapper.NotificationSettingMapper;
import app.mapper.PostThanksMapper;
import app.mapper.ProcessedThanksMapper;
import app.mapper.ThanksCommentMapper;
import app.profile.thanks.ThanksViewModel;
import com.dorriren.preggie.data.ThanksRepository;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.domain.mvvm.profile.ThanksListLoader;
import app.notifications.settings.NotificationSettingsViewModel;

/** The singletons and view models of notifications, reactions and thanks, invites and sharing. */
public final class NotificationsModule {

    private final AppModule app;

    NotificationsModule(AppModule app) {
        this.app = app;
    }

    /** The notification settings on the server: read all, change one at a time. */
    public SettingsRepositoryImpl settingsRepository() {
        // A new repository is built on every call over getApiInterfaceK() and the shared remote
        // request helper.
        return new SettingsRepositoryImpl(app.apiProvider().getApiInterfaceK(), app.remoteRequestHelper());
    }

    /** The thanked posts and comments of a user, a page at a time, as thanks list rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ThanksListLoader thanksLoader() {
        // Wraps ThanksCommentMapper as a raw Mapper. The cast to List<PostComment> is unchecked,
        // so element types are only checked as ThanksCommentMapper reads the items.
        Mapper comments = list -> new ThanksCommentMapper().map((List<PostComment>) list);
        // Comments go through the raw wrapper above, and posts go through ProcessedThanksMapper
        // over PostThanksMapper.
        return new ThanksListLoader(new ThanksRepository(app.apiProvider().getApiInterfaceK(), app.remoteRequestHelper()),
                comments, new ProcessedThanksMapper(new PostThanksMapper()));
    }

    /** Share links, intents and shares to users (share/messenger/deeplink). */
    public ShareRepositoryImpl shareRepository() {
        return new ShareRepositoryImpl(app.context(), app.apiProvider(), app.authDataSource(), app.createDeviceUseCase(),
                app.tokenRepository(), app.serverErrors());
    }

    /** The signed-in user's invite link, made by the invite link service (on the api_base_url address) and kept. */
    public InviteLinkSource inviteLinks() {
        // A new DataStoreProvider is made per call. getPreggieDataStore is asked twice: once for
        // the auth repository and once for the local invite repository.
        DataStoreProvider dataStores = new DataStoreProvider();
        // A separate ApiProvider built on the application, not AppModule's apiProvider(). Its
        // interactor serves both the invite auth and the remote invite repository.
        ApiProvider inviteApi = new ApiProvider(app.application);
        AuthRepository inviteAuth = new AuthRepository(dataStores.getPreggieDataStore(app.application),
                app.remoteRequestHelper(), inviteApi.getInteractor(), app.dimensionUtils());
        // The local InviteRepository and the remote InviteRepositoryImpl are both handed in, with
        // the R.string.web_host string as the last argument.
        return new InviteLinkSource(app.userRepository(), new InviteRepository(dataStores.getPreggieDataStore(app.application)),
                new InviteRepositoryImpl(app.remoteRequestHelper(), inviteApi.getInteractor(), inviteAuth,
                        app.apiProvider().getApiInterfaceK()), app.application.getString(R.string.web_host));
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
        AppModule m = app;
        // settingsRepository() runs twice here, so the reading use case and the updater hold
        // separate repository objects.
        map.put(NotificationSettingsViewModel.class, () -> new NotificationSettingsViewModel(m.userRepository(), handle,
                m.savedStateStore(), m.dimensionUtils(),
                new GetNotificationSettingsUseCase(settingsRepository(), new NotificationSettingMapper()),
                new NotificationSettingUpdater(settingsRepository()), m.permissions(), m.deeplinkHandler()));
        // thanksLoader() runs inside the lambda, so each ThanksViewModel gets its own loader and
        // mappers.
        map.put(ThanksViewModel.class, () -> new ThanksViewModel(m.userRepository(), handle, m.savedStateStore(),
                m.dimensionUtils(), m.analyticsTracker(), thanksLoader()));
        // m.remoteConfig() is evaluated when the view model is built. getThanksAndInvitesTiers
        // itself runs each time the view model calls the reference.
        map.put(InvitesViewModel.class, () -> new InvitesViewModel(m.userRepository(), handle, m.savedStateStore(),
                m.dimensionUtils(), m.analyticsTracker(), shareRepository(), m.remoteConfig()::getThanksAndInvitesTiers,
                inviteLinks()));
    }
}
