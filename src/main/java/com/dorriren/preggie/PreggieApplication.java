/*
 * Starts shared services in onCreate and implements GeneratedComponentManager by building the
 * component lazily on first request. Because onCreate itself asks for the component, it exists
 * from the start of the application.
 */
package com.dorriren.preggie;

import android.app.Application;

import com.dorriren.preggie.di.AppComponent;
import com.dorriren.preggie.util.AppResources;
import com.google.firebase.FirebaseApp;

import app.feed3.NetworkState;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The application: it owns the application-scope graph that the activities, fragments and
 * services are injected from.
 */
public class PreggieApplication extends Application implements GeneratedComponentManager<Object> {

    /**
     * volatile makes a component written under the lock visible to threads that read it outside
     * the lock.
     */
    private volatile AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        AppResources.init(this);
        FirebaseApp.initializeApp(this);
        NetworkState.getInstance().init(this);
        // The chat connection follows the session from the start, whichever screen opens first.
        ((AppComponent) generatedComponent()).module().mqttModel();
        // The remote config's last values become active, and the loaders waiting on it go on.
        ((AppComponent) generatedComponent()).module().remoteConfig().activateConfig();
    }

    @Override
    public Object generatedComponent() {
        // Double-checked: the unlocked check keeps later calls cheap, and the locked check stops
        // two threads from each building a component.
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
