/*
 * Holds the app module like the other part modules but creates nothing. Its viewModels adds no
 * entries to the view-model map.
 */
package com.dorriren.preggie.di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

/** The singletons and view models of deeplinks, push messages, analytics and the ban notice. */
public final class LinksModule {

    private final AppModule app;

    LinksModule(AppModule app) {
        this.app = app;
    }

    /** Puts this part's view models into the view-model graph's map. */
    void viewModels(Map<Class<?>, Provider<ViewModel>> map, SavedStateHandle handle) {
    }
}
