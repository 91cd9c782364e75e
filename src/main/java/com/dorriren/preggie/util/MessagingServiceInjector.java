/*
 * Callback that fills a PreggieFirebaseMessagingService's dependencies;
 * InjectableMessagingService.inject calls it at most once.
 */
package com.dorriren.preggie.util;

public interface MessagingServiceInjector {

    void inject(PreggieFirebaseMessagingService service);
}
