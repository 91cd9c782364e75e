package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.ChatRepository;

import java.util.Map;

import javax.inject.Provider;

/** The singletons and view models of chats, group chats and stickers. */
public final class ChatsModule {

    private final AppModule app;
    private ChatRepository messenger;

    ChatsModule(AppModule app) {
        this.app = app;
    }

    /** The messenger calls of the backend: one chat's messages, group chats and their members. */
    public synchronized ChatRepository messenger() {
        if (messenger == null) {
            messenger = new ChatRepository(app.apiProvider(), app.authDataSource(), app.createDeviceUseCase(),
                    app.tokenRepository(), app.serverErrors());
        }
        return messenger;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
