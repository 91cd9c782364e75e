package com.dorriren.preggie;

import android.app.Application;

import com.dorriren.preggie.di.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The application: it owns the application-scope graph that the activities, fragments and
 * services are injected from.
 */
public class PreggieApplication extends Application implements GeneratedComponentManager<Object> {

    private volatile AppComponent component;

    @Override
    public Object generatedComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    component = new AppComponent(this);
                }
            }
        }
        return component;
    }
}
