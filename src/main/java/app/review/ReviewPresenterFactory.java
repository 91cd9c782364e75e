/*
 * Builds a ReviewPresenterImpl from its five dependencies. The deeplink handler, user repository
 * and dimension utilities go to the base presenter, while the implementation keeps the analytics
 * tracker and review preferences itself.
 */
package app.review;

import dagger.internal.Factory;

import app.preferences.ReviewPreferences;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class ReviewPresenterFactory implements Factory {
    public static ReviewPresenterImpl newInstance(DeeplinkHandler deeplinkHandler,
                                                  UserRepository userRepo,
                                                  DimensionUtils dimensionUtils,
                                                  AnalyticsTracker analytics,
                                                  ReviewPreferences reviewPreferences) {
        return new ReviewPresenterImpl(deeplinkHandler, userRepo, dimensionUtils,
                analytics, reviewPreferences);
    }
}
