/*
 * Builds a RadarPresenter from seven collaborators, passing them to its constructor in the order
 * they arrive.
 */
package com.dorriren.preggie.ui.radar;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import contract.RadarRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class RadarPresenterFactory implements Factory {
    /**
     * Each call constructs a new RadarPresenter; nothing is cached here, so sharing one instance
     * is up to the caller.
     */
    public static RadarPresenter create(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, RadarRepository radarRepository, FamilyUseCase familyUseCase, AnalyticsTracker analyticsTracker, SavedStateStore savedStateStore) {
        return new RadarPresenter(deeplinkHandler, userRepository, dimensionUtils, radarRepository, familyUseCase, analyticsTracker, savedStateStore);
    }
}
