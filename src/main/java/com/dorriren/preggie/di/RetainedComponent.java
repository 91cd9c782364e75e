/*
 * Holds the objects that survive an activity's configuration changes and hands out builders for
 * per-activity graphs. The lifecycle object is created with this graph and returned on every
 * request, so listeners attached to it belong to this retained scope. Each builder from
 * activityComponentBuilder() collects an activity, then builds an ActivityComponentImpl that
 * points back to this graph. Through that link, the activity graphs reach the app-wide objects.
 */
package com.dorriren.preggie.di;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

/** The graph that outlives configuration changes of one activity (Hilt's ActivityRetainedC). */
final class RetainedComponent implements ActivityRetainedComponent, dagger.hilt.internal.GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * The application graph that every activity graph built here reaches through this object.
     */
    final AppComponent app;
    /**
     * Created eagerly with the graph, so every getActivityRetainedLifecycle() call returns the
     * same object.
     */
    private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

    RetainedComponent(AppComponent app) {
        this.app = app;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return lifecycle;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // A new builder per call, so two builds in progress never share the activity field.
        return new ActivityComponentBuilder() {
            private Activity activity;

            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                // Returns this for chaining; if called twice, only the last activity is kept.
                this.activity = activity;
                return this;
            }

            @Override
            public ActivityComponent build() {
                // Passes this retained graph as the parent; if activity(...) was never called, the
                // activity passed here is null.
                return new ActivityComponentImpl(RetainedComponent.this, activity);
            }
        };
    }
}
