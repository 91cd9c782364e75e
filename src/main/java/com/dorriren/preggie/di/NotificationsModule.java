package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.SettingsRepositoryImpl;
import com.dorriren.preggie.domain.mvvm.notifications.settings.GetNotificationSettingsUseCase;
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSettingUpdater;

import java.util.Map;

import javax.inject.Provider;

import app.mapper.NotificationSettingMapper;
import app.notifications.settings.NotificationSettingsViewModel;

/** The singletons and view models of notifications, reactions and thanks, invites and sharing. */
public final class NotificationsModule {

    private final AppModule app;

    NotificationsModule(AppModule app) {
        this.app = app;
    }

    /** The notification settings on the server: read all, change one at a time. */
    public SettingsRepositoryImpl settingsRepository() {
        return new SettingsRepositoryImpl(app.apiProvider().getApiInterfaceK(), app.remoteRequestHelper());
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
        AppModule m = app;
        map.put(NotificationSettingsViewModel.class, () -> new NotificationSettingsViewModel(m.userRepository(), handle,
                m.savedStateStore(), m.dimensionUtils(),
                new GetNotificationSettingsUseCase(settingsRepository(), new NotificationSettingMapper()),
                new NotificationSettingUpdater(settingsRepository()), m.permissions(), m.deeplinkHandler()));
    }
}
