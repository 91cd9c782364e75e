package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorriren.preggie.data.providers.PostDraftRepository;

import java.util.Map;

import javax.inject.Provider;

/** The singletons and view models of creating, editing and managing posts. */
public final class PostsModule {

    private final AppModule app;
    private PostDraftRepository drafts;

    PostsModule(AppModule app) {
        this.app = app;
    }

    /** The post and comment drafts, kept in the Room database (its weightDao() is the PostDraftDao). */
    public synchronized PostDraftRepository drafts() {
        if (drafts == null) drafts = new PostDraftRepository(app.database().weightDao());
        return drafts;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
