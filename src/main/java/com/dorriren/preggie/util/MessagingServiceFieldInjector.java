package com.dorriren.preggie.util;

import app.feed3.AuthRepository;
import app.feed3.CounterStore;

public abstract class MessagingServiceFieldInjector {

    /**
     * Assigns the field directly, so it must stay non-private and visible from this package.
     */
    public static void injectPushTokenProvider(PreggieFirebaseMessagingService service, AuthRepository pushTokenProvider) {
        service.pushTokenProvider = pushTokenProvider;
    }

    /**
     * Called during injection, before the service's onCreate body runs.
     */
    public static void injectUnreadCountProvider(PreggieFirebaseMessagingService service, CounterStore unreadCountProvider) {
        service.unreadCountProvider = unreadCountProvider;
    }
}
