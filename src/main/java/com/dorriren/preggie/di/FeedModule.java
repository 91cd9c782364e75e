package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

/** The singletons and view models of the main feed, its area and filters, post actions and feed ads. */
public final class FeedModule {

    private final AppModule app;

    FeedModule(AppModule app) {
        this.app = app;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
