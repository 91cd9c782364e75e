/*
 * Per-service graph that wires the push messaging service. Its inject method reads two objects
 * from the application graph's module and sets them on the service through the field injector. It
 * keeps the service it was built for alongside the app graph.
 */
package com.dorriren.preggie.di;

import android.app.Service;

import com.dorriren.preggie.util.MessagingServiceFieldInjector;
import com.dorriren.preggie.util.MessagingServiceInjector;
import com.dorriren.preggie.util.PreggieFirebaseMessagingService;

import dagger.hilt.android.components.ServiceComponent;

/** The graph of one service (Hilt's ServiceC): it implements the service injectors. */
final class ServiceComponentImpl implements ServiceComponent, dagger.hilt.internal.GeneratedComponent,
        MessagingServiceInjector {

    /**
     * Gives access to app.module, the source of the push-token and unread-count objects.
     */
    final AppComponent app;
    final Service service;

    ServiceComponentImpl(AppComponent app, Service service) {
        this.app = app;
        this.service = service;
    }

    /** The push service: new tokens go to the push-token provider, counts to the unread counters. */
    @Override
    public void inject(PreggieFirebaseMessagingService messagingService) {
        // Both values come from the app module's accessors, the same ones the debug push-token
        // screen and the chats and notifications view models use.
        MessagingServiceFieldInjector.injectPushTokenProvider(messagingService, app.module.pushTokens());
        MessagingServiceFieldInjector.injectUnreadCountProvider(messagingService, app.module.unreadCounters());
    }
}
