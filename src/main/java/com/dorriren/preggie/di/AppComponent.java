/*
 * Roots the dependency graph for one Application. The constructor builds the singleton module, and
 * Hilt's managers call the two builder methods to get activity-retained and service graphs. Every
 * one of those graphs reaches back to this instance and its module.
 */
package com.dorriren.preggie.di;

import android.app.Application;
import android.app.Service;

import java.util.Collections;
import java.util.Set;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application-scope graph, written by hand in place of Hilt's generated SingletonC: it holds
 * the singletons and hands out the per-activity graphs that the Hilt managers ask for.
 */
public final class AppComponent implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    final Application application;
    /**
     * Built eagerly in the constructor, though the objects inside it are made lazily on first
     * request.
     */
    final AppModule module;

    public AppComponent(Application application) {
        this.application = application;
        this.module = new AppModule(application);
    }

    /** No flag switches Hilt's fragment context fix off. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // Collections.emptySet() is immutable and shared, so repeated calls allocate nothing.
        return Collections.emptySet();
    }

    /** The application's singletons. */
    public AppModule module() {
        return module;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder is made per call. The saved-state holder is accepted and not stored, so
        // each retained graph carries only this app graph.
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public dagger.hilt.android.components.ActivityRetainedComponent build() {
                return new RetainedComponent(AppComponent.this);
            }
        };
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // build() passes whatever service() last stored, or null if it was never called.
        return new ServiceComponentBuilder() {
            private Service service;

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = service;
                return this;
            }

            @Override
            public dagger.hilt.android.components.ServiceComponent build() {
                // Each service gets its own graph over this shared app graph.
                return new ServiceComponentImpl(AppComponent.this, service);
            }
        };
    }
}
