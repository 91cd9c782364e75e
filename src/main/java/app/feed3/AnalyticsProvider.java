/*
 * Exposes a single getter that hands out an Interactor from the invite package.
 */
package app.feed3;

import app.invite.Interactor;

public interface AnalyticsProvider {
    Interactor getInteractor();
}
