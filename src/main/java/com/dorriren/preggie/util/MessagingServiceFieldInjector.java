/*
 * Static setters that each write one dependency into a PreggieFirebaseMessagingService: the push
 * token source or the unread counter store. Neither checks for null.
 */
package com.dorriren.preggie.util;

import app.feed3.CounterStore;
import push.PushTokenSource;

public abstract class MessagingServiceFieldInjector {

    public static void injectPushTokenProvider(PreggieFirebaseMessagingService service, PushTokenSource pushTokenProvider) {
        service.pushTokenProvider = pushTokenProvider;
    }

    public static void injectUnreadCountProvider(PreggieFirebaseMessagingService service, CounterStore unreadCountProvider) {
        service.unreadCountProvider = unreadCountProvider;
    }
}
