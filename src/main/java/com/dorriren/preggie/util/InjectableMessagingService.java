/*
 * Adds Hilt field injection to a Firebase messaging service. onCreate calls inject before the base
 * setup runs. inject runs only once: it gets the service component through a lazily created
 * ServiceComponentManager and casts it to MessagingServiceInjector. That injector then fills the
 * fields of this instance, cast to PreggieFirebaseMessagingService.
 */
package com.dorriren.preggie.util;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {

    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public GeneratedComponentManager<?> componentManager() {
        return componentManagerImpl();
    }

    public final ServiceComponentManager componentManagerImpl() {
        // Double-checked locking: the volatile field lets other threads see a fully built manager,
        // and the second null check inside the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManagerImpl().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
       // Later calls are no-ops, so fields are never injected twice.
       if (!injected) {
           injected = true;
           MessagingServiceInjector injector = (MessagingServiceInjector) generatedComponent();
           // The explicit cast requires this instance to be a PreggieFirebaseMessagingService; any
           // other subclass gets a ClassCastException here.
           injector.inject((PreggieFirebaseMessagingService) UnsafeCasts.unsafeCast(this));
       }
    }

    @Override
    public void onCreate() {
        // Injecting first means the fields are already set when the superclass's onCreate runs.
        inject();
        super.onCreate();
    }
}
